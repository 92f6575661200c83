package VeldaVex;

/**
 * A checked error of the driver core, carrying a code (such as the server's error code or the area
 * that failed) beside its message.
 */
public class ConnectorException extends Exception {
	private final String code;

	public ConnectorException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ConnectorException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
