/*
 * Holds one selected expression and an optional alias, which callers read together; when both
 * exist, the alias takes precedence as the column's name.
 */
package VeldaVex;

/**
 * One column of a SELECT list: its expression and its alias (null when it has none).
 */
public class SelectColumn {
	private final ProcedureArgument expression;
	private final String alias;

	public SelectColumn(ProcedureArgument expression, String alias) {
		this.expression = expression;
		this.alias = alias;
	}

	public ProcedureArgument getExpression() {
		return expression;
	}

	/** The alias, else the column's name, else the literal's value or the expression's text. */
	public String getName() {
		return alias != null ? alias : expression.getValue();
	}
}
