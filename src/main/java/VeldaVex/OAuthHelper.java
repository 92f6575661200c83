package VeldaVex;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.UUID;

/**
 * Puts the OAuth access token of a connection into the request options under "token". With
 * InitiateOAuth OFF the token is the OAuthAccessToken property; with REFRESH and GETANDREFRESH
 * the tokens are kept at OAuthSettingsLocation (a file, or memory://name for this process), an
 * expired or missing access token is renewed with the refresh token, and GETANDREFRESH without
 * any token runs the authorization-code flow through CallbackURL.
 */
public class OAuthHelper {
	private static final String ACCESS = "OAuthAccessToken";
	private static final String REFRESH = "OAuthRefreshToken";
	private static final String EXPIRES = "OAuthTokenExpiresAt";
	private static final Hashtable<String, Properties> memory = new Hashtable<>();

	public static void applyAuthorization(ConnectionSettings settings, RequestOptions options, String clientId,
			String clientSecret, String callbackUrl) throws ConnectorException {
		String mode = settings.getProperty("InitiateOAuth");
		// In OFF mode no settings location is read or written, and no token is refreshed.
		if (Strings.equalsIgnoreCase("OFF", mode)) {
			String token = settings.getProperty(ACCESS);
			if (Strings.isNullOrEmpty(token))
				throw new ConnectorException("OAuth", "OAuthAccessToken needs to be specified when InitiateOAuth is OFF.");
			options.set("token", token);
			return;
		}
		String version = settings.getProperty(ConnectHelper.SERVER_VERSION_PROPERTY);
		// Missing client credentials and URLs fall back to values derived from the server version.
		if (Strings.isNullOrEmpty(clientId)) clientId = ConnectHelper.getShortEncoded(version);
		if (Strings.isNullOrEmpty(clientSecret)) clientSecret = ConnectHelper.getLongEncoded(version);
		// A non-empty CallbackURL property overrides the callback URL passed in.
		if (!Strings.isNullOrEmpty(settings.getProperty("CallbackURL"))) callbackUrl = settings.getProperty("CallbackURL");
		String tokenUrl = settings.getProperty("OAuthAccessTokenURL");
		if (Strings.isNullOrEmpty(tokenUrl)) tokenUrl = ConnectHelper.getTokenUrl(version);

		String location = settings.getProperty("OAuthSettingsLocation");
		Properties stored = load(location);
		// Stored tokens take precedence; the connection properties only fill in what is absent.
		if (!stored.containsKey(ACCESS) && !Strings.isNullOrEmpty(settings.getProperty(ACCESS)))
			stored.setProperty(ACCESS, settings.getProperty(ACCESS));
		if (!stored.containsKey(REFRESH) && !Strings.isNullOrEmpty(settings.getProperty(REFRESH)))
			stored.setProperty(REFRESH, settings.getProperty(REFRESH));

		// An expiry of 0 means none is known, and such a token counts as valid as long as it
		// exists.
		long expires = Long.parseLong(stored.getProperty(EXPIRES, "0"));
		boolean valid = stored.containsKey(ACCESS) && (expires == 0 || expires > System.currentTimeMillis());
		if (!valid) {
			String body;
			// A refresh token is always preferred over a new sign-in, in every mode.
			if (stored.containsKey(REFRESH)) {
				body = "grant_type=refresh_token&refresh_token=" + Strings.urlEncode(stored.getProperty(REFRESH));
			} else if (Strings.equalsIgnoreCase("GETANDREFRESH", mode)) {
				String authorizeUrl = settings.getProperty("OAuthAuthorizationURL");
				if (Strings.isNullOrEmpty(authorizeUrl)) authorizeUrl = ConnectHelper.getAuthorizeUrl(version);
				String code = authorize(authorizeUrl, clientId, callbackUrl);
				body = "grant_type=authorization_code&code=" + Strings.urlEncode(code)
						+ "&redirect_uri=" + Strings.urlEncode(callbackUrl);
			} else {
				// Reached in REFRESH mode, or any mode other than OFF and GETANDREFRESH, when no
				// token can be renewed.
				throw new ConnectorException("OAuth", "No OAuth token is stored at " + location + " and none was given.");
			}
			// The client credentials go in the form body for both grant types.
			body += "&client_id=" + Strings.urlEncode(clientId) + "&client_secret=" + Strings.urlEncode(clientSecret);
			requestToken(settings, tokenUrl, body, stored);
			// Saved only after requestToken has succeeded, because it throws otherwise.
			save(location, stored);
		}
		options.set("token", stored.getProperty(ACCESS));
	}

	/** Posts a grant to the token endpoint and keeps the tokens it answers. */
	private static void requestToken(ConnectionSettings settings, String tokenUrl, String body, Properties stored)
			throws ConnectorException {
		RequestOptions options = RequestOptionsFactory.create();
		// Applies the connection's settings to a fresh set of options for this token request.
		SettingsApplier.apply(options, settings);
		HttpRequest request = new HttpRequest(options);
		request.setUrl(tokenUrl);
		request.setContentType("application/x-www-form-urlencoded");
		// The token request carries no authorization scheme; the client credentials in the body
		// identify the client.
		request.setAuthScheme("NONE");
		HttpClient client = new HttpClient(request);
		client.setBody(body);
		JsonReader json = new JsonReader(new JsonResponseReader().read(client));
		json.setPath("/json/access_token");
		String access = json.getText();
		if (Strings.isNullOrEmpty(access)) throw new ConnectorException("OAuth", "The token endpoint returned no access token.");
		stored.setProperty(ACCESS, access);
		json.setPath("/json/refresh_token");
		// When the answer has no new refresh token, the old one is kept.
		if (!Strings.isNullOrEmpty(json.getText())) stored.setProperty(REFRESH, json.getText());
		json.setPath("/json/expires_in");
		int seconds = Strings.parseInt(json.getText(), 0);
		// For example expires_in 3600 gives now plus 3,600,000 ms; a missing or non-positive value
		// stores 0, which counts as never expiring.
		stored.setProperty(EXPIRES, String.valueOf(seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0));
	}

	/**
	 * Opens the authorization URL in the desktop browser, or prints it on standard error, and waits
	 * on the callback URL's port for the redirect that carries the code.
	 */
	private static String authorize(String authorizeUrl, String clientId, String callbackUrl) throws ConnectorException {
		String state = UUID.randomUUID().toString();
		String url = authorizeUrl + (authorizeUrl.contains("?") ? "&" : "?") + "response_type=code&client_id="
				+ Strings.urlEncode(clientId) + "&redirect_uri=" + Strings.urlEncode(callbackUrl) + "&state=" + state;
		URI callback = URI.create(callbackUrl);
		// Listens on the callback URL's port, or 80 when it has none, and binds before the browser
		// opens so the redirect can't arrive early.
		try (ServerSocket server = new ServerSocket(callback.getPort() > 0 ? callback.getPort() : 80)) {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(URI.create(url));
			else
				System.err.println("Open this URL to sign in: " + url);
			// A request with neither code nor error gets the failure page, and the loop waits for
			// the next connection.
			while (true) {
				try (Socket socket = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
					String code = null, error = null;
					int q = line == null ? -1 : line.indexOf('?');
					if (q >= 0) {
						// From a request line such as "GET /cb?code=abc&state=x HTTP/1.1", the
						// query runs from '?' up to the last space.
						for (String pair : line.substring(q + 1, line.lastIndexOf(' ')).split("&")) {
							String[] kv = pair.split("=", 2);
							String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
							if (kv[0].equals("code")) code = value;
							if (kv[0].equals("error")) error = value;
						}
					}
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n"
							+ (code != null ? "Signed in. You can close this window." : "Sign-in failed.")).getBytes(StandardCharsets.UTF_8));
					out.flush();
					if (code != null) return code;
					if (error != null) throw new ConnectorException("OAuth", "The sign-in failed: " + error);
				}
			}
		} catch (ConnectorException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectorException("OAuth", "The sign-in failed: " + e.getMessage(), e);
		}
	}

	/** The file that a location names; %APPDATA% is taken from the environment, else the home directory. */
	private static File file(String location) {
		String appData = System.getenv("APPDATA");
		// For example "%APPDATA%\app\oauth.txt" resolves under APPDATA, or under the home
		// directory when that variable is unset.
		location = location.replace("%APPDATA%", appData != null ? appData : System.getProperty("user.home"));
		// Backslashes become the platform separator, so Windows-style paths also work elsewhere.
		return new File(location.replace('\\', File.separatorChar));
	}

	private static Properties load(String location) throws ConnectorException {
		Properties stored = new Properties();
		if (location.startsWith("memory://")) {
			Properties kept = memory.get(location);
			// A copy, so changes stay local until save.
			if (kept != null) stored.putAll(kept);
			return stored;
		}
		File f = file(location);
		// A missing file gives empty settings, which leads to a refresh or a sign-in.
		if (f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				stored.load(in);
			} catch (Exception e) {
				throw new ConnectorException("OAuth", "Cannot read the OAuth settings at " + location + ": " + e.getMessage(), e);
			}
		}
		return stored;
	}

	private static void save(String location, Properties stored) throws ConnectorException {
		if (location.startsWith("memory://")) {
			Properties kept = new Properties();
			kept.putAll(stored);
			memory.put(location, kept);
			return;
		}
		File f = file(location);
		try {
			// Missing parent directories are created first, so a new location can be written.
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				stored.store(out, null);
			}
		} catch (Exception e) {
			throw new ConnectorException("OAuth", "Cannot save the OAuth settings at " + location + ": " + e.getMessage(), e);
		}
	}
}
