/*
 * Pairs each server error kind with the error number and SQLSTATE that go into an ERR packet.
 * create attaches a message to them, giving the Errors.Info that ErrorResult writes out.
 */
package VeldaVex;

/**
 * MySQL server errors: the error number and SQLSTATE an ERR packet carries.
 */
enum ErrorCodes {
	/** ER_UNKNOWN_ERROR. */
	GENERIC(1105, "HY000");

	private final int number;
	private final String sqlState;

	ErrorCodes(int number, String sqlState) {
		this.number = number;
		this.sqlState = sqlState;
	}

	Errors.Info create(String message) {
		return new Errors.Info(number, sqlState, message);
	}
}
