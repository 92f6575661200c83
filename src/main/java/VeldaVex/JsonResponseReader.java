/*
 * Sends a client's request through a ResponseHandler and returns the collected text, choosing POST
 * when a body was set and GET otherwise.
 */
package VeldaVex;

/**
 * Sends a request and returns the text of its response.
 */
public class JsonResponseReader {
	/** A GET, or a POST when the client has a body; an error status throws with the server's message. */
	public String read(HttpClient client) throws ConnectorException {
		ResponseHandler handler = new ResponseHandler(null, null);
		// The handler must be attached before sending, because HttpClient passes the response to
		// whatever handler it holds at that point.
		client.setResponseHandler(handler);
		if (client.getBody() == null) {
			client.send();
		} else {
			client.sendWithBody();
		}
		return handler.getText();
	}
}
