/*
 * Declares how a dialect turns parsed statements and column specs into DDL text, and quotes
 * identifiers through its IdentifierQuoter.
 */
package VeldaVex;

/**
 * The DDL a SQL dialect writes: table and column renames, column definitions, the primary key
 * clause, and identifier quoting.
 */
public abstract class BaseDialect {

	/** The SQL that renames the table of an ALTER TABLE … RENAME TO statement, else null. */
	public abstract String renameTableSql(SqlStatement stmt) throws Exception;

	/**
	 * Gives the DDL text of one column from its ColumnSpec.
	 */
	public abstract String columnDefinition(ColumnSpec columnSpec) throws Exception;

	/** The clause for the key columns; with no key column there is none: null. */
	public String primaryKeyClause(ItemList<ColumnSpec> columns) throws Exception {
		// Dialects that don't override this emit no primary key clause, whatever key columns the
		// list holds.
		return null;
	}

	/** The SQL of a RENAME COLUMN change, else null. */
	public abstract String renameColumnSql(SchemaChange change) throws Exception;

	/** The identifier with its quote characters escaped, between the given prefix and suffix. */
	public abstract String escapeIdentifier(String identifier, String prefix, String suffix);

	public abstract IdentifierQuoter getQuoter();
}
