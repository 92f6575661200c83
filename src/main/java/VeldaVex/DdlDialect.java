/*
 * Builds DDL text for one SQL dialect: RENAME TABLE statements, column definitions, primary key
 * clauses and column rename fragments. Each identifier goes through quoteName, which doubles
 * embedded closing-quote characters via escapeIdentifier and then wraps the result with the shared
 * static quoter. Unrecognised input yields null, except in primaryKeyClause, which defers to the
 * base dialect.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

public class DdlDialect extends BaseDialect {
	private static IdentifierQuoter quoter = new IdentifierQuoter("\"%s\"", "?", false, true, false, false, false);;
	
	@Override
	public String renameTableSql(SqlStatement stmt) throws Exception {
		// Anything other than an ALTER TABLE carrying a rename action yields null.
		if (stmt instanceof AlterTableStatement) {
			AlterAction alter = ((AlterTableStatement) stmt).getAction();
			if (alter instanceof RenameTableAction) {
				RenameTableAction rename = ((RenameTableAction) alter);
				StringBuilder buf = new StringBuilder();
				buf.append("RENAME TABLE ");
				// Without a source name, only " TO " and the new name follow the keyword.
				if (stmt.getQualifiedName() != null) {
					buf.append(tableNameSql(stmt.getQualifiedName()));
				}
				buf.append(" TO ");
				buf.append(tableNameSql(rename.getNewName()));
				return buf.toString();
			}
		}
		return null;
	}

	@Override
	public String columnDefinition(ColumnSpec columnSpec) throws Exception {
		StringBuilder buf = new StringBuilder();
		buf.append(quoteName(columnSpec.name));
		buf.append(" ").append(SqlTypeFormatter.format(columnSpec.dataType, columnSpec.precision, columnSpec.scale));
		
		// A primary key column always gets NOT NULL, even when it is flagged nullable.
		if (columnSpec.nullable && !columnSpec.primaryKey) {
			//allow null and not primary key
		} else {
			buf.append(" NOT NULL");
		}	
		if (columnSpec.unique) {
			buf.append(" UNIQUE");
		}
		// Any non-empty identity setting emits plain IDENTITY; its own text is not written.
		if (!Strings.isNullOrEmpty(columnSpec.identity)) {
			buf.append(" IDENTITY");
		}
		if (!Strings.isNullOrEmpty(columnSpec.defaultValue)) {
			// The default is appended verbatim, so "0" gives DEFAULT 0 and text values appear
			// unquoted unless they already carry quotes.
			buf.append(" DEFAULT ").append(columnSpec.defaultValue);
		}
		
		return buf.toString();
	}

	@Override
	public String primaryKeyClause(ItemList<ColumnSpec> columns) throws Exception {
		StringBuilder pkdef = new StringBuilder();
		// Key columns keep list order, so flagged id then code gives PRIMARY KEY(id, code), with
		// each name quoted.
		for (ColumnSpec column : columns) {
			if (column.primaryKey) {
				if (pkdef.length() > 0) {
					pkdef.append(", ");
				}
				pkdef.append(quoteName(column.name));
			}
		}
		if (pkdef.length() > 0) {
			pkdef.insert(0, "PRIMARY KEY(");
			pkdef.append(")");
			return pkdef.toString();
		}
		// With no flagged column, the base dialect decides the clause.
		return super.primaryKeyClause(columns);
	}
	
	@Override
	public String renameColumnSql(SchemaChange change) throws Exception {
		if (change instanceof AlterAction) {
			AlterAction alter = ((AlterAction)change);
			if (AlterActionType.RENAME_COLUMN == alter.getType()) {
				StringBuilder buf = new StringBuilder();
				// Only the fragment " RENAME old TO new" with its leading space is produced; no
				// table name is included.
				buf.append(" RENAME ");
				RenameColumnAction renCol = ((RenameColumnAction)change);
				buf.append(quoteName(renCol.getOldColumn().getName()));
				buf.append(" TO ");
				buf.append(quoteName(renCol.getNewColumn().getName()));
				return buf.toString();	
			}
		}
		return null;
	}
	@Override
	public String escapeIdentifier(final String identifier, final String prefix, final String suffix) {
		if (Strings.isNullOrEmpty(identifier)) {
			return identifier;
		}
		// An empty prefix or suffix disables escaping, while a null one makes both default to a
		// double quote.
		if ((null != prefix && 0 == prefix.length()) 
				|| (null != suffix && 0 == suffix.length())) {
			return identifier;
		}
		String quot_a = prefix;
		String quot_b = suffix;
		if (null == prefix || null == suffix) {
			quot_a = "\"";
			quot_b = "\"";
		}
		char quote_a = quot_a.charAt(0);
		char quote_b = quot_b.charAt(0);
		StringBuilder buf = new StringBuilder();
		for (int j = 0; j < identifier.length(); j++) {
			char c = identifier.charAt(j);
			// Each occurrence of the suffix's first character is doubled, e.g. a"b becomes a""b
			// with the default quotes.
			if (c == quote_b) {
				buf.append(c);
			}
			buf.append(c);
		}
		return buf.toString();
	}

	@Override
	public IdentifierQuoter getQuoter() {		
		return quoter;
	}

	private String tableNameSql(SqlQualifiedName tableName) {
		List<String> qn = new ArrayList<>();
		String[] parts = tableName.getParts();
		for (int i = 0; i < parts.length; ++i) {
			if (parts[i] != null) {
				String quoted = quoteName(parts[i]);
				// Parts from index 3 onward are inserted ahead of the first ones, so parts a, b,
				// c, d join as d, a, b, c; null parts are skipped.
				if (i < 3) {
					qn.add(quoted);
				} else {
					qn.add(i - 3, quoted);
				}
			}
		}
		return Strings.join(SqlSymbol.NAME_SEPARATOR.text, qn);
	}
	
	private String quoteName(final String name) {
		return quoter.quote(escapeIdentifier(name, "\"", "\""));
	}
}
