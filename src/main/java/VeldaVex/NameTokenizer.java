/*
 * Tokenizes SQL text eagerly in the constructor into a list that peek and next then walk. Blanks
 * and comments are skipped. Quoted strings and names are unquoted with doubled closers collapsed,
 * and '?' markers are numbered in order. getText rebuilds the text with those markers named.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens (words, quoted names, strings, numbers, parameter markers, symbols),
 * skipping blanks and comments; each `?` marker is named @p1, @p2, … in order.
 */
public class NameTokenizer {

	/** The kinds of token. */
	public enum Kind {
		WORD, QUOTED, STRING, NUMBER, PARAMETER, SYMBOL
	}

	/** One token: its kind, its text (a `?` marker's is its name), its value (unquoted) and its place. */
	public static class Token {
		public final Kind kind;
		public final String text;
		public final String value;
		public final int start;
		public final int end;

		Token(Kind kind, String text, String value, int start, int end) {
			this.kind = kind;
			this.text = text;
			this.value = value;
			this.start = start;
			this.end = end;
		}

		/** True for a word equal to s ignoring case, or a symbol equal to s. */
		public boolean is(String s) {
			// Word matches ignore case but symbols must match exactly; other kinds never match.
			return kind == Kind.WORD ? value.equalsIgnoreCase(s) : kind == Kind.SYMBOL && text.equals(s);
		}

		/** True for a word or a quoted name. */
		public boolean isName() {
			return kind == Kind.WORD || kind == Kind.QUOTED;
		}
	}

	private final String sql;
	private final List<Token> tokens = new ArrayList<>();
	/**
	 * Index of the next token for peek and next; it only moves forward.
	 */
	private int position = 0;
	/**
	 * Only the last unterminated quote is kept.
	 */
	private String error;
	private int markers = 0;

	public NameTokenizer(String sql) {
		this.sql = sql;
		int i = 0;
		while (i < sql.length()) {
			// scan always returns a position past i, so the loop ends.
			i = scan(i);
		}
	}

	private int scan(int i) {
		char c = sql.charAt(i);
		int n = sql.length();
		if (Character.isWhitespace(c)) {
			return i + 1;
		}
		// A line comment runs to its newline or the end of the text.
		if (sql.startsWith("--", i)) {
			int e = sql.indexOf('\n', i);
			return e < 0 ? n : e + 1;
		}
		// An unterminated block comment swallows the rest of the text without setting an error.
		if (sql.startsWith("/*", i)) {
			int e = sql.indexOf("*/", i + 2);
			return e < 0 ? n : e + 2;
		}
		switch (c) {
		case '\'':
			return quoted(Kind.STRING, i, '\'');
		case '"':
			return quoted(Kind.QUOTED, i, '"');
		case '`':
			return quoted(Kind.QUOTED, i, '`');
		case '[':
			// '[' is closed by ']', so "]]" inside brackets stands for one ']'.
			return quoted(Kind.QUOTED, i, ']');
		case '?':
			// For example "a = ? and b = ?" gives @p1 and @p2, each as both text and value.
			String name = "@p" + (++markers);
			return add(Kind.PARAMETER, i, i + 1, name, name);
		}
		int e = i + 1;
		// '@' followed by word characters is a named parameter kept as written, such as @id; a
		// lone '@' falls through to a symbol.
		if (c == '@' && e < n && isWordChar(sql.charAt(e))) {
			while (e < n && isWordChar(sql.charAt(e))) e++;
			return add(Kind.PARAMETER, i, e, null, null);
		}
		// A number starts with a digit or a dot and then a digit. Dots are taken repeatedly, so
		// "1.5e-3" is one token and so is "1.2.3".
		if (Character.isDigit(c) || (c == '.' && e < n && Character.isDigit(sql.charAt(e)))) {
			while (e < n && (Character.isDigit(sql.charAt(e)) || sql.charAt(e) == '.')) e++;
			// An optional exponent with an optional sign; "1e" still ends after the 'e'.
			if (e < n && (sql.charAt(e) == 'e' || sql.charAt(e) == 'E')) {
				e++;
				if (e < n && (sql.charAt(e) == '+' || sql.charAt(e) == '-')) e++;
				while (e < n && Character.isDigit(sql.charAt(e))) e++;
			}
			return add(Kind.NUMBER, i, e, null, null);
		}
		if (isWordChar(c)) {
			while (e < n && isWordChar(sql.charAt(e))) e++;
			return add(Kind.WORD, i, e, null, null);
		}
		// Two-character operators are tried first; anything else is a one-character symbol.
		for (String symbol : new String[] { "<=", ">=", "<>", "!=", "||" }) {
			if (sql.startsWith(symbol, i)) {
				return add(Kind.SYMBOL, i, i + 2, null, null);
			}
		}
		return add(Kind.SYMBOL, i, e, null, null);
	}

	/** A string or quoted name from i to its closing character; a doubled closing character stands for one. */
	private int quoted(Kind kind, int i, char close) {
		StringBuilder value = new StringBuilder();
		int e = i + 1;
		while (true) {
			if (e >= sql.length()) {
				// The token still runs to the end of the text with what was read so far, so
				// parsing can go on and report getError later.
				error = "Unterminated " + (kind == Kind.STRING ? "string" : "quoted name") + " at position " + i + ".";
				return add(kind, i, e, null, value.toString());
			}
			char c = sql.charAt(e++);
			if (c == close) {
				// A doubled closer stands for one: 'it''s' gives the value it's.
				if (e < sql.length() && sql.charAt(e) == close) {
					e++;
				} else {
					return add(kind, i, e, null, value.toString());
				}
			}
			value.append(c);
		}
	}

	private int add(Kind kind, int start, int end, String text, String value) {
		String source = sql.substring(start, end);
		// Text defaults to the source slice, quotes included; value defaults to the same slice
		// unless an unquoted value is given.
		tokens.add(new Token(kind, text != null ? text : source, value != null ? value : source, start, end));
		return end;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/** The next token without taking it, or null at the end. */
	public Token peek() {
		return position < tokens.size() ? tokens.get(position) : null;
	}

	/** Takes the next token, or returns null at the end. */
	public Token next() {
		return position < tokens.size() ? tokens.get(position++) : null;
	}

	/** True when the next token is a word equal to s ignoring case, or the symbol s. */
	public boolean peekIs(String s) {
		Token t = peek();
		return t != null && t.is(s);
	}

	public List<Token> getTokens() {
		return tokens;
	}

	/** The text with each `?` marker replaced by its name. */
	public String getText() {
		StringBuilder buf = new StringBuilder();
		int last = 0;
		for (Token t : tokens) {
			// Only '?' markers are replaced; @name parameters and any '?' inside strings or quoted
			// names stay as written.
			if (t.kind == Kind.PARAMETER && sql.charAt(t.start) == '?') {
				buf.append(sql, last, t.start).append(t.text);
				last = t.end;
			}
		}
		// For example "select ?, ?" becomes "select @p1, @p2".
		return buf.append(sql.substring(last)).toString();
	}

	/** The message of an unterminated string or quoted name, else null. */
	public String getError() {
		return error;
	}
}
