/*
 * Wraps a physical JDBC connection for a pooled connection, so that closing the handle only fires
 * an event on the pooled connection. Every Connection method first checks through c() that the
 * physical connection is open and then forwards the call unchanged. The two setClientInfo methods
 * make the same check by hand. Closed state is not tracked here; it is always read from the
 * physical connection, so after close() the handle keeps working until the physical connection
 * itself closes.
 */
package VeldaVex;

import cdata.jdbc.connect.ConnectPooledConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The logical handle of a pooled connection: delegates to the physical connection while that is open.
 * close() returns it to the pool, and the pooled connection's next getConnection hands it out again.
 */
public class ConnectionWrapper implements Connection {
	/**
	 * close() in this class never closes this connection.
	 */
	private final Connection physical;
	/**
	 * Receives the event that close() raises.
	 */
	private final ConnectPooledConnection pooled;

	public ConnectionWrapper(Connection physical, ConnectPooledConnection pooled) {
		this.physical = physical;
		this.pooled = pooled;
	}

	private boolean closed() {
		// If isClosed itself fails, the connection counts as closed, so every delegating method
		// then throws.
		try {
			return physical.isClosed();
		} catch (SQLException e) {
			return true;
		}
	}

	/** The physical connection while it is open. */
	private Connection c() throws SQLException {
		// Every delegating method passes through this gate, so a closed physical connection raises
		// the driver's error before the physical call is reached.
		if (closed()) throw ExceptionUtil.createException("The connection is closed.");
		return physical;
	}

	/** Tells the pooled connection (EVENT_CONNECTION_CLOSED) that the handle is returned; the physical connection stays open. */
	public void close() throws SQLException {
		// Closing an already closed handle does nothing.
		if (closed()) return;
		// The event carries no exception.
		pooled.fireConnectionEvent(1, null);
	}

	public boolean isClosed() throws SQLException { return closed(); }
	/**
	 * Answers false without calling the physical connection once that connection is closed.
	 */
	public boolean isValid(int timeout) throws SQLException { return !closed() && physical.isValid(timeout); }

	/**
	 * Every method below forwards through c(). Each throws the same 'closed' error once the
	 * physical connection closes, and otherwise returns what the physical connection returns.
	 */
	public Statement createStatement() throws SQLException { return c().createStatement(); }
	public PreparedStatement prepareStatement(String sql) throws SQLException { return c().prepareStatement(sql); }
	public CallableStatement prepareCall(String sql) throws SQLException { return c().prepareCall(sql); }
	public String nativeSQL(String sql) throws SQLException { return c().nativeSQL(sql); }
	public void setAutoCommit(boolean autoCommit) throws SQLException { c().setAutoCommit(autoCommit); }
	public boolean getAutoCommit() throws SQLException { return c().getAutoCommit(); }
	public void commit() throws SQLException { c().commit(); }
	public void rollback() throws SQLException { c().rollback(); }
	public DatabaseMetaData getMetaData() throws SQLException { return c().getMetaData(); }
	public void setReadOnly(boolean readOnly) throws SQLException { c().setReadOnly(readOnly); }
	public boolean isReadOnly() throws SQLException { return c().isReadOnly(); }
	public void setCatalog(String catalog) throws SQLException { c().setCatalog(catalog); }
	public String getCatalog() throws SQLException { return c().getCatalog(); }
	public void setTransactionIsolation(int level) throws SQLException { c().setTransactionIsolation(level); }
	public int getTransactionIsolation() throws SQLException { return c().getTransactionIsolation(); }
	public SQLWarning getWarnings() throws SQLException { return c().getWarnings(); }
	public void clearWarnings() throws SQLException { c().clearWarnings(); }
	public Statement createStatement(int type, int concurrency) throws SQLException { return c().createStatement(type, concurrency); }
	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { return c().prepareStatement(sql, type, concurrency); }
	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { return c().prepareCall(sql, type, concurrency); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { return c().getTypeMap(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { c().setTypeMap(map); }
	public void setHoldability(int holdability) throws SQLException { c().setHoldability(holdability); }
	public int getHoldability() throws SQLException { return c().getHoldability(); }
	public Savepoint setSavepoint() throws SQLException { return c().setSavepoint(); }
	public Savepoint setSavepoint(String name) throws SQLException { return c().setSavepoint(name); }
	public void rollback(Savepoint savepoint) throws SQLException { c().rollback(savepoint); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { c().releaseSavepoint(savepoint); }
	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return c().createStatement(type, concurrency, holdability); }
	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { return c().prepareStatement(sql, type, concurrency, holdability); }
	public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { return c().prepareCall(sql, type, concurrency, holdability); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { return c().prepareStatement(sql, autoGeneratedKeys); }
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { return c().prepareStatement(sql, columnIndexes); }
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { return c().prepareStatement(sql, columnNames); }
	public Clob createClob() throws SQLException { return c().createClob(); }
	public Blob createBlob() throws SQLException { return c().createBlob(); }
	public NClob createNClob() throws SQLException { return c().createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return c().createSQLXML(); }
	public String getClientInfo(String name) throws SQLException { return c().getClientInfo(name); }
	public Properties getClientInfo() throws SQLException { return c().getClientInfo(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return c().createArrayOf(typeName, elements); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return c().createStruct(typeName, attributes); }
	public void setSchema(String schema) throws SQLException { c().setSchema(schema); }
	public String getSchema() throws SQLException { return c().getSchema(); }
	/**
	 * abort reaches the physical connection itself, not only this handle.
	 */
	public void abort(Executor executor) throws SQLException { c().abort(executor); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { c().setNetworkTimeout(executor, milliseconds); }
	public int getNetworkTimeout() throws SQLException { return c().getNetworkTimeout(); }
	/**
	 * unwrap and isWrapperFor answer for the physical connection, not for this wrapper class.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return c().unwrap(iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return c().isWrapperFor(iface); }

	/**
	 * The check is done by hand because the signature allows only SQLClientInfoException, and the
	 * SQLException that c() throws is not one.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		if (closed()) throw new SQLClientInfoException("The connection is closed.", null);
		physical.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		if (closed()) throw new SQLClientInfoException("The connection is closed.", null);
		physical.setClientInfo(properties);
	}
}
