/*
 * Extends the prepared statement with procedure-call handling: named setters prefix a missing @
 * and pass a JDBC type to the inherited set, and registering an out parameter records it in params
 * as OUT or INOUT before execution. After execution every getter goes through out(), which takes
 * the current result set, moves it once to its first row and caches it in outputs, so later
 * getters read that same row; a named getter first maps the name to a column index.
 * getParameterMetaData asks the server for the procedure's declared parameters, and the JDBC
 * features the driver lacks throw notSupported.
 */
package VeldaVex;

import static VeldaVex.ExceptionUtil.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's CallableStatement: a procedure call sent as request type 2. Parameters are set by index
 * (@p1, …) or by name; output values are read from the first row of the call's result, by column index
 * or by parameter name.
 */
public class CallableStatementBase extends PreparedStatementBase implements CallableStatement {
	/**
	 * The result set that out() last moved to its first row; a different result set from
	 * getResultSet replaces it and is advanced once.
	 */
	private ResultSet outputs;

	/**
	 * Calls never request generated keys: the parent always gets NO_GENERATED_KEYS.
	 */
	public CallableStatementBase(String sql, DriverConnection connection, int type, int concurrency, int holdability) throws SQLException {
		super(sql, connection, type, concurrency, holdability, NO_GENERATED_KEYS);
		requestType = 2;
	}

	private static String name(String name) {
		// Adds the @ that parameter names carry: "total" becomes "@total", while "@total" stays as
		// it is. A null name throws NullPointerException.
		return name.startsWith("@") ? name : "@" + name;
	}

	/** Marks a parameter as OUT (4), or INOUT (2) when it has a value. */
	private void register(String name, int sqlType) throws SQLException {
		// Fails on a closed statement before params is touched.
		checkOpen();
		Parameter old = params.get(name);
		// With no entry in params, the parameter becomes direction 4 with the given sqlType and a
		// null value; with an entry, it keeps that entry's data type and value and becomes
		// direction 2, so setInt("x", 5) followed by registerOutParameter("x", …) yields an INOUT
		// @x holding 5.
		params.put(name, old == null ? new Parameter(name, sqlType, null, 4) : new Parameter(name, old.getDataType(), old.getValue(), 2));
	}

	/** The call's result on its first row. */
	private ResultSet out() throws SQLException {
		// Takes whatever getResultSet returns now; a call that produced no result set throws
		// instead of returning null.
		ResultSet rs = getResultSet();
		if (rs == null) throw ExceptionUtil.createException("The call returned no output values.");
		// Only a result set not seen before is advanced, so reading several outputs stays on row
		// one instead of stepping through the rows.
		if (rs != outputs) {
			outputs = rs;
			rs.next();
		}
		return rs;
	}

	private int out(String name) throws SQLException {
		// A leading @ is dropped because result columns are named without it: "@total" and "total"
		// both look up column total. findColumn throws SQLException for a name that is not a
		// column.
		return out().findColumn(name.startsWith("@") ? name.substring(1) : name);
	}

	/** The declared parameters of the called procedure, asked of the server. */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Only a statement parsed as a procedure call has a ProcedureCall; anything else throws.
		ProcedureCall call = command.getProcedure();
		if (call == null) throw ExceptionUtil.createException("The statement is not a procedure call.");
		SqlQualifiedName name = call.getQualifiedName();
		// The lookup goes through retry with the catalog, schema and name of the called procedure,
		// as getProcedureParameters of the connection settings.
		ProcedureParameterInfo[] declared = retry(() -> dc.getSettings().getProcedureParameters(name.getCatalog(), name.getSchema(), name.getName()));
		// The factory wraps the parameters in the driver's ParameterMetaData.
		return dc.getFactory().createCallableParameterMetaData(new CallableParameterInfo(declared));
	}

	public void registerOutParameter(int i, int sqlType) throws SQLException { register("@p" + i, sqlType); }
	public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { register("@p" + i, sqlType); }
	public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { register("@p" + i, sqlType); }
	public void registerOutParameter(String name, int sqlType) throws SQLException { register(name(name), sqlType); }
	public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { register(name(name), sqlType); }
	public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { register(name(name), sqlType); }
	/**
	 * False before any output has been read; afterwards it reports on the last value read from
	 * outputs.
	 */
	public boolean wasNull() throws SQLException { return outputs != null && outputs.wasNull(); }

	/**
	 * Each index getter reads column i of the cached first row, so the index counts columns of the
	 * call's result.
	 */
	public String getString(int i) throws SQLException { return out().getString(i); }
	public boolean getBoolean(int i) throws SQLException { return out().getBoolean(i); }
	public byte getByte(int i) throws SQLException { return out().getByte(i); }
	public short getShort(int i) throws SQLException { return out().getShort(i); }
	public int getInt(int i) throws SQLException { return out().getInt(i); }
	public long getLong(int i) throws SQLException { return out().getLong(i); }
	public float getFloat(int i) throws SQLException { return out().getFloat(i); }
	public double getDouble(int i) throws SQLException { return out().getDouble(i); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return out().getBigDecimal(i); }
	public byte[] getBytes(int i) throws SQLException { return out().getBytes(i); }
	public Date getDate(int i) throws SQLException { return out().getDate(i); }
	public Time getTime(int i) throws SQLException { return out().getTime(i); }
	public Timestamp getTimestamp(int i) throws SQLException { return out().getTimestamp(i); }
	public Object getObject(int i) throws SQLException { return out().getObject(i); }
	/**
	 * Named getters resolve the column first, then reuse the index getter; out() is reached twice,
	 * but the second time it finds the cached result set and does not advance it.
	 */
	public String getString(String name) throws SQLException { return getString(out(name)); }
	public boolean getBoolean(String name) throws SQLException { return getBoolean(out(name)); }
	public byte getByte(String name) throws SQLException { return getByte(out(name)); }
	public short getShort(String name) throws SQLException { return getShort(out(name)); }
	public int getInt(String name) throws SQLException { return getInt(out(name)); }
	public long getLong(String name) throws SQLException { return getLong(out(name)); }
	public float getFloat(String name) throws SQLException { return getFloat(out(name)); }
	public double getDouble(String name) throws SQLException { return getDouble(out(name)); }
	public BigDecimal getBigDecimal(String name) throws SQLException { return getBigDecimal(out(name)); }
	public byte[] getBytes(String name) throws SQLException { return getBytes(out(name)); }
	public Date getDate(String name) throws SQLException { return getDate(out(name)); }
	public Time getTime(String name) throws SQLException { return getTime(out(name)); }
	public Timestamp getTimestamp(String name) throws SQLException { return getTimestamp(out(name)); }
	public Object getObject(String name) throws SQLException { return getObject(out(name)); }

	/**
	 * Named setters pair each Java type with a fixed java.sql.Types code, for example setInt with
	 * INTEGER and setFloat with REAL, and store the value under the @-prefixed name through the
	 * inherited set.
	 */
	public void setNull(String name, int sqlType) throws SQLException { set(name(name), sqlType, null); }
	/**
	 * The type name is not used; the parameter is stored as a null of sqlType.
	 */
	public void setNull(String name, int sqlType, String typeName) throws SQLException { set(name(name), sqlType, null); }
	public void setBoolean(String name, boolean x) throws SQLException { set(name(name), Types.BOOLEAN, x); }
	public void setByte(String name, byte x) throws SQLException { set(name(name), Types.TINYINT, x); }
	public void setShort(String name, short x) throws SQLException { set(name(name), Types.SMALLINT, x); }
	public void setInt(String name, int x) throws SQLException { set(name(name), Types.INTEGER, x); }
	public void setLong(String name, long x) throws SQLException { set(name(name), Types.BIGINT, x); }
	public void setFloat(String name, float x) throws SQLException { set(name(name), Types.REAL, x); }
	public void setDouble(String name, double x) throws SQLException { set(name(name), Types.DOUBLE, x); }
	public void setBigDecimal(String name, BigDecimal x) throws SQLException { set(name(name), Types.DECIMAL, x); }
	public void setString(String name, String x) throws SQLException { set(name(name), Types.VARCHAR, x); }
	public void setBytes(String name, byte[] x) throws SQLException { set(name(name), Types.VARBINARY, x); }
	public void setDate(String name, Date x) throws SQLException { set(name(name), Types.DATE, x); }
	public void setTime(String name, Time x) throws SQLException { set(name(name), Types.TIME, x); }
	public void setTimestamp(String name, Timestamp x) throws SQLException { set(name(name), Types.TIMESTAMP, x); }
	public void setObject(String name, Object x, int sqlType) throws SQLException { set(name(name), sqlType, x); }
	/**
	 * Without a given type, typeOf picks the code from the value.
	 */
	public void setObject(String name, Object x) throws SQLException { set(name(name), typeOf(x), x); }

	/**
	 * The forms from here on throw notSupported: scaled, calendar and map getters, and URL, Ref,
	 * RowId, LOB, XML, N-string and stream access.
	 */
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException { throw notSupported(); }
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Ref getRef(int i) throws SQLException { throw notSupported(); }
	public Blob getBlob(int i) throws SQLException { throw notSupported(); }
	public Clob getClob(int i) throws SQLException { throw notSupported(); }
	public Array getArray(int i) throws SQLException { throw notSupported(); }
	public Date getDate(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public Time getTime(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { throw notSupported(); }
	public URL getURL(int i) throws SQLException { throw notSupported(); }
	public void setURL(String name, URL val) throws SQLException { throw notSupported(); }
	public void setAsciiStream(String name, InputStream x, int length) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String name, InputStream x, int length) throws SQLException { throw notSupported(); }
	/**
	 * The scaled setObject is refused, unlike the two- and three-argument forms above.
	 */
	public void setObject(String name, Object x, int sqlType, int scale) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String name, Reader reader, int length) throws SQLException { throw notSupported(); }
	public void setDate(String name, Date x, Calendar cal) throws SQLException { throw notSupported(); }
	public void setTime(String name, Time x, Calendar cal) throws SQLException { throw notSupported(); }
	public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException { throw notSupported(); }
	public Object getObject(String name, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Ref getRef(String name) throws SQLException { throw notSupported(); }
	public Blob getBlob(String name) throws SQLException { throw notSupported(); }
	public Clob getClob(String name) throws SQLException { throw notSupported(); }
	public Array getArray(String name) throws SQLException { throw notSupported(); }
	public Date getDate(String name, Calendar cal) throws SQLException { throw notSupported(); }
	public Time getTime(String name, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { throw notSupported(); }
	public URL getURL(String name) throws SQLException { throw notSupported(); }
	public RowId getRowId(int i) throws SQLException { throw notSupported(); }
	public RowId getRowId(String name) throws SQLException { throw notSupported(); }
	public void setRowId(String name, RowId x) throws SQLException { throw notSupported(); }
	public void setNString(String name, String value) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(String name, Reader value, long length) throws SQLException { throw notSupported(); }
	public void setNClob(String name, NClob value) throws SQLException { throw notSupported(); }
	public void setClob(String name, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void setBlob(String name, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
	public void setNClob(String name, Reader reader, long length) throws SQLException { throw notSupported(); }
	public NClob getNClob(int i) throws SQLException { throw notSupported(); }
	public NClob getNClob(String name) throws SQLException { throw notSupported(); }
	public void setSQLXML(String name, SQLXML xmlObject) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(int i) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(String name) throws SQLException { throw notSupported(); }
	public String getNString(int i) throws SQLException { throw notSupported(); }
	public String getNString(String name) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(int i) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(String name) throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(int i) throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(String name) throws SQLException { throw notSupported(); }
	public void setBlob(String name, Blob x) throws SQLException { throw notSupported(); }
	public void setClob(String name, Clob x) throws SQLException { throw notSupported(); }
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String name, InputStream x, long length) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String name, Reader reader, long length) throws SQLException { throw notSupported(); }
	public void setAsciiStream(String name, InputStream x) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String name, InputStream x) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String name, Reader reader) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(String name, Reader value) throws SQLException { throw notSupported(); }
	public void setClob(String name, Reader reader) throws SQLException { throw notSupported(); }
	public void setBlob(String name, InputStream inputStream) throws SQLException { throw notSupported(); }
	public void setNClob(String name, Reader reader) throws SQLException { throw notSupported(); }
	/**
	 * Typed getObject is refused as well; getObject without a class reads the value.
	 */
	public <T> T getObject(int i, Class<T> type) throws SQLException { throw notSupported(); }
	public <T> T getObject(String name, Class<T> type) throws SQLException { throw notSupported(); }
}
