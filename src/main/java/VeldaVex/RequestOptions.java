/*
 * A TreeMap with CASE_INSENSITIVE_ORDER means set("Token", …) and get("token") reach the same
 * entry; setting a name again replaces its value, and an unset name reads as null.
 */
package VeldaVex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The options of one HTTP request (credentials, custom header, token and connection settings) by
 * case-insensitive name.
 */
public class RequestOptions {
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String get(String name) {
		return values.get(name);
	}

	public void set(String name, String value) {
		values.put(name, value);
	}
}
