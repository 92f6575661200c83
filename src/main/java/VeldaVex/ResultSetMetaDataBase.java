/*
 * Answers JDBC column questions for one result from its ColumnMetadata array, and every per-column
 * method goes through the 1-based index check in column(i). Names, types, sizes and flags are read
 * straight from the column. Catalog, schema and table names never come back null. A column whose
 * table is null or empty reports the table named by the statement that produced the result. The
 * questions the metadata cannot answer throw the driver's not-supported exception.
 */
package VeldaVex;

import static VeldaVex.ExceptionUtil.notSupported;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The driver's ResultSetMetaData over a result's ColumnMetadata; a column without a table takes the statement's table. */
public class ResultSetMetaDataBase implements ResultSetMetaData {
	private final ColumnMetadata[] columns;
	private final SqlStatement statement;

	public ResultSetMetaDataBase(DriverConnection dc, ColumnMetadata[] columns, SqlStatement statement) throws SQLException {
		this.columns = columns;
		this.statement = statement;
	}

	/**
	 * Maps a JDBC 1-based index onto the array, so index 1 is columns[0]; 0, a negative index or
	 * anything past the count throws an SQLException rather than an
	 * ArrayIndexOutOfBoundsException.
	 */
	private ColumnMetadata column(int i) throws SQLException {
		if (i < 1 || i > columns.length) throw ExceptionUtil.createException("The column index " + i + " is out of range.");
		return columns[i - 1];
	}

	/**
	 * Turns a missing name into the empty string, which is what these getters report when a column
	 * has no catalog, schema or table.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	public int getColumnCount() { return columns.length; }
	public String getColumnName(int i) throws SQLException { return column(i).getName(); }
	public String getColumnLabel(int i) throws SQLException { return column(i).getName(); }
	public int getColumnType(int i) throws SQLException { return column(i).getDataType(); }
	/**
	 * Goes from the java.sql type to a type code string through DataTypeUtil, parses that string
	 * as an integer and names the code; a code string that is not numeric makes parseInt throw
	 * NumberFormatException.
	 */
	public String getColumnTypeName(int i) throws SQLException { return DataTypeUtil.getTypeName(Integer.parseInt(DataTypeUtil.getTypeCode(column(i).getDataType()))); }
	public int getPrecision(int i) throws SQLException { return column(i).getPrecision(); }
	public int getScale(int i) throws SQLException { return column(i).getScale(); }
	public int getColumnDisplaySize(int i) throws SQLException { return column(i).getSize(); }
	/**
	 * Only the two definite answers are given, so columnNullableUnknown is never returned.
	 */
	public int isNullable(int i) throws SQLException { return column(i).isNullable() ? columnNullable : columnNoNulls; }
	public boolean isSigned(int i) throws SQLException { return DataTypeUtil.isNumeric(column(i).getDataType()); }
	public boolean isAutoIncrement(int i) throws SQLException { return column(i).isAutoIncrement(); }
	public boolean isReadOnly(int i) throws SQLException { return column(i).isReadOnly(); }
	public String getCatalogName(int i) throws SQLException { return text(column(i).getCatalog()); }
	public String getSchemaName(int i) throws SQLException { return text(column(i).getSchema()); }
	public String getTableName(int i) throws SQLException {
		String table = column(i).getTable();
		// The column's own table wins when it is non-empty. Otherwise, when there is a statement
		// with a qualified name, the bare name is used without catalog or schema: a statement on
		// sales.orders reports orders. With neither, the result is the empty string.
		return !Strings.isNullOrEmpty(table) || statement == null || statement.getQualifiedName() == null ? text(table) : statement.getQualifiedName().getName();
	}
	public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw ExceptionUtil.createException("Not a wrapper for " + iface.getName()); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

	public boolean isCaseSensitive(int i) throws SQLException { throw notSupported(); }
	public boolean isSearchable(int i) throws SQLException { throw notSupported(); }
	public boolean isCurrency(int i) throws SQLException { throw notSupported(); }
	public boolean isWritable(int i) throws SQLException { throw notSupported(); }
	public boolean isDefinitelyWritable(int i) throws SQLException { throw notSupported(); }
	public String getColumnClassName(int i) throws SQLException { throw notSupported(); }
}
