/*
 * Works in one of two ways: as a ResultConsumer that JsonResultParser fills through its callbacks,
 * or as a table built from columns and addRow calls. Either way it serves the rows through a
 * scrollable, read-only cursor. Only result 0 contributes columns and rows, while affected-row
 * counts accumulate across all results. Values are kept as received, with server values arriving
 * as strings, and are converted to the requested SQL type only when read.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An in-memory result: filled by JsonResultParser from the server's answer (the first result's
 * schema and rows, the affected rows summed over all results, or the server's error), or built
 * directly from columns and rows, as the DatabaseMetaData results are.
 */
public class InMemoryResult implements ResultConsumer, QueryResult {
	private final List<ColumnMetadata> columns = new ArrayList<>();
	private final List<Object[]> rows = new ArrayList<>();
	private final ValueConverter converter = new ValueConverter();
	/**
	 * Set only by the settings constructor. A result built from columns has no resolver, so
	 * onSchemaItem is meant only for parser-filled results.
	 */
	private DataTypeResolver resolver;
	private ConnectorException error;
	/**
	 * -1 means no count was reported. The first onAffectedRows lifts it to 0 before adding.
	 */
	private int updateCount = -1;
	/**
	 * The cursor index: -1 before the first row and rows.size() after the last.
	 */
	private int position = -1;

	public InMemoryResult(ConnectionSettings settings) {
		this.resolver = settings.getDataTypeResolver();
	}

	public InMemoryResult(ColumnMetadata[] columns) {
		for (ColumnMetadata column : columns) this.columns.add(column);
	}

	/**
	 * The varargs array becomes the row itself, and a row shorter than the column list reads null
	 * for its missing columns.
	 */
	public void addRow(Object... values) {
		rows.add(values);
	}

	public ConnectorException getError() {
		return error;
	}

	public void onAffectedRows(int result, String count) {
		// For example, counts "3" and then "2" from two results give 0+3 and then 3+2 = 5.
		updateCount = Math.max(updateCount, 0) + Strings.parseInt(count, 0);
	}

	/** The schema item's fields as ConnectHelper.parseSchemaColumns reads them; datatype 5 is the fallback. */
	public void onSchemaItem(int result, Hashtable<String, String> fields) {
		// Schema items of later results are ignored, so the columns describe the first result
		// only.
		if (result != 0) return;
		// The numeric datatype goes to a type name and then to an SQL type code. The resolver
		// pairs that code with the length, precision and scale strings to produce the column's
		// size.
		int sqlType = TypeMapper.fromName(DataTypeUtil.getTypeName(Strings.parseInt(fields.get("datatype"), 5)));
		ColumnTypeInfo type = resolver.resolve(sqlType, fields.get("length"), fields.get("precision"), fields.get("scale"));
		String table = fields.get("tablename");
		String name = fields.get("columnname");
		// A column's index is its position in the list, so columns keep schema order. The table
		// and column names are each passed twice, and nullable defaults to true.
		columns.add(new ColumnDefinition(columns.size(), fields.get("catalogname"), fields.get("schemaname"), table, table,
				name, name, sqlType, 0, type.columnSize, type.precision, type.scale, false, false, false,
				Strings.parseBoolean(fields.get("nullable"), true), false, false, false, "", null, null));
	}

	public void onRow(int result, List<String> values) {
		// Rows of later results are dropped. Each kept row holds the server's text values until a
		// read converts them.
		if (result == 0) rows.add(values.toArray());
	}

	public void onError(ConnectorException error) {
		// Only the last error reported is kept.
		this.error = error;
	}

	public boolean next() {
		// The cursor stops one past the last row, so repeated next calls stay false and previous
		// then returns to the last row. With 2 rows, position goes -1, 0, 1, 2.
		if (position < rows.size()) position++;
		return position < rows.size();
	}

	public boolean previous() {
		// Mirrors next: the cursor stops at -1, before the first row.
		if (position >= 0) position--;
		return position >= 0;
	}

	/**
	 * All rows are already in memory, so there is never more to wait for.
	 */
	public boolean poll(int suggestedTimeout) {
		return false;
	}

	public void close() {
	}

	public ColumnMetadata[] getColumns() {
		return columns.toArray(new ColumnMetadata[0]);
	}

	public Object getValue(int column) {
		// Reading before the first next, or after the end, throws IndexOutOfBoundsException
		// because position is outside the list.
		Object[] row = rows.get(position);
		return column < row.length ? row[column] : null;
	}

	/** A value that arrived as text is converted to sqlType. */
	public Object getValue(int column, int sqlType) throws Exception {
		Object value = getValue(column);
		// Only strings are converted. Non-string values given to addRow are returned as they are,
		// whatever sqlType asks for.
		return value instanceof String ? converter.convert((String) value, sqlType, 0) : value;
	}

	public boolean isNull(int column) {
		// A column beyond the row's length also counts as null.
		return getValue(column) == null;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public int getFetchSize() {
		// Every row is already fetched, so the fetch size is the full row count.
		return rows.size();
	}

	public boolean isScrollable() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	public void setListener(StreamListener listener) {
	}
}
