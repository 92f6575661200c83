/*
 * Parses a SQL command once, in the constructor, into a statement object and records its parameter
 * markers along the way. The tokenizer supplies both the renamed text and a token stream that is
 * read with peek and next. parse dispatches on the first token to the SELECT, call and ALTER TABLE
 * readers. Any other statement becomes a plain statement holding all tokens and the table name
 * found after its verb. Parser failures are stored instead of thrown, so callers test getStatement
 * or getParseError.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import VeldaVex.NameTokenizer.Kind;
import VeldaVex.NameTokenizer.Token;

/**
 * A command, parsed at once: its text with the `?` markers named @p1, @p2, …, the marker names, and
 * the parsed statement, or the parse error when the text could not be parsed.
 */
public class CommandContext {
	/** Statements whose table name follows their verb and some of the SKIPPED words. */
	private static final List<String> NAMING_VERBS = Arrays.asList("INSERT", "UPDATE", "DELETE", "CREATE", "DROP", "ALTER", "TRUNCATE", "MERGE");
	/**
	 * These words are skipped between a naming verb and the table name, as in INSERT INTO t or
	 * CREATE TABLE IF NOT EXISTS t.
	 */
	private static final List<String> SKIPPED = Arrays.asList("INTO", "FROM", "TABLE", "VIEW", "INDEX", "UNIQUE", "IF", "NOT", "EXISTS", "OR", "REPLACE", "TEMPORARY", "PROCEDURE", "ALIAS");

	private final String text;
	private final List<String> parameterNames = new ArrayList<>();
	private SqlStatement statement;
	private Exception parseError;

	public CommandContext(String sql) {
		NameTokenizer tokens = new NameTokenizer(sql);
		text = tokens.getText();
		for (Token t : tokens.getTokens()) {
			// A marker used twice is listed once.
			if (t.kind == Kind.PARAMETER && !parameterNames.contains(t.text)) {
				parameterNames.add(t.text);
			}
		}
		try {
			// Tokenizer errors take the same route as parse errors, so the statement stays null.
			if (tokens.getError() != null) {
				throw error(tokens.getError());
			}
			statement = parse(tokens);
		} catch (ConnectorException e) {
			parseError = e;
		}
	}

	/** The text with each `?` outside strings and quoted names replaced by its name. */
	public String getText() {
		return text;
	}

	/** The marker names in order of first appearance. */
	public List<String> getParameterNames() {
		return parameterNames;
	}

	/** The parsed statement, or null after a parse error. */
	public SqlStatement getStatement() {
		return statement;
	}

	public Exception getParseError() {
		return parseError;
	}

	public SelectStatement getQuery() {
		return statement instanceof SelectStatement ? (SelectStatement) statement : null;
	}

	public ProcedureCall getProcedure() {
		return statement instanceof ProcedureCall ? (ProcedureCall) statement : null;
	}

	public boolean isProcedure() {
		return statement instanceof ProcedureCall;
	}

	private static SqlStatement parse(NameTokenizer in) throws ConnectorException {
		// Every statement keeps the full token list, not only the tokens its reader consumed.
		List<Token> all = in.getTokens();
		Token first = in.next();
		SqlStatement result;
		if (first == null) {
			throw error("The command is empty.");
		} else if (first.is("{")) {
			// The escape form must have CALL right after the brace, and the closing brace right
			// after the call.
			expect(in, "CALL");
			result = parseCall(in, all);
			expect(in, "}");
		} else if (first.is("SELECT")) {
			result = parseSelect(in, all);
		} else if (first.is("EXEC") || first.is("EXECUTE") || first.is("CALL")) {
			result = parseCall(in, all);
		} else if (first.is("ALTER") && skip(in, "TABLE")) {
			result = parseAlterTable(in, all);
		} else {
			// Other statements return at once and skip the leftover-token check below.
			return new SqlStatement(all, nameAfterVerb(first, in));
		}
		// Any number of trailing semicolons is allowed, but any other token left over is an error.
		// For example, the x in 'EXEC p(1) x' is rejected.
		while (skip(in, ";")) {
		}
		if (in.peek() != null) {
			throw error("Unexpected '" + in.peek().text + "'.");
		}
		return result;
	}

	/** SELECT [DISTINCT|ALL] column [[AS] alias], … [FROM name …]; what follows the name is only kept as tokens. */
	private static SqlStatement parseSelect(NameTokenizer in, List<Token> all) throws ConnectorException {
		if (!skip(in, "DISTINCT")) {
			skip(in, "ALL");
		}
		ExpressionList columns = new ExpressionList();
		do {
			List<Token> expr = readExpression(in, true);
			String alias = null;
			int n = expr.size();
			// Example: 'a + b AS total' gives the alias total and the expression 'a + b'. 'price
			// p' gives the alias p through isAlias.
			if (n > 2 && expr.get(n - 2).is("AS") && expr.get(n - 1).isName()) {
				alias = expr.get(n - 1).value;
				expr = expr.subList(0, n - 2);
			} else if (n > 1 && isAlias(expr.get(n - 2), expr.get(n - 1))) {
				alias = expr.get(n - 1).value;
				expr = expr.subList(0, n - 1);
			}
			columns.add(new SelectColumn(toArgument(expr), alias));
		} while (skip(in, ","));
		SqlQualifiedName table = null;
		// FROM must be followed by a name; a subquery or nothing leaves the table null.
		if (skip(in, "FROM") && in.peek() != null && in.peek().isName()) {
			table = NameParser.parse(in);
		}
		// The rest of the statement (joins, WHERE and so on) is consumed unread, so the leftover
		// check in parse never fails for a SELECT.
		while (in.next() != null) {
		}
		return new SelectStatement(all, table, columns);
	}

	/** An alias without AS: a name (not END or NULL) after a value, a name or ')'. */
	private static boolean isAlias(Token previous, Token last) {
		if (!last.isName() || last.is("END") || last.is("NULL")) {
			return false;
		}
		// In 'count(*) n' the ')' makes n an alias, while in 'a - b' the symbol '-' keeps b part
		// of the expression.
		return previous.kind != Kind.SYMBOL || previous.is(")");
	}

	/** name [(] [argument, …] [)], after EXEC, EXECUTE, CALL or {call. */
	private static SqlStatement parseCall(NameTokenizer in, List<Token> all) throws ConnectorException {
		SqlQualifiedName name = NameParser.parse(in);
		ExpressionList args = new ExpressionList();
		// Parentheses are optional: 'EXEC p 1, 2' and 'CALL p(1, 2)' both give two arguments.
		boolean parens = skip(in, "(");
		// An empty list, as in 'p()' or '{call p}', reads no arguments instead of failing in
		// readExpression.
		if (in.peek() != null && !in.peekIs(")") && !in.peekIs("}") && !in.peekIs(";")) {
			do {
				args.add(toArgument(readExpression(in, false)));
			} while (skip(in, ","));
		}
		if (parens) {
			expect(in, ")");
		}
		return new ProcedureCall(all, name, args);
	}

	/** After ALTER TABLE: name RENAME TO new, name RENAME COLUMN old TO new, or any other action kept as tokens. */
	private static SqlStatement parseAlterTable(NameTokenizer in, List<Token> all) throws ConnectorException {
		SqlQualifiedName table = NameParser.parse(in);
		// Any ALTER TABLE action other than RENAME becomes a plain statement naming the table.
		if (!skip(in, "RENAME")) {
			while (in.next() != null) {
			}
			return new SqlStatement(all, table);
		}
		AlterAction action;
		if (skip(in, "COLUMN")) {
			SqlQualifiedName oldColumn = NameParser.parse(in);
			expect(in, "TO");
			action = new RenameColumnAction(oldColumn, NameParser.parse(in));
		} else {
			expect(in, "TO");
			action = new RenameTableAction(NameParser.parse(in));
		}
		return new AlterTableStatement(all, table, action);
	}

	/** The table name of INSERT, UPDATE, DELETE and DDL statements; null for other statements. */
	private static SqlQualifiedName nameAfterVerb(Token verb, NameTokenizer in) throws ConnectorException {
		// Also returns null when the first token is not a word, for example a quoted name or a
		// symbol.
		if (verb.kind != Kind.WORD || !NAMING_VERBS.contains(verb.value.toUpperCase())) {
			return null;
		}
		while (in.peek() != null && in.peek().kind == Kind.WORD && SKIPPED.contains(in.peek().value.toUpperCase())) {
			in.next();
		}
		return in.peek() != null && in.peek().isName() ? NameParser.parse(in) : null;
	}

	/** The tokens up to a ',', ')', '}' or ';' outside parentheses (in a select list, also up to FROM). */
	private static List<Token> readExpression(NameTokenizer in, boolean select) throws ConnectorException {
		List<Token> expr = new ArrayList<>();
		int depth = 0;
		Token t;
		while ((t = in.peek()) != null) {
			// The depth test keeps 'f(a, b)' as one expression, while a comma after it still ends
			// it.
			if (depth == 0 && (t.is(",") || t.is(")") || t.is("}") || t.is(";") || (select && t.is("FROM")))) {
				break;
			}
			// A ')' at depth 0 has already stopped the loop above, so it is left for the caller to
			// close its own parenthesis.
			depth += t.is("(") ? 1 : t.is(")") ? -1 : 0;
			expr.add(in.next());
		}
		// An empty expression, as in 'SELECT , a' or 'CALL p(1,)', is an error.
		if (expr.isEmpty()) {
			throw error("An expression was expected " + (t == null ? "at the end." : "at '" + t.text + "'."));
		}
		return expr;
	}

	/** A literal (a signed number too), a marker, a dotted column name, or else an expression with its text. */
	private static ProcedureArgument toArgument(List<Token> expr) {
		Token t = expr.get(0);
		if (expr.size() == 1) {
			switch (t.kind) {
			case STRING:
				return new ProcedureArgument(ValueType.STRING, t.value);
			case NUMBER:
				return new ProcedureArgument(ValueType.NUMBER, t.value);
			case PARAMETER:
				return new ProcedureArgument(ValueType.PARAMETER, t.text);
			default:
				if (t.is("NULL")) {
					return new ProcedureArgument(ValueType.NULL, null);
				}
			}
		}
		// '-5' arrives as two tokens and becomes the number -5; '+5' drops its sign.
		if (expr.size() == 2 && (t.is("-") || t.is("+")) && expr.get(1).kind == Kind.NUMBER) {
			return new ProcedureArgument(ValueType.NUMBER, (t.is("-") ? "-" : "") + expr.get(1).value);
		}
		// A dotted name alternates names and '.', so it has odd length. For example, 's.t.c' is
		// five tokens and yields its last part, c.
		boolean name = expr.size() % 2 == 1;
		for (int i = 0; i < expr.size() && name; i++) {
			name = i % 2 == 0 ? expr.get(i).isName() : expr.get(i).is(".");
		}
		if (name) {
			return new ProcedureArgument(ValueType.COLUMN, expr.get(expr.size() - 1).value);
		}
		// Anything else is kept as rendered text.
		return new ProcedureArgument(ValueType.EXPRESSION, SqlRenderer.getInstance().render(expr));
	}

	/**
	 * Consumes the next token only when it matches, and reports whether it did.
	 */
	private static boolean skip(NameTokenizer in, String s) {
		if (in.peekIs(s)) {
			in.next();
			return true;
		}
		return false;
	}

	private static void expect(NameTokenizer in, String s) throws ConnectorException {
		// The token is consumed even when it does not match, because the error then ends parsing.
		Token t = in.next();
		if (t == null || !t.is(s)) {
			throw error("'" + s + "' was expected " + (t == null ? "at the end." : "at '" + t.text + "'."));
		}
	}

	private static ConnectorException error(String message) {
		return new ConnectorException("Parser", message);
	}
}
