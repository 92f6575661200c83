/*
 * Collects what HttpClient needs for one request: the options it reads timeouts, proxies and
 * credentials from, plus the URL, content type and authorization set before sending.
 */
package VeldaVex;

/**
 * What to send: the URL, content type and authorization of a request, with its options.
 */
public class HttpRequest {
	final RequestOptions options;
	/**
	 * Must be an absolute URL, because HttpClient parses it with URI.create and converts it with
	 * toURL.
	 */
	String url;
	String contentType;
	String authScheme;
	String authorization;

	public HttpRequest(RequestOptions options) {
		this.options = options;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** "NONE" sends no Basic authorization. */
	public void setAuthScheme(String authScheme) {
		this.authScheme = authScheme;
	}

	/** Sent as the Authorization header, in place of Basic authorization. */
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}
}
