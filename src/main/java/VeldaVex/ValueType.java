package VeldaVex;

/**
 * The kind of a parsed expression: a literal, a parameter marker, a column name or any other expression.
 */
public enum ValueType {
	STRING, NUMBER, NULL, DATETIME, PARAMETER, COLUMN, EXPRESSION
}
