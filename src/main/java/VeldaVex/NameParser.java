/*
 * Parses a dotted name of one to three parts from a token stream into a SqlQualifiedName. Missing
 * leading parts become null.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a name of one to three dotted parts (`name`, `schema.name`, `catalog.schema.name`), each a
 * word or quoted with [..], ".." or `..`.
 */
public class NameParser {

	private NameParser() {
	}

	public static SqlQualifiedName parse(NameTokenizer tokens) throws ConnectorException {
		List<String> parts = new ArrayList<>();
		parts.add(part(tokens));
		while (tokens.peekIs(".")) {
			tokens.next();
			parts.add(part(tokens));
		}
		// The whole name is read before this check, so the message shows every part, e.g.
		// "a.b.c.d".
		if (parts.size() > 3) {
			throw new ConnectorException("Parser", "A name has at most three parts: " + String.join(".", parts) + ".");
		}
		// Pads on the left, so "dbo.t" becomes (null, "dbo", "t") and "t" becomes (null, null,
		// "t").
		while (parts.size() < 3) {
			parts.add(0, null);
		}
		return new SqlQualifiedName(parts.get(0), parts.get(1), parts.get(2));
	}

	private static String part(NameTokenizer tokens) throws ConnectorException {
		NameTokenizer.Token t = tokens.next();
		// Strings, numbers, symbols, parameters and the end of input all fail here; a quoted name
		// yields its unquoted value.
		if (t == null || !t.isName()) {
			throw new ConnectorException("Parser", "A name was expected " + (t == null ? "at the end." : "at '" + t.text + "'."));
		}
		return t.value;
	}
}
