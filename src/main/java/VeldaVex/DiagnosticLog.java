/*
 * Declares the logging calls an implementation must supply: messages, key/value pairs, call
 * records and timed results with a success flag, errors with codes, argument arrays, SQL, debug,
 * trace and warnings.
 */
package VeldaVex;

public interface DiagnosticLog {

	public void log(String message);
	public void logPair(String key, String value);
	public void logCall(String method, String action, String params, boolean ok);
	
	public void logError(String message);
	public void logCode(int code, String message);
	public void logArgs(String label, String[] args);

	public void logSql(String sql);
	public void logDebug(String message);
	public void logTrace(String message);

	public void logKeyValue(String key, String value);
	public void logTimed(String label, String params, String result, boolean ok);
	
	public void logWarning(String message);
	
}
