/*
 * Maps each SQL symbol to its text; NAME_SEPARATOR is the dot.
 */
package VeldaVex;

/**
 * Symbols of SQL text.
 */
public enum SqlSymbol {
	NAME_SEPARATOR(".");

	public final String text;

	SqlSymbol(String text) {
		this.text = text;
	}
}
