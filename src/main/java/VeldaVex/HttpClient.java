/*
 * Performs one HTTP exchange for an HttpRequest. execute opens a connection through the proxy
 * chosen by selectProxy, then applies timeouts, authorization, an optional extra header and
 * certificate trust, all taken from the request options. For POST it writes the body, then records
 * the response headers and hands the status, status line and stream to the handler. selectProxy
 * sets proxyAuthorization as a side effect, so it runs before the headers are set. Any I/O,
 * security or URL error is rethrown as a ConnectorException.
 */
package VeldaVex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sends an HttpRequest over java.net.HttpURLConnection, honouring the timeout, proxy, firewall
 * and certificate options, and hands the response to its ResponseHandler.
 */
public class HttpClient {
	private final HttpRequest request;
	/**
	 * The POST payload. sendWithBody sends an empty body when it is null, and JsonResponseReader
	 * checks it to choose between GET and POST.
	 */
	private String body;
	private ResponseHandler handler;
	/**
	 * The Basic Proxy-Authorization value chosen by selectProxy. It is null when basic had no
	 * user, and then no header is sent.
	 */
	private String proxyAuthorization;
	/**
	 * Hashtable rejects null keys and values, which is why the status-line entry, whose key is
	 * null, is skipped when the table is filled.
	 */
	private final Hashtable<String, String> responseHeaders = new Hashtable<String, String>();

	public HttpClient(HttpRequest request) {
		this.request = request;
	}

	public void setBody(String body) {
		this.body = body;
	}

	String getBody() {
		return body;
	}

	public void setResponseHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	/** The headers of the last response, by lower-case name. */
	public Hashtable<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * A null content means the output stream is never opened, so a plain GET goes out.
	 */
	public void send() throws ConnectorException {
		execute("GET", null);
	}

	/**
	 * A missing body still opens the output stream and writes zero bytes.
	 */
	public void sendWithBody() throws ConnectorException {
		execute("POST", body == null ? "" : body);
	}

	private void execute(String method, String content) throws ConnectorException {
		RequestOptions options = request.options;
		try {
			// A malformed or relative URL fails here with IllegalArgumentException or
			// MalformedURLException, and both are caught below.
			URL url = URI.create(request.url).toURL();
			// A null proxy (auto-detect) lets openConnection consult the system's ProxySelector,
			// while Proxy.NO_PROXY forces a direct connection.
			Proxy proxy = selectProxy(options, url.getHost());
			HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
			// Timeout is in seconds; 0 means none, as for HttpURLConnection.
			int timeout = Strings.parseInt(options.get("Timeout"), 0) * 1000;
			// For example, a Timeout of 30 gives 30000 ms, applied both to connecting and to each
			// read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if (request.contentType != null) conn.setRequestProperty("Content-Type", request.contentType);
			// An explicit authorization value always wins. Otherwise Basic credentials come from
			// the user and password options, unless the auth scheme is NONE; with neither, no
			// Authorization header is sent.
			if (!Strings.isNullOrEmpty(request.authorization)) {
				conn.setRequestProperty("Authorization", request.authorization);
			} else if (!"NONE".equalsIgnoreCase(request.authScheme) && !Strings.isNullOrEmpty(options.get("user"))) {
				conn.setRequestProperty("Authorization", basic(options.get("user"), options.get("password")));
			}
			// One extra header can be configured as a name/value pair of options, and it is added
			// only when the name is non-empty.
			if (!Strings.isNullOrEmpty(options.get("header:name"))) {
				conn.setRequestProperty(options.get("header:name"), options.get("header:value"));
			}
			// This must come after selectProxy, which is what sets the value.
			if (proxyAuthorization != null) conn.setRequestProperty("Proxy-Authorization", proxyAuthorization);
			String cert = options.get("SSLServerCert");
			if (conn instanceof HttpsURLConnection && !Strings.isNullOrEmpty(cert)) {
				trust((HttpsURLConnection) conn, cert);
			}
			// The body has to be written before getResponseCode, which completes the request.
			// Closing the stream through try-with-resources finishes the upload.
			if (content != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(content.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = conn.getResponseCode();
			responseHeaders.clear();
			// HttpURLConnection reports the status line under a null key, which is skipped. A
			// repeated header is joined with ", " under its lower-cased name, so two Set-Cookie
			// headers become one entry.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null) responseHeaders.put(header.getKey().toLowerCase(), String.join(", ", header.getValue()));
			}
			// Statuses of 400 and above are read from the error stream, which can be null when the
			// server sent no body. The handler therefore has to accept a null stream.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// Header field 0 is the raw status line, for example "HTTP/1.1 404 Not Found". When it
			// is absent, the line is rebuilt from the code and message as "404 Not Found".
			String statusLine = conn.getHeaderField(0) != null ? conn.getHeaderField(0) : status + " " + conn.getResponseMessage();
			// The handler takes ownership of the stream. Without a handler the stream is closed
			// here so the connection can be released.
			if (handler != null) {
				handler.handle(status, statusLine, in);
			} else if (in != null) {
				in.close();
			}
		} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
			// Every failure becomes a ConnectorException tagged "HTTP" that keeps the original
			// exception as its cause.
			throw new ConnectorException("HTTP", Strings.getMessage(e), e);
		}
	}

	/**
	 * ProxyAutoDetect leaves the choice to the system (null); else a SOCKS4/SOCKS5 or TUNNEL
	 * firewall, else ProxyServer unless the host is among ProxyExceptions, else no proxy. Sets the
	 * Basic proxy credentials of the chosen HTTP proxy.
	 */
	private Proxy selectProxy(RequestOptions o, String host) {
		// Auto-detection takes precedence over every other proxy and firewall option.
		if (Strings.parseBoolean(o.get("ProxyAutoDetect"), false)) return null;
		String type = o.get("FirewallType");
		String firewall = o.get("FirewallServer");
		// A firewall applies only when both a type and a server are given. An unrecognized type
		// falls through to the ProxyServer rules.
		if (type != null && !Strings.isNullOrEmpty(firewall)) {
			int port = Strings.parseInt(o.get("FirewallPort"), 0);
			// Any type starting with SOCKS maps to Java's single SOCKS proxy type. A port of 0 or
			// an unset port defaults to 1080, and no credentials are attached.
			if (type.toUpperCase().startsWith("SOCKS")) {
				return new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(firewall, port > 0 ? port : 1080));
			}
			if (type.equalsIgnoreCase("TUNNEL")) {
				// A TUNNEL firewall is used as an HTTP proxy, on port 80 by default, and is
				// authenticated with the firewall user and password.
				proxyAuthorization = basic(o.get("FirewallUser"), o.get("FirewallPassword"));
				return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(firewall, port > 0 ? port : 80));
			}
		}
		String server = o.get("ProxyServer");
		// Without a ProxyServer the connection is forced direct rather than left to the system
		// selector.
		if (Strings.isNullOrEmpty(server)) return Proxy.NO_PROXY;
		// Entries are split on ';', trimmed and compared to the host without regard to case, with
		// no wildcards. For example, "localhost; intranet" exempts both names. String.valueOf
		// keeps an absent list from throwing.
		for (String exception : String.valueOf(o.get("ProxyExceptions")).split(";")) {
			if (exception.trim().equalsIgnoreCase(host)) return Proxy.NO_PROXY;
		}
		String scheme = o.get("ProxyAuthScheme");
		// Only an unset or BASIC scheme sets proxy credentials; any other scheme leaves
		// proxyAuthorization unchanged.
		if (scheme == null || scheme.equalsIgnoreCase("BASIC")) {
			proxyAuthorization = basic(o.get("ProxyUser"), o.get("ProxyPassword"));
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server, Strings.parseInt(o.get("ProxyPort"), 80)));
	}

	/** A Basic authorization value, or null without a user. */
	private static String basic(String user, String password) {
		if (Strings.isNullOrEmpty(user)) return null;
		// A null password is sent as empty. For example, user "u" with password "p" encodes "u:p"
		// and gives "Basic dTpw".
		String pair = user + ":" + (password == null ? "" : password);
		return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Trusts the server when its chain holds, or was signed by, the certificate given (PEM text or
	 * a file), or always for "*". The host name is then not checked.
	 */
	private static void trust(HttpsURLConnection conn, String cert) throws IOException, GeneralSecurityException {
		// A value containing a PEM header is parsed as text; any other value is read as a file
		// path. generateCertificates accepts several concatenated certificates.
		Collection<? extends Certificate> accepted = cert.equals("*") ? null
				: CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(
						cert.contains("-----BEGIN") ? cert.getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(Paths.get(cert))));
		X509TrustManager manager = new X509TrustManager() {
			// This context is used only on the client side, so client certificates are always
			// refused.
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("Client certificates are not accepted.");
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (accepted == null) return;
				// The check passes as soon as any certificate in the chain equals, or verifies
				// against the public key of, any accepted certificate. When verify throws, the
				// loop moves on to the next pair.
				for (X509Certificate c : chain) {
					for (Certificate a : accepted) {
						if (c.equals(a)) return;
						try {
							c.verify(a.getPublicKey());
							return;
						} catch (GeneralSecurityException e) {
							// not signed by this one
						}
					}
				}
				throw new CertificateException("The server certificate is not the one given in SSLServerCert.");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		// The custom trust manager replaces the default ones for this connection only. No key
		// managers are given, so no client certificate is offered.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { manager }, null);
		conn.setSSLSocketFactory(context.getSocketFactory());
		conn.setHostnameVerifier((hostName, session) -> true);
	}
}
