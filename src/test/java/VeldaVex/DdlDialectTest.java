package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class DdlDialectTest {
	private final DdlDialect dialect = new DdlDialect();

	@Test
	void renamesTablesAndColumnsOfParsedAlterStatements() throws Exception {
		AlterTableStatement table = (AlterTableStatement) new CommandContext("ALTER TABLE s.\"t\" RENAME TO n").getStatement();
		assertEquals("RENAME TABLE \"s\".\"t\" TO \"n\"", dialect.renameTableSql(table));
		AlterTableStatement column = (AlterTableStatement) new CommandContext("ALTER TABLE t RENAME COLUMN [a\"b] TO c").getStatement();
		assertEquals(" RENAME \"a\"\"b\" TO \"c\"", dialect.renameColumnSql(column.getAction()));
		assertNull(dialect.renameColumnSql(table.getAction()));
		assertNull(dialect.renameTableSql(new CommandContext("DROP TABLE t").getStatement()));
	}

	@Test
	void columnDefinitionWritesTypeAndConstraints() throws Exception {
		assertEquals("\"na\"\"me\" VARCHAR(20)", dialect.columnDefinition(spec("na\"me", Types.VARCHAR, 20, false)));
		ColumnSpec key = spec("id", Types.INTEGER, 0, true);
		key.unique = true;
		key.identity = "1";
		key.defaultValue = "0";
		assertEquals("\"id\" INTEGER NOT NULL UNIQUE IDENTITY DEFAULT 0", dialect.columnDefinition(key));
		ColumnSpec amount = spec("d", Types.DECIMAL, 10, false);
		amount.scale = 2;
		amount.nullable = false;
		assertEquals("\"d\" DECIMAL(10,2) NOT NULL", dialect.columnDefinition(amount));
	}

	@Test
	void primaryKeyClauseListsKeyColumnsInOrder() throws Exception {
		ItemList<ColumnSpec> columns = new ItemList<>();
		columns.add(spec("b", Types.INTEGER, 0, true));
		columns.add(spec("x", Types.INTEGER, 0, false));
		columns.add(spec("a", Types.INTEGER, 0, true));
		assertEquals("PRIMARY KEY(\"b\", \"a\")", dialect.primaryKeyClause(columns));
		columns.removeIf(c -> c.primaryKey);
		assertNull(dialect.primaryKeyClause(columns));
	}

	private static ColumnSpec spec(String name, int dataType, int precision, boolean primaryKey) {
		ColumnSpec spec = new ColumnSpec();
		spec.name = name;
		spec.dataType = dataType;
		spec.precision = precision;
		spec.primaryKey = primaryKey;
		return spec;
	}
}
