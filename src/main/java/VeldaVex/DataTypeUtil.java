/*
 * Maps between the server API's numeric type codes, their names and java.sql types through one
 * lookup table. It also converts the server's metadata query results into arrays of catalog,
 * schema, table, column, key and procedure info. Each to* method walks its result with next() to
 * the end, reads attributes as text by name, and parses numbers with a default. Unknown codes and
 * types fall back to the string row, so the lookups never fail.
 */
package VeldaVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of the server API's data type codes, their names and java.sql types, and the reading
 * of the server's metadata results into info objects.
 */
public class DataTypeUtil {

	/** API code, type name and java.sql type, one row per type; 5 (string) is the fallback. */
	private static final Object[][] TYPES = {
		{1, "binary", Types.VARBINARY},
		{2, "bool", Types.BOOLEAN},
		{3, "date", Types.DATE},
		{4, "datetime", Types.TIMESTAMP},
		{5, "string", Types.VARCHAR},
		{6, "decimal", Types.DECIMAL},
		{7, "double", Types.DOUBLE},
		{8, "float", Types.REAL},
		{9, "int", Types.INTEGER},
		{10, "long", Types.BIGINT},
		{11, "short", Types.SMALLINT},
		{12, "time", Types.TIME},
		{13, "tinyint", Types.TINYINT},
	};

	private static Object[] byCode(int code) {
		// A linear search of the table. An unknown code such as 0 or 99 gets the string row,
		// giving "string" and VARCHAR.
		for (Object[] t : TYPES) if ((Integer) t[0] == code) return t;
		return TYPES[4];
	}

	static Object[] bySqlType(int sqlType) {
		// Folds java.sql types that share a row into the one the table holds before the search,
		// for example NUMERIC into DECIMAL and BLOB into VARBINARY.
		switch (sqlType) {
		case Types.BIT: sqlType = Types.BOOLEAN; break;
		case Types.NUMERIC: sqlType = Types.DECIMAL; break;
		case Types.FLOAT: sqlType = Types.DOUBLE; break;
		case Types.BINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB: sqlType = Types.VARBINARY; break;
		}
		// Types with no row, such as CHAR or CLOB, become code 5.
		for (Object[] t : TYPES) if ((Integer) t[2] == sqlType) return t;
		return TYPES[4];
	}

	public static String getTypeName(int code) {
		return (String) byCode(code)[1];
	}

	public static int getSqlType(int code) {
		return (Integer) byCode(code)[2];
	}

	/** The API code of a java.sql type, as text. */
	public static String getTypeCode(int sqlType) {
		return String.valueOf(bySqlType(sqlType)[0]);
	}

	/** The API code of a parameter direction: IN 1, INOUT 2, OUT 4; anything else is IN. */
	public static String getDirectionCode(int direction) {
		// Example: 4 gives "4", while 0 or 3 gives "1".
		return (direction == 2 || direction == 4) ? String.valueOf(direction) : "1";
	}

	public static boolean isNumeric(int sqlType) {
		// Drives the default size in DataTypeResolver: these types get 38, and all others get
		// 2000.
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		}
		return false;
	}

	private static String text(QueryResult r, String column) throws Exception {
		return ResultSchema.getString(r, column, null);
	}

	private static int number(QueryResult r, String column, int defaultValue) throws Exception {
		return Strings.parseInt(text(r, column), defaultValue);
	}

	public static CatalogInfo[] toCatalogs(QueryResult r) throws Exception {
		List<CatalogInfo> list = new ArrayList<>();
		while (r.next()) list.add(new CatalogInfo(text(r, "CatalogName")));
		return list.toArray(new CatalogInfo[0]);
	}

	public static SchemaInfo[] toSchemas(QueryResult r) throws Exception {
		List<SchemaInfo> list = new ArrayList<>();
		while (r.next()) list.add(new SchemaInfo(text(r, "CatalogName"), text(r, "SchemaName")));
		return list.toArray(new SchemaInfo[0]);
	}

	public static TableInfo[] toTables(QueryResult r) throws Exception {
		// One schema reader serves every row of the result.
		TablesResultSchema schema = new TablesResultSchema();
		List<TableInfo> list = new ArrayList<>();
		while (r.next()) list.add(schema.readTable(r));
		return list.toArray(new TableInfo[0]);
	}

	/** Column rows become column definitions; DataType holds the API code. */
	public static ColumnMetadata[] toColumns(QueryResult r, DataTypeResolver resolver) throws Exception {
		List<ColumnMetadata> list = new ArrayList<>();
		while (r.next()) {
			// An absent DataType counts as the string code 5, so the column becomes VARCHAR.
			int sqlType = getSqlType(number(r, "DataType", 5));
			ColumnTypeInfo type = resolver.resolve(sqlType, text(r, "Length"), text(r, "NumericPrecision"), text(r, "NumericScale"));
			String table = text(r, "TableName");
			String name = text(r, "ColumnName");
			// An absent Ordinal takes the row's 1-based position, so the third row gets 3. The
			// table and the name are each passed twice, and nullability defaults to true.
			list.add(new ColumnDefinition(number(r, "Ordinal", list.size() + 1), text(r, "CatalogName"), text(r, "SchemaName"),
					table, table, name, name, sqlType, 0, type.columnSize, type.precision, type.scale,
					false, false, false, Strings.parseBoolean(text(r, "IsNullable"), true), false, false, false,
					null, text(r, "Description"), null));
		}
		return list.toArray(new ColumnMetadata[0]);
	}

	public static PrimaryKeyInfo[] toPrimaryKeys(QueryResult r) throws Exception {
		List<PrimaryKeyInfo> list = new ArrayList<>();
		while (r.next()) {
			// KeySeq defaults to 1 when it is absent.
			list.add(new PrimaryKeyInfo(text(r, "CatalogName"), text(r, "SchemaName"), text(r, "TableName"),
					text(r, "ColumnName"), number(r, "KeySeq", 1), text(r, "KeyName")));
		}
		return list.toArray(new PrimaryKeyInfo[0]);
	}

	public static ForeignKeyInfo[] toForeignKeys(QueryResult r) throws Exception {
		List<ForeignKeyInfo> list = new ArrayList<>();
		while (r.next()) {
			list.add(new ForeignKeyInfo(text(r, "PkCatalogName"), text(r, "PkSchemaName"), text(r, "PkTableName"),
					text(r, "PkColumnName"), text(r, "FkCatalogName"), text(r, "FkSchemaName"), text(r, "FkTableName"),
					text(r, "FkColumnName"), number(r, "KeySeq", 1), text(r, "FkName"), text(r, "PkName")));
		}
		return list.toArray(new ForeignKeyInfo[0]);
	}

	public static ProcedureInfo[] toProcedures(QueryResult r) throws Exception {
		List<ProcedureInfo> list = new ArrayList<>();
		while (r.next()) {
			list.add(new ProcedureInfo(text(r, "CatalogName"), text(r, "SchemaName"), text(r, "ProcedureName"),
					text(r, "Description")));
		}
		return list.toArray(new ProcedureInfo[0]);
	}

	/** Parameter rows, with the attribute names of SYS_SPPARAMS.RSD (NumbericScale spelled so). */
	public static ProcedureParameterInfo[] toProcedureParameters(QueryResult r) throws Exception {
		List<ProcedureParameterInfo> list = new ArrayList<>();
		while (r.next()) {
			// Direction defaults to 1 (IN), and the type code goes through the same mapping as in
			// toColumns.
			list.add(new ProcedureParameterInfo(text(r, "CatalogName"), text(r, "SchemaName"), text(r, "ProcedureName"),
					text(r, "ColumnName"), number(r, "Direction", 1), text(r, "DataTypeName"),
					getSqlType(number(r, "DataType", 5)), number(r, "Length", 0), number(r, "NumericPrecision", 0),
					number(r, "NumbericScale", 0), Strings.parseBoolean(text(r, "IsNullable"), true),
					text(r, "Description"), number(r, "Ordinal", list.size() + 1)));
		}
		return list.toArray(new ProcedureParameterInfo[0]);
	}
}
