/*
 * Holds the immutable error record (number, SQLSTATE, message) from which ERR packets are built.
 * It also turns a ConnectorException into the generic server error carrying that exception's
 * message.
 */
package VeldaVex;

/**
 * Errors as the MySQL client/server protocol reports them.
 */
class Errors {
	/** An error: its number, SQLSTATE and message. */
	static final class Info {
		final int number;
		final String sqlState;
		final String message;

		Info(int number, String sqlState, String message) {
			this.number = number;
			this.sqlState = sqlState;
			this.message = message;
		}
	}

	/** The error a failed query reports: the generic server error with the exception's message. */
	static Info toErrorInfo(ConnectorException ex) {
		return ErrorCodes.GENERIC.create(Exceptions.message(ex));
	}
}
