/*
 * Lets a caller ask a policy whether a failed request may be retried, and report each error to it.
 */
package VeldaVex;

/**
 * Decides whether a failed request may be sent again, and sees every error.
 */
public interface ErrorPolicy {
	boolean isRetryable(Exception e);
	void handleError(Exception e);
}
