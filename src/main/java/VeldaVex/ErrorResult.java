/*
 * Serializes a failed query's error into the bytes of an ERR packet and writes them to the
 * session's output in a single write.
 */
package VeldaVex;

import java.nio.charset.StandardCharsets;

/**
 * The ERR packet a session sends when its query fails: 0xFF, error number, '#', SQLSTATE, message.
 */
class ErrorResult {
	private final Session session;
	private final Errors.Info error;

	ErrorResult(Session session, Errors.Info error) {
		this.session = session;
		this.error = error;
	}

	void send() {
		ChunkBuffer buffer = new ChunkBuffer();
		buffer.write(0xFF);
		// The error number is written with a width of two bytes. The SQLSTATE after the '#' marker
		// is always ASCII, and only the message is encoded in the session's charset.
		RowEncoder.writeInt(buffer, error.number, 2);
		buffer.write('#');
		buffer.writeBytes(error.sqlState.getBytes(StandardCharsets.US_ASCII));
		buffer.writeBytes(error.message.getBytes(session.getCharset()));
		session.getOutput().write(buffer.toByteArray(), 0, buffer.size());
	}
}
