/*
 * Wraps an identifier in a dialect's quote characters, using a String.format pattern kept from
 * construction.
 */
package VeldaVex;

/**
 * Puts a dialect's quotes around an identifier whose quote characters are already escaped.
 */
public class IdentifierQuoter {
	private final String format;

	/**
	 * format holds the identifier's place as %s, e.g. "\"%s\"". The parameter marker and the
	 * dialect's flags are accepted as a dialect states them; quoting uses only the format.
	 */
	public IdentifierQuoter(String format, String parameterMarker, boolean... flags) {
		this.format = format;
	}

	public String quote(String identifier) {
		// With the format "[%s]", quote("my col") returns "[my col]". A format without %s returns
		// the format unchanged.
		return String.format(format, identifier);
	}
}
