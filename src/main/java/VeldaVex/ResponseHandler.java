/*
 * Reads the body once, in chunks of 8192 characters, and hands each chunk to the parser and, when
 * needed, to a text buffer. After parser.finish it checks the status. For an error status it looks
 * for a message in the buffered text using JsonReader paths and falls back to the status line.
 */
package VeldaVex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Feeds a response body to a JsonResultParser in chunks, then turns an error status into an
 * exception carrying the server's message (an API error's message, or an OAuth error's description). Without a parser it keeps the body text.
 */
public class ResponseHandler {
	private static final int CHUNK_SIZE = 8192;

	private final JsonResultParser parser;
	private String text;

	/** parser may be null: the body is then only kept as text. */
	public ResponseHandler(JsonResultParser parser, ServerConfig config) {
		this.parser = parser;
	}

	/**
	 * Reads the whole body (UTF-8) first, so the parser's consumer holds any error the body
	 * reported; then 429 throws RateLimitException and any other status >= 400 a ConnectorException
	 * with the status as code.
	 */
	void handle(int status, String statusLine, InputStream body) throws IOException, ConnectorException {
		// Text is kept only when there is no parser or the status is an error; status 200 with a
		// parser keeps nothing, so getText returns null.
		StringBuilder kept = parser == null || status >= 400 ? new StringBuilder() : null;
		if (body != null) {
			try (Reader in = new InputStreamReader(body, StandardCharsets.UTF_8)) {
				char[] buf = new char[CHUNK_SIZE];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (parser != null) parser.parse(buf, 0, n);
					if (kept != null) kept.append(buf, 0, n);
				}
			}
		}
		if (parser != null) parser.finish();
		text = kept == null ? null : kept.toString();
		if (status < 400) return;
		// For status >= 400 the buffer always exists, so text is non-null here, though it may be
		// empty.
		JsonReader reader = new JsonReader(text);
		reader.setPath("/json/error/message");
		String message = reader.getText();
		if (Strings.isNullOrEmpty(message)) {
			// an OAuth token endpoint answers {"error":"…","error_description":"…"}
			reader.setPath("/json/error_description");
			message = Strings.isNullOrEmpty(reader.getText()) ? statusLine : reader.getText();
		}
		// 429 gets its own exception type; its retryAfter stays -1 because nothing here sets it.
		if (status == 429) throw new RateLimitException(message);
		throw new ConnectorException(String.valueOf(status), message);
	}

	/** The body text, when it was kept. */
	String getText() {
		return text;
	}
}
