/*
 * Walks a QueryResult forward, one row per next(), and serves typed getters from it. Every typed
 * getter goes through getObject, which asks the cursor for the value already converted to the
 * column's declared type. The numeric, boolean, binary and date getters then reshape that object,
 * falling back to ValueConverter on its text. Label getters first turn the name into an index with
 * findColumn. The object keeps the row counter, the on-row flag and the last null flag; the
 * statement, row limit and parsed statement arrive later through attach.
 */
package VeldaVex;

import static VeldaVex.ExceptionUtil.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's forward-only, read-only ResultSet over a QueryResult: a value is converted to its
 * column's java.sql type (QueryResult.getValue(col, sqlType)), then to what the getter asks for.
 */
public class ResultSetBase implements ResultSet {
	/**
	 * The wrapped cursor, read only through next and getValue and closed by close().
	 */
	private final QueryResult result;
	private final DriverConnection dc;
	/**
	 * Captured once at construction and never refreshed: it gives each column's declared type to
	 * getObject and the bounds that checkColumn enforces.
	 */
	private final ColumnMetadata[] columns;
	/**
	 * One converter per result set, used by the private as() when a value is not a date.
	 */
	private final ValueConverter converter = new ValueConverter();
	/**
	 * statement and sqlStatement stay null until attach runs; getStatement and getMetaData pass
	 * that null on.
	 */
	private Statement statement;
	private SqlStatement sqlStatement;
	/**
	 * Zero or negative means no limit; next() compares it with row.
	 */
	private int maxRows;
	/**
	 * Number of rows reached so far, which is also the 1-based number of the current row; only
	 * next() changes it, and only upward.
	 */
	private int row;
	/**
	 * onRow is true only after a successful next(); wasNull records whether the last getObject or
	 * getString read null; closed makes every checked call fail once close() has run.
	 */
	private boolean onRow, wasNull, closed;

	public ResultSetBase(QueryResult result, DriverConnection dc) throws SQLException {
		this.result = result;
		this.dc = dc;
		this.columns = StatementBase.columnsOf(result);
	}

	/** Ties the result to the statement that made it; maxRows > 0 limits the rows that next() reaches. */
	void attach(Statement statement, int maxRows, SqlStatement sqlStatement) {
		// Only stores its arguments. The row limit therefore applies to later next() calls and
		// counts the rows already passed.
		this.statement = statement;
		this.maxRows = maxRows;
		this.sqlStatement = sqlStatement;
	}

	private void checkOpen() throws SQLException {
		if (closed) throw ExceptionUtil.createException("The result set is closed.");
	}

	private void checkColumn(int i) throws SQLException {
		// Order matters: a closed set reports closed even when it is also off a row, and the row
		// check comes before the index check, so before the first next() every index fails with
		// "not on a row".
		checkOpen();
		if (!onRow) throw ExceptionUtil.createException("The result set is not on a row.");
		if (i < 1 || i > columns.length) throw ExceptionUtil.createException("The column index " + i + " is out of range.");
	}

	public boolean next() throws SQLException {
		checkOpen();
		try {
			// With maxRows 2, the first two calls see row 0 and then 1 below the limit and ask the
			// cursor. The third sees 2 < 2 false and returns false without calling result.next(),
			// leaving the rest of the cursor unread.
			onRow = (maxRows <= 0 || row < maxRows) && result.next();
		} catch (Exception e) {
			throw ExceptionUtil.toSqlException(e);
		}
		// row advances only on success, so a false next() leaves the count as it was.
		if (onRow) row++;
		return onRow;
	}

	/** The value converted to the column's type; null for SQL NULL. */
	public Object getObject(int i) throws SQLException {
		checkColumn(i);
		try {
			// JDBC indexes are 1-based and the cursor's are 0-based, hence i - 1; the column's
			// data type asks the cursor to convert before returning.
			Object value = result.getValue(i - 1, columns[i - 1].getDataType());
			// Every typed getter reads through here, so wasNull is also correct after getInt,
			// getDate and the rest.
			wasNull = value == null;
			return value;
		} catch (Exception e) {
			throw ExceptionUtil.toSqlException(e);
		}
	}

	/** The value as the server sent it. */
	public String getString(int i) throws SQLException {
		checkColumn(i);
		try {
			// Unlike getObject it never passes the column's type, so the two can disagree on one
			// column; the text is the raw value's toString.
			Object value = result.getValue(i - 1);
			wasNull = value == null;
			return value == null ? null : value.toString();
		} catch (Exception e) {
			throw ExceptionUtil.toSqlException(e);
		}
	}

	/** A non-null value as sqlType: dates by their time, anything else by its text. */
	private Object as(Object value, int sqlType) throws SQLException {
		// A date value is rebuilt from its epoch milliseconds: DATE gives java.sql.Date, TIME
		// gives Time, and any other type, TIMESTAMP included, gives Timestamp.
		if (value instanceof java.util.Date) {
			long t = ((java.util.Date) value).getTime();
			return sqlType == Types.DATE ? new Date(t) : sqlType == Types.TIME ? new Time(t) : new Timestamp(t);
		}
		try {
			// Anything else is converted from its text, and a ConnectorException from the
			// converter is rethrown as SQLException.
			return converter.convert(value.toString(), sqlType, 0);
		} catch (ConnectorException e) {
			throw ExceptionUtil.toSqlException(e);
		}
	}

	private Number number(int i) throws SQLException {
		Object v = getObject(i);
		// Cases are tried in order: null and any Number pass unchanged, a Boolean becomes Integer
		// 1 or 0, and anything else is converted as DECIMAL from its text and cast to Number.
		return v == null || v instanceof Number ? (Number) v : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Number) as(v, Types.DECIMAL);
	}

	private Object as(int i, int sqlType) throws SQLException {
		Object v = getObject(i);
		// null returns before as() is reached, so the date getters give null for SQL NULL, and
		// getObject has already set wasNull.
		return v == null ? null : as(v, sqlType);
	}

	/**
	 * A Boolean is returned as it is. Any Number is true when nonzero, so 0.5 gives true and 0
	 * gives false. null gives false, and anything else goes through the BOOLEAN conversion.
	 */
	public boolean getBoolean(int i) throws SQLException { Object v = getObject(i); return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).doubleValue() != 0 : v != null && (Boolean) as(v, Types.BOOLEAN); }
	/**
	 * SQL NULL becomes 0 for every primitive getter. Narrowing uses Number's byteValue and the
	 * like, so an int 300 read with getByte gives 44.
	 */
	public byte getByte(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.byteValue(); }
	public short getShort(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.shortValue(); }
	public int getInt(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.intValue(); }
	public long getLong(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.longValue(); }
	public float getFloat(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.floatValue(); }
	public double getDouble(int i) throws SQLException { Number n = number(i); return n == null ? 0 : n.doubleValue(); }
	/**
	 * Numbers that are not already BigDecimal pass through their text, so a Double 0.1 becomes
	 * BigDecimal 0.1, not the binary expansion new BigDecimal(0.1) would give.
	 */
	public BigDecimal getBigDecimal(int i) throws SQLException { Number n = number(i); return n == null || n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString()); }
	/**
	 * byte[] and null pass straight through; anything else is converted as VARBINARY.
	 */
	public byte[] getBytes(int i) throws SQLException { Object v = getObject(i); return v == null || v instanceof byte[] ? (byte[]) v : (byte[]) as(v, Types.VARBINARY); }
	public Date getDate(int i) throws SQLException { return (Date) as(i, Types.DATE); }
	public Time getTime(int i) throws SQLException { return (Time) as(i, Types.TIME); }
	public Timestamp getTimestamp(int i) throws SQLException { return (Timestamp) as(i, Types.TIMESTAMP); }

	/**
	 * Each label getter resolves the name first, so an unknown label fails before any row check;
	 * after that it shares the index getter's conversion and wasNull handling.
	 */
	public String getString(String label) throws SQLException { return getString(findColumn(label)); }
	public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
	public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
	public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
	public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
	public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
	public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
	public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
	public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
	public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
	public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
	public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
	public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
	public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }

	/** The 1-based index of the column with this name, ignoring case. */
	public int findColumn(String label) throws SQLException {
		checkOpen();
		// A new ColumnListBuilder is built over the same column array on every lookup; a negative
		// result means no match, and any other is shifted to the 1-based JDBC index.
		int i = new ColumnListBuilder(columns).indexOf(label, null);
		if (i < 0) throw ExceptionUtil.createException("The column '" + label + "' was not found.");
		return i + 1;
	}

	/**
	 * Reflects only the last getObject or getString call, including the ones made inside the typed
	 * and label getters.
	 */
	public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }
	/**
	 * Builds new metadata on every call through the connection's factory, from the captured
	 * columns and the parsed statement given to attach.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return dc.getFactory().createResultSetMetaData(dc, columns, sqlStatement); }
	public Statement getStatement() throws SQLException { checkOpen(); return statement; }
	/**
	 * Fixed answers that agree with the rejection of positioning and updates further down.
	 */
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	public boolean isClosed() { return closed; }
	/**
	 * Only this object itself can be unwrapped; an interface it does not implement raises an
	 * exception instead of returning null.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw ExceptionUtil.createException("Not a wrapper for " + iface.getName()); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

	public void close() throws SQLException {
		// closed is set before the cursor is closed, so a failing result.close() still leaves the
		// set closed, and a second close() returns at once without trying again.
		if (closed) return;
		closed = true;
		try {
			result.close();
		} catch (Exception e) {
			throw ExceptionUtil.toSqlException(e);
		}
	}

	/**
	 * From here on every member throws the exception built by ExceptionUtil.notSupported, except
	 * getWarnings, which always reports none, clearWarnings, which does nothing, and getRow.
	 */
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException { throw notSupported(); }
	public BigDecimal getBigDecimal(String label, int scale) throws SQLException { throw notSupported(); }
	public InputStream getAsciiStream(int i) throws SQLException { throw notSupported(); }
	public InputStream getUnicodeStream(int i) throws SQLException { throw notSupported(); }
	public InputStream getBinaryStream(int i) throws SQLException { throw notSupported(); }
	public InputStream getAsciiStream(String label) throws SQLException { throw notSupported(); }
	public InputStream getUnicodeStream(String label) throws SQLException { throw notSupported(); }
	public InputStream getBinaryStream(String label) throws SQLException { throw notSupported(); }
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { }
	public String getCursorName() throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(int i) throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(String label) throws SQLException { throw notSupported(); }
	/**
	 * Position queries and moves throw, because only next() moves the cursor, one row forward.
	 */
	public boolean isBeforeFirst() throws SQLException { throw notSupported(); }
	public boolean isAfterLast() throws SQLException { throw notSupported(); }
	public boolean isFirst() throws SQLException { throw notSupported(); }
	public boolean isLast() throws SQLException { throw notSupported(); }
	public void beforeFirst() throws SQLException { throw notSupported(); }
	public void afterLast() throws SQLException { throw notSupported(); }
	public boolean first() throws SQLException { throw notSupported(); }
	public boolean last() throws SQLException { throw notSupported(); }
	/**
	 * The 1-based number of the current row, or 0 before the first row, after the last and once
	 * maxRows stops the walk.
	 */
	public int getRow() throws SQLException { return onRow ? row : 0; }
	public boolean absolute(int row) throws SQLException { throw notSupported(); }
	public boolean relative(int rows) throws SQLException { throw notSupported(); }
	public boolean previous() throws SQLException { throw notSupported(); }
	/**
	 * Fetch direction and size can be neither read nor set here, even though QueryResult has its
	 * own getFetchSize.
	 */
	public void setFetchDirection(int direction) throws SQLException { throw notSupported(); }
	public int getFetchDirection() throws SQLException { throw notSupported(); }
	public void setFetchSize(int rows) throws SQLException { throw notSupported(); }
	public int getFetchSize() throws SQLException { throw notSupported(); }
	public boolean rowUpdated() throws SQLException { throw notSupported(); }
	public boolean rowInserted() throws SQLException { throw notSupported(); }
	public boolean rowDeleted() throws SQLException { throw notSupported(); }
	/**
	 * Every update method throws, in line with the CONCUR_READ_ONLY that getConcurrency reports.
	 */
	public void updateNull(int i) throws SQLException { throw notSupported(); }
	public void updateBoolean(int i, boolean x) throws SQLException { throw notSupported(); }
	public void updateByte(int i, byte x) throws SQLException { throw notSupported(); }
	public void updateShort(int i, short x) throws SQLException { throw notSupported(); }
	public void updateInt(int i, int x) throws SQLException { throw notSupported(); }
	public void updateLong(int i, long x) throws SQLException { throw notSupported(); }
	public void updateFloat(int i, float x) throws SQLException { throw notSupported(); }
	public void updateDouble(int i, double x) throws SQLException { throw notSupported(); }
	public void updateBigDecimal(int i, BigDecimal x) throws SQLException { throw notSupported(); }
	public void updateString(int i, String x) throws SQLException { throw notSupported(); }
	public void updateBytes(int i, byte[] x) throws SQLException { throw notSupported(); }
	public void updateDate(int i, Date x) throws SQLException { throw notSupported(); }
	public void updateTime(int i, Time x) throws SQLException { throw notSupported(); }
	public void updateTimestamp(int i, Timestamp x) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int i, InputStream x, int length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int i, InputStream x, int length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int i, Reader x, int length) throws SQLException { throw notSupported(); }
	public void updateObject(int i, Object x, int scaleOrLength) throws SQLException { throw notSupported(); }
	public void updateObject(int i, Object x) throws SQLException { throw notSupported(); }
	public void updateNull(String label) throws SQLException { throw notSupported(); }
	public void updateBoolean(String label, boolean x) throws SQLException { throw notSupported(); }
	public void updateByte(String label, byte x) throws SQLException { throw notSupported(); }
	public void updateShort(String label, short x) throws SQLException { throw notSupported(); }
	public void updateInt(String label, int x) throws SQLException { throw notSupported(); }
	public void updateLong(String label, long x) throws SQLException { throw notSupported(); }
	public void updateFloat(String label, float x) throws SQLException { throw notSupported(); }
	public void updateDouble(String label, double x) throws SQLException { throw notSupported(); }
	public void updateBigDecimal(String label, BigDecimal x) throws SQLException { throw notSupported(); }
	public void updateString(String label, String x) throws SQLException { throw notSupported(); }
	public void updateBytes(String label, byte[] x) throws SQLException { throw notSupported(); }
	public void updateDate(String label, Date x) throws SQLException { throw notSupported(); }
	public void updateTime(String label, Time x) throws SQLException { throw notSupported(); }
	public void updateTimestamp(String label, Timestamp x) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String label, InputStream x, int length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String label, InputStream x, int length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String label, Reader reader, int length) throws SQLException { throw notSupported(); }
	public void updateObject(String label, Object x, int scaleOrLength) throws SQLException { throw notSupported(); }
	public void updateObject(String label, Object x) throws SQLException { throw notSupported(); }
	public void insertRow() throws SQLException { throw notSupported(); }
	public void updateRow() throws SQLException { throw notSupported(); }
	public void deleteRow() throws SQLException { throw notSupported(); }
	public void refreshRow() throws SQLException { throw notSupported(); }
	public void cancelRowUpdates() throws SQLException { throw notSupported(); }
	public void moveToInsertRow() throws SQLException { throw notSupported(); }
	public void moveToCurrentRow() throws SQLException { throw notSupported(); }
	/**
	 * The type-map, reference, LOB and array getters throw; only the plain getters above read
	 * values.
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Ref getRef(int i) throws SQLException { throw notSupported(); }
	public Blob getBlob(int i) throws SQLException { throw notSupported(); }
	public Clob getClob(int i) throws SQLException { throw notSupported(); }
	public Array getArray(int i) throws SQLException { throw notSupported(); }
	public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Ref getRef(String label) throws SQLException { throw notSupported(); }
	public Blob getBlob(String label) throws SQLException { throw notSupported(); }
	public Clob getClob(String label) throws SQLException { throw notSupported(); }
	public Array getArray(String label) throws SQLException { throw notSupported(); }
	/**
	 * Calendar variants throw, because the plain date getters apply no calendar and take a date
	 * value's epoch milliseconds as they are.
	 */
	public Date getDate(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public Date getDate(String label, Calendar cal) throws SQLException { throw notSupported(); }
	public Time getTime(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public Time getTime(String label, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(String label, Calendar cal) throws SQLException { throw notSupported(); }
	public URL getURL(int i) throws SQLException { throw notSupported(); }
	public URL getURL(String label) throws SQLException { throw notSupported(); }
	public void updateRef(int i, Ref x) throws SQLException { throw notSupported(); }
	public void updateRef(String label, Ref x) throws SQLException { throw notSupported(); }
	public void updateBlob(int i, Blob x) throws SQLException { throw notSupported(); }
	public void updateBlob(String label, Blob x) throws SQLException { throw notSupported(); }
	public void updateClob(int i, Clob x) throws SQLException { throw notSupported(); }
	public void updateClob(String label, Clob x) throws SQLException { throw notSupported(); }
	public void updateArray(int i, Array x) throws SQLException { throw notSupported(); }
	public void updateArray(String label, Array x) throws SQLException { throw notSupported(); }
	public RowId getRowId(int i) throws SQLException { throw notSupported(); }
	public RowId getRowId(String label) throws SQLException { throw notSupported(); }
	public void updateRowId(int i, RowId x) throws SQLException { throw notSupported(); }
	public void updateRowId(String label, RowId x) throws SQLException { throw notSupported(); }
	/**
	 * Holdability is not reported; callers get the not-supported exception.
	 */
	public int getHoldability() throws SQLException { throw notSupported(); }
	public void updateNString(int i, String nString) throws SQLException { throw notSupported(); }
	public void updateNString(String label, String nString) throws SQLException { throw notSupported(); }
	public void updateNClob(int i, NClob nClob) throws SQLException { throw notSupported(); }
	public void updateNClob(String label, NClob nClob) throws SQLException { throw notSupported(); }
	public NClob getNClob(int i) throws SQLException { throw notSupported(); }
	public NClob getNClob(String label) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(int i) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(String label) throws SQLException { throw notSupported(); }
	public void updateSQLXML(int i, SQLXML xmlObject) throws SQLException { throw notSupported(); }
	public void updateSQLXML(String label, SQLXML xmlObject) throws SQLException { throw notSupported(); }
	/**
	 * The N-variants are not routed to getString or getCharacterStream; they throw like the rest.
	 */
	public String getNString(int i) throws SQLException { throw notSupported(); }
	public String getNString(String label) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(int i) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(String label) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int i, Reader x, long length) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String label, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int i, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int i, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int i, Reader x, long length) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String label, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String label, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String label, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateBlob(int i, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
	public void updateBlob(String label, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
	public void updateClob(int i, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateClob(String label, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateNClob(int i, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateNClob(String label, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int i, Reader x) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String label, Reader reader) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int i, InputStream x) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int i, InputStream x) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int i, Reader x) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String label, InputStream x) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String label, InputStream x) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String label, Reader reader) throws SQLException { throw notSupported(); }
	public void updateBlob(int i, InputStream inputStream) throws SQLException { throw notSupported(); }
	public void updateBlob(String label, InputStream inputStream) throws SQLException { throw notSupported(); }
	public void updateClob(int i, Reader reader) throws SQLException { throw notSupported(); }
	public void updateClob(String label, Reader reader) throws SQLException { throw notSupported(); }
	public void updateNClob(int i, Reader reader) throws SQLException { throw notSupported(); }
	public void updateNClob(String label, Reader reader) throws SQLException { throw notSupported(); }
	/**
	 * getObject with a target class throws; getObject(int) with a cast, or a typed getter, reads
	 * the same value.
	 */
	public <T> T getObject(int i, Class<T> type) throws SQLException { throw notSupported(); }
	public <T> T getObject(String label, Class<T> type) throws SQLException { throw notSupported(); }
}
