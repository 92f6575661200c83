/*
 * Callers move with next or previous and read with getValue. The two-argument getValue is the
 * typed form that ResultSetBase uses for getObject, while the one-argument form gives the raw
 * value behind getString.
 */
package VeldaVex;

/**
 * A result cursor: its columns, its rows read one at a time and its update count. Column indexes
 * are 0-based.
 */
public interface QueryResult {
	boolean next() throws Exception;
	boolean previous() throws Exception;
	boolean poll(int suggestedTimeout) throws Exception;
	void close() throws Exception;
	ColumnMetadata[] getColumns() throws Exception;
	Object getValue(int column) throws Exception;
	Object getValue(int column, int sqlType) throws Exception;
	boolean isNull(int column) throws Exception;
	int getColumnCount();
	int getRowCount() throws Exception;
	int getUpdateCount() throws Exception;
	int getFetchSize();
	boolean isScrollable() throws Exception;
	boolean isReadOnly() throws Exception;
	void setListener(StreamListener listener);
}
