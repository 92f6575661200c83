package VeldaVex;

/**
 * Is told when writing a result fails.
 */
interface ResultListener {
	/** result is the index of the failed result in the response. */
	void onError(int result, long queryId, Errors.Info error);
}
