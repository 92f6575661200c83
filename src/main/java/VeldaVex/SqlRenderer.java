/*
 * Rebuilds SQL text from a statement's token list through one shared instance, choosing the
 * spacing from each token and the one before it.
 */
package VeldaVex;

import java.util.List;

/**
 * Writes a parsed statement back as SQL text from its tokens, `?` markers by their names.
 */
public class SqlRenderer {
	private static final SqlRenderer INSTANCE = new SqlRenderer();

	public static SqlRenderer getInstance() {
		return INSTANCE;
	}

	public String render(SqlStatement statement) {
		return render(statement.getTokens());
	}

	/** Tokens separated by one blank, but none before ',', '.', ')', '}', none after '(', '.', '{', and none between a name and '('. */
	String render(List<NameTokenizer.Token> tokens) {
		StringBuilder buf = new StringBuilder();
		NameTokenizer.Token previous = null;
		for (NameTokenizer.Token t : tokens) {
			// Tokens f ( a , b ) give f(a, b), and s . t gives s.t; the first token never gets a
			// leading blank.
			boolean tight = t.is(",") || t.is(".") || t.is(")") || t.is("}") || previous == null
					|| previous.is("(") || previous.is(".") || previous.is("{") || (t.is("(") && previous.isName());
			if (!tight) {
				buf.append(' ');
			}
			buf.append(t.text);
			previous = t;
		}
		return buf.toString();
	}
}
