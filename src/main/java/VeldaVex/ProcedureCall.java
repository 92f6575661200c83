/*
 * Passes the token list and the procedure's qualified name up to SqlStatement, and keeps the
 * argument list itself for getArguments.
 */
package VeldaVex;

import java.util.List;

/**
 * A parsed procedure call (EXEC, CALL or {call}): the procedure's name and its arguments (ProcedureArgument).
 */
public class ProcedureCall extends SqlStatement {
	private final ExpressionList arguments;

	public ProcedureCall(List<NameTokenizer.Token> tokens, SqlQualifiedName procedure, ExpressionList arguments) {
		super(tokens, procedure);
		this.arguments = arguments;
	}

	public ExpressionList getArguments() {
		return arguments;
	}
}
