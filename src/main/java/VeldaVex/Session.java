/*
 * Bundles the packet Sink, charset and query id of one query with an open flag. close only clears
 * the flag, so a writer has to check isOpen between rows. The nested Connection holds a Settings
 * object that starts empty.
 */
package VeldaVex;

import java.nio.charset.Charset;

/**
 * One query being answered on a client connection: where its packets go, its charset and its id.
 */
class Session {
	/** The client connection a session runs on, with its options. */
	static final class Connection {
		/**
		 * Starts empty, so every option read falls back to the defaults passed to getOption until
		 * something sets it.
		 */
		final Settings options = new Settings();
	}

	private final Connection connection = new Connection();
	private final Sink output;
	private final Charset charset;
	private final long queryId;
	private boolean open = true;

	Session(Sink output, Charset charset, long queryId) {
		this.output = output;
		this.charset = charset;
		this.queryId = queryId;
	}

	Connection getConnection() {
		return connection;
	}

	Sink getOutput() {
		return output;
	}

	Charset getCharset() {
		return charset;
	}

	long getQueryId() {
		return queryId;
	}

	/** 10, the version of the handshake; the packets are those of the 4.1 protocol (CLIENT_PROTOCOL_41). */
	int getProtocolVersion() {
		return 10;
	}

	boolean isOpen() {
		return open;
	}

	/** The client has gone: a streaming writer stops after its current row. */
	void close() {
		open = false;
	}
}
