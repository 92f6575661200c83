/*
 * Always carries the code "429" given to ConnectorException. The wait starts at -1 and can only be
 * filled in afterwards through setRetryAfter, since the constructor takes just the message.
 */
package VeldaVex;

/**
 * The server refused a request for its rate limit (HTTP 429); retryAfter is the wait it asked for,
 * in milliseconds, or -1 when it gave none that could be read.
 */
public class RateLimitException extends ConnectorException {
	private int retryAfter = -1;

	public RateLimitException(String message) {
		super("429", message);
	}

	public void setRetryAfter(int retryAfter) {
		this.retryAfter = retryAfter;
	}

	public int getRetryAfter() {
		return retryAfter;
	}
}
