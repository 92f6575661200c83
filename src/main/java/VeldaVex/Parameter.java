/*
 * Immutable description of one command parameter: name, java.sql type, value and direction.
 */
package VeldaVex;

/**
 * A named value sent with a command: its java.sql type and its direction (IN 1, INOUT 2, OUT 4).
 */
public class Parameter {
	private final String name;
	private final int dataType;
	private final Object value;
	private final int direction;

	public Parameter(String name, Object value) {
		// The short form is always an IN VARCHAR.
		this(name, java.sql.Types.VARCHAR, value, 1);
	}

	public Parameter(String name, int dataType, Object value, int direction) {
		this.name = name;
		this.dataType = dataType;
		this.value = value;
		this.direction = direction;
	}

	public String getName() { return name; }
	public int getDataType() { return dataType; }
	public Object getValue() { return value; }
	public int getDirection() { return direction; }
}
