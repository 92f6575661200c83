/*
 * Reads a fixed list of property names from the connection and sets each value that is not null or
 * empty on the request options.
 */
package VeldaVex;

/**
 * Copies the connection properties that shape an HTTP request (timeout, certificate, proxy and
 * firewall) into the request options, under the same names.
 */
public class SettingsApplier {
	/**
	 * Adding a name here is enough for that property to reach requests, since the same name is
	 * used on both sides; a null or empty value is skipped, so the option of that name is left as
	 * it was.
	 */
	private static final String[] NAMES = { "Timeout", "SSLServerCert", "ProxyAutoDetect", "ProxyServer",
			"ProxyPort", "ProxyAuthScheme", "ProxyUser", "ProxyPassword", "ProxySSLType", "ProxyExceptions",
			"FirewallType", "FirewallServer", "FirewallPort", "FirewallUser", "FirewallPassword" };

	public static void apply(RequestOptions options, ConnectionSettings settings) {
		for (String name : NAMES) {
			String value = settings.getProperty(name);
			if (!Strings.isNullOrEmpty(value)) options.set(name, value);
		}
	}
}
