/*
 * Builds the SQLExceptions the JDBC layer throws: plain ones from a message, wrapped ones that
 * keep their cause, and the standard feature-not-supported exception.
 */
package VeldaVex;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** Makes the SQLExceptions the driver throws. */
public final class ExceptionUtil {
	private ExceptionUtil() {
	}

	public static SQLException createException(String message) {
		return new SQLException(message);
	}

	/** null stays null and an SQLException stays itself; anything else becomes one with its message (the server's, for a ConnectorException). */
	public static SQLException toSqlException(Exception e) {
		// The cast is valid because only null or an SQLException reaches it. A wrapped exception
		// keeps the original as its cause, with no SQLSTATE and vendor code 0.
		if (e == null || e instanceof SQLException) return (SQLException) e;
		return new SQLException(Strings.getMessage(e), null, 0, e);
	}

	/** What every java.sql method that the driver does not support throws. */
	public static SQLFeatureNotSupportedException notSupported() {
		return new SQLFeatureNotSupportedException("The operation is not supported.");
	}
}
