/*
 * Immutable description of one parameter: every field is public, final and set once. The
 * constructor's argument order differs from the order the fields are declared in, so callers must
 * follow the constructor signature, not the field list.
 */
package VeldaVex;

/**
 * A declared parameter of a stored procedure; dataType is a java.sql.Types value and direction is
 * IN 1, INOUT 2 or OUT 4.
 */
public class ProcedureParameterInfo {
	public final String catalog, schema, procedure, name, typeName, description;
	public final int direction, dataType, length, precision, scale, ordinal;
	public final boolean nullable;

	public ProcedureParameterInfo(String catalog, String schema, String procedure, String name, int direction,
			String typeName, int dataType, int length, int precision, int scale, boolean nullable,
			String description, int ordinal) {
		this.catalog = catalog;
		this.schema = schema;
		this.procedure = procedure;
		this.name = name;
		this.direction = direction;
		this.typeName = typeName;
		this.dataType = dataType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.description = description;
		this.ordinal = ordinal;
	}

	/**
	 * getName is the only accessor; every other field is read directly.
	 */
	public String getName() {
		return name;
	}
}
