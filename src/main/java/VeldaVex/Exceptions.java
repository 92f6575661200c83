/*
 * Gives the client-facing text of a ConnectorException by passing it to Strings.getMessage.
 */
package VeldaVex;

/**
 * The text of a failure as the client is shown it.
 */
class Exceptions {
	static String message(ConnectorException ex) {
		return Strings.getMessage(ex);
	}
}
