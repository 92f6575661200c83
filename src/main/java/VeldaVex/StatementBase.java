/*
 * Runs SQL for a JDBC connection through a MetadataStatement provider. Every provider call passes
 * through retry, so rate limits are waited out and other errors become SQLExceptions. run is the
 * path every execute takes: it checks that the statement is open, closes the prior result and
 * sends the command. It then keeps either an update count or a result set made by the connection's
 * factory. A statement holds at most one result, which getMoreResults discards, and batches built
 * on the provider are cleared after every executeBatch.
 */
package VeldaVex;

import static VeldaVex.ExceptionUtil.notSupported;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/** The driver's Statement: sends SQL through its own provider and keeps the result set or update count. */
public class StatementBase implements Statement {
	protected final DriverConnection dc;
	/**
	 * Each statement builds its own provider, which holds its batch and error state.
	 */
	protected final MetadataStatement provider;
	protected final int cursorType;
	private final int type, concurrency, holdability;
	private int fetchSize;
	private int maxRows;
	private ResultSet resultSet;
	/**
	 * -1 means there is no update count, which is what getUpdateCount reports after a result set
	 * or before any execution.
	 */
	private int updateCount = -1;
	private boolean closed;

	/** cursorType is what provider.buildRequest gets (CursorTypes); result sets are forward-only and read-only whatever type is asked for. */
	public StatementBase(DriverConnection connection, int cursorType, int type, int concurrency, int holdability) throws SQLException {
		this.dc = connection;
		this.cursorType = cursorType;
		this.type = type;
		this.concurrency = concurrency;
		this.holdability = holdability;
		this.provider = new MetadataStatement(connection.getSettings());
		// A new statement starts with the connection's default row limit; setMaxRows changes the
		// limit for this statement only.
		this.maxRows = connection.getDefaultMaxRows();
	}

	/** A provider call. */
	interface Call<T> {
		T run() throws Exception;
	}

	protected <T> T retry(Call<T> call) throws SQLException {
		// The statement's own provider serves as the error policy.
		return retry(provider, call);
	}

	/**
	 * Runs a provider call; statements, the connection and its DatabaseMetaData all go through here.
	 * A RateLimitException is retried after its getRetryAfter() ms (1000 when it gave none) while
	 * policy.isRetryable says so; any other error becomes an SQLException.
	 */
	static <T> T retry(ErrorPolicy policy, Call<T> call) throws SQLException {
		while (true) {
			try {
				return call.run();
			} catch (Exception e) {
				// A non-rate-limit error, and a rate limit the policy does not allow, both go to
				// handleError first and are then thrown as SQLException.
				if (!(e instanceof RateLimitException) || !policy.isRetryable(e)) {
					policy.handleError(e);
					throw ExceptionUtil.toSqlException(e);
				}
				// A negative wait means none was given, so -1 waits 1000 ms, 250 waits 250 ms, and
				// 0 retries at once.
				int wait = ((RateLimitException) e).getRetryAfter();
				try {
					Thread.sleep(wait < 0 ? 1000 : wait);
				} catch (InterruptedException ie) {
					// The interrupt flag is restored so callers up the stack still see it, and the
					// rate-limit error is what gets thrown.
					Thread.currentThread().interrupt();
					throw ExceptionUtil.toSqlException(e);
				}
			}
		}
	}

	/** Sends a command: requestType 1 for SQL text, 2 for a CallableStatement call. */
	protected QueryResult query(CommandContext cmd, int requestType, ParameterList params, int cursor) throws SQLException {
		// The whole build runs inside one retry, so a rate limit repeats both createQuery and
		// buildRequest.
		return retry(() -> provider.buildRequest(provider.createQuery(new QueryRequest(cmd, requestType)), params, cursor));
	}

	protected static ColumnMetadata[] columnsOf(QueryResult result) throws SQLException {
		try {
			return result.getColumns();
		} catch (Exception e) {
			// getColumns may throw any Exception, which is converted here without any retry.
			throw ExceptionUtil.toSqlException(e);
		}
	}

	/** Runs a command and keeps its result: true for a result set (a procedure's for a call), false for an update count. */
	protected boolean run(CommandContext cmd, int requestType, ParameterList params) throws SQLException {
		checkOpen();
		// Closing first means a failed query leaves the statement with no result and an update
		// count of -1, not the previous result.
		closeResult();
		QueryResult result = query(cmd, requestType, params, cursorType);
		// A result with no columns is taken as an update, and a negative count from the provider
		// is reported as 0.
		if (columnsOf(result).length == 0) {
			updateCount = Math.max(0, retry(result::getUpdateCount));
			return false;
		}
		JdbcClassFactory factory = dc.getFactory();
		// A call request (type 2) or a command that parses as a procedure gets the
		// stored-procedure result set.
		resultSet = requestType == 2 || cmd.isProcedure() ? factory.createSPResultSet(result, dc) : factory.createResultSet(result, dc);
		// Only the driver's own ResultSetBase is given its statement, the row limit and the parsed
		// statement.
		if (resultSet instanceof ResultSetBase) ((ResultSetBase) resultSet).attach(this, maxRows, cmd.getStatement());
		return true;
	}

	protected void checkOpen() throws SQLException {
		if (closed) throw ExceptionUtil.createException("The statement is closed.");
	}

	private void closeResult() throws SQLException {
		if (resultSet != null) resultSet.close();
		resultSet = null;
		updateCount = -1;
	}

	public boolean execute(String sql) throws SQLException { return run(new CommandContext(sql), 1, null); }
	/**
	 * An update sent here has already run by the time getResultSetOrFail throws.
	 */
	public ResultSet executeQuery(String sql) throws SQLException { execute(sql); return getResultSetOrFail(); }
	/**
	 * A query sent here is run before the error is raised, and its result set stays open on the
	 * statement.
	 */
	public int executeUpdate(String sql) throws SQLException { if (execute(sql)) throw ExceptionUtil.createException("The statement returned a result set."); return updateCount; }

	protected ResultSet getResultSetOrFail() throws SQLException {
		if (resultSet == null) throw ExceptionUtil.createException("The statement did not return a result set.");
		return resultSet;
	}

	public ResultSet getResultSet() throws SQLException { checkOpen(); return resultSet; }
	public int getUpdateCount() throws SQLException { checkOpen(); return updateCount; }
	/**
	 * Only one result per execution is kept, so this closes it and reports that no more follow;
	 * getUpdateCount then gives -1.
	 */
	public boolean getMoreResults() throws SQLException { checkOpen(); closeResult(); return false; }
	/**
	 * The current argument is ignored, and the result is closed whatever is asked.
	 */
	public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
	public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }
	public void setMaxRows(int max) throws SQLException { checkOpen(); if (max < 0) throw ExceptionUtil.createException("Max rows must not be negative."); maxRows = max; }
	public Connection getConnection() throws SQLException { checkOpen(); return dc; }
	public boolean isClosed() { return closed; }
	/**
	 * Closing twice is allowed, and only the first call closes the result.
	 */
	public void close() throws SQLException { if (!closed) closeResult(); closed = true; }

	public void addBatch(String sql) throws SQLException { checkOpen(); retry(() -> { provider.addBatch(new CommandContext(sql)); return null; }); }
	public void clearBatch() throws SQLException { checkOpen(); retry(() -> { provider.clearBatches(); return null; }); }

	/** Sends the batch; the first command whose set failed makes a BatchUpdateException naming it and carrying the update counts. */
	public int[] executeBatch() throws SQLException {
		checkOpen();
		try {
			int[] counts = retry(provider::executeBatch);
			// The provider gives counts even when commands failed; the first index with an error
			// is reported, so failures at commands 0 and 2 name command 0 and carry all the
			// counts.
			for (int i = 0; i < provider.size(); i++) {
				Exception error = provider.getError(i);
				if (error != null) {
					throw new BatchUpdateException("The batch command " + i + " failed: " + Strings.getMessage(error), null, 0, counts, error);
				}
			}
			return counts;
		} finally {
			// Runs after success and after failure, so a failed batch has to be added again before
			// it can be retried.
			clearBatch();
		}
	}

	public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw ExceptionUtil.createException("Not a wrapper for " + iface.getName()); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

	public int getMaxFieldSize() throws SQLException { throw notSupported(); }
	public void setMaxFieldSize(int max) throws SQLException { throw notSupported(); }
	public void setEscapeProcessing(boolean enable) throws SQLException { throw notSupported(); }
	public int getQueryTimeout() throws SQLException { throw notSupported(); }
	public void setQueryTimeout(int seconds) throws SQLException { throw notSupported(); }
	public void cancel() throws SQLException { throw notSupported(); }
	/**
	 * No warnings are ever kept, so this is always null and clearWarnings does nothing.
	 */
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { }
	public void setCursorName(String name) throws SQLException { throw notSupported(); }
	public void setFetchDirection(int direction) throws SQLException { throw notSupported(); }
	public int getFetchDirection() throws SQLException { throw notSupported(); }
	public void setFetchSize(int rows) throws SQLException { fetchSize = rows; }
	public int getFetchSize() throws SQLException { return fetchSize; }
	/**
	 * These return the values passed to the constructor unchanged.
	 */
	public int getResultSetConcurrency() throws SQLException { return concurrency; }
	public int getResultSetType() throws SQLException { return type; }
	public int getResultSetHoldability() throws SQLException { return holdability; }
	public ResultSet getGeneratedKeys() throws SQLException { throw notSupported(); }
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw notSupported(); }
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw notSupported(); }
	public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw notSupported(); }
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw notSupported(); }
	public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw notSupported(); }
	public boolean execute(String sql, String[] columnNames) throws SQLException { throw notSupported(); }
	public void setPoolable(boolean poolable) throws SQLException { throw notSupported(); }
	public boolean isPoolable() throws SQLException { throw notSupported(); }
	public void closeOnCompletion() throws SQLException { throw notSupported(); }
	public boolean isCloseOnCompletion() throws SQLException { throw notSupported(); }
}
