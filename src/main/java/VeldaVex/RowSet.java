/*
 * Wraps a QueryResult for sending in one of two modes. In streaming mode, next() advances the
 * source and keeps one row in current, which getValue reads as row -1. Otherwise, the first call
 * to getRowCount drains the source into rows, and later calls reuse that list. Both modes read
 * from the same source cursor, so a caller uses only one of them for a set. Each value is fetched
 * once, typed by its column's data type, and close releases the source.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * The result a ResultWriter sends: a QueryResult whose rows are read as they are sent (streaming) or
 * all at once when their count is first asked. Values are read as the columns' java.sql types.
 */
class RowSet {
	private final QueryResult source;
	private final String schema;
	private final boolean streaming;
	private final ColumnMetadata[] columns;
	private List<Object[]> rows;
	private Object[] current;

	RowSet(QueryResult source, String schema, boolean streaming) throws Exception {
		this.source = source;
		this.schema = schema;
		this.streaming = streaming;
		// The columns are read once here, so a failure to get them fails the construction.
		this.columns = source.getColumns();
	}

	QueryResult getSource() {
		return source;
	}

	String getSchema() {
		return schema;
	}

	/** True when a column of the source names its own schema. */
	boolean hasColumnSchemas() {
		for (ColumnMetadata column : columns) {
			if (!Strings.isNullOrEmpty(column.getSchema()))
				return true;
		}
		return false;
	}

	boolean isStreaming() {
		return streaming;
	}

	int getColumnCount() {
		return columns.length;
	}

	ColumnValue getColumn(int index) {
		return new ColumnValue(columns[index]);
	}

	/** The next row of a streaming set. */
	boolean next() throws Exception {
		if (!source.next())
			return false;
		current = readRow();
		return true;
	}

	int getRowCount() throws Exception {
		if (rows == null) {
			rows = new ArrayList<Object[]>();
			while (source.next())
				rows.add(readRow());
		}
		return rows.size();
	}

	/** row -1 is the current row of a streaming set. */
	Object getValue(int row, int column) {
		// Row -1 needs a successful next(), and a row index needs getRowCount() to have been
		// called first, because current and rows both start as null.
		return (row < 0 ? current : rows.get(row))[column];
	}

	/** A failure to close is ignored: the result has been sent. */
	void close() {
		try {
			source.close();
		} catch (Exception ex) {
		}
	}

	private Object[] readRow() throws Exception {
		Object[] row = new Object[columns.length];
		for (int i = 0; i < row.length; i++)
			row[i] = source.getValue(i, columns[i].getDataType());
		return row;
	}
}
