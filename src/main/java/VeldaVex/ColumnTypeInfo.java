/*
 * A plain holder that DataTypeResolver.resolve fills and callers read field by field.
 */
package VeldaVex;

/**
 * The size, precision and scale that a DataTypeResolver settled on for a column.
 */
public class ColumnTypeInfo {
	public int columnSize;
	public int precision;
	public int scale;
}
