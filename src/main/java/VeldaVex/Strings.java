package VeldaVex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

/**
 * String helpers shared by the core: emptiness and equality tests, MessageFormat formatting, JSON
 * escaping, parsing with defaults and the text forms of values.
 */
public class Strings {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean areEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Formats with MessageFormat; '{' and '}' quote literal braces. With escape set, every argument
	 * is JSON-escaped first.
	 */
	public static String format(String pattern, String[] args, boolean escape) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = escape ? escape(args[i], false) : args[i];
		}
		return new MessageFormat(pattern).format(values);
	}

	public static String format(String pattern, String[] args) {
		return format(pattern, args, false);
	}

	/**
	 * Escapes a value for a JSON string. With unicode set, characters outside ASCII are written as
	 * \\u escapes too. null gives "".
	 */
	public static String escape(String s, boolean unicode) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || (unicode && c > 0x7e)) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text of a value for use between JSON quotes: dates in JDBC escape form, byte arrays as
	 * base64, everything else by toString; escaped. null gives "".
	 */
	public static String toText(Object value, boolean unicode) {
		if (value == null) return "";
		if (value instanceof byte[]) return java.util.Base64.getEncoder().encodeToString((byte[]) value);
		return escape(value.toString(), unicode);
	}

	/**
	 * Removes one pair of surrounding double quotes and, with unescape set, resolves JSON escapes.
	 */
	public static String unquote(String s, boolean unescape) {
		if (s == null || s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"') return s;
		s = s.substring(1, s.length() - 1);
		if (!unescape || s.indexOf('\\') < 0) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 >= s.length()) {
				sb.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String join(String separator, Iterable<String> parts) {
		return String.join(separator, parts);
	}

	public static boolean parseBoolean(String s, boolean defaultValue) {
		if (s == null) return defaultValue;
		s = s.trim();
		if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
		if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
		return defaultValue;
	}

	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String urlEncode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static String getSystemProperty(String name, String defaultValue) {
		try {
			return System.getProperty(name, defaultValue);
		} catch (SecurityException e) {
			return defaultValue;
		}
	}

	/**
	 * The message of an exception, or its class name when it has none.
	 */
	public static String getMessage(Exception e) {
		return e.getMessage() != null ? e.getMessage() : nameOf(e);
	}

	/**
	 * The simple class name of an object.
	 */
	public static String nameOf(Object o) {
		return o.getClass().getSimpleName();
	}
}
