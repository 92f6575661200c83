/*
 * Runnable base holding the session it writes to; subclasses implement run and report the rows
 * written.
 */
package VeldaVex;

/**
 * Writes a result to a session's output when run; getRowCount tells how many rows went out.
 */
abstract class AbstractRowWriter implements Runnable {
	protected final Session session;

	protected AbstractRowWriter(Session session) {
		this.session = session;
	}

	public abstract long getRowCount();
}
