/*
 * Immutable pair of a ValueType and its text. getLiteral lets a caller test for a literal and use
 * it in one step, returning null for markers, columns and other expressions.
 */
package VeldaVex;

/**
 * A parsed expression: a literal with its value (strings unquoted), a parameter marker with its name,
 * a column with its name, or any other expression with its text.
 */
public class ProcedureArgument {
	private final ValueType type;
	private final String value;

	public ProcedureArgument(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	public ValueType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/** This argument when it is a literal, else null. */
	public ProcedureArgument getLiteral() {
		switch (type) {
		// Only these four kinds count as literals; every other ValueType falls to null.
		case STRING: case NUMBER: case NULL: case DATETIME:
			return this;
		default:
			return null;
		}
	}
}
