/*
 * A plain mutable holder with public fields and no checks. A new spec is nullable and has no key
 * or uniqueness constraint until those fields are set.
 */
package VeldaVex;

/**
 * A column as a CREATE TABLE defines it: name, java.sql type with precision and scale, and its
 * constraints. identity is set (non-empty) for an identity column; defaultValue is SQL text.
 */
public class ColumnSpec {
	public String name;
	public int dataType;
	public int precision;
	public int scale;
	public boolean nullable = true;
	public boolean primaryKey;
	public boolean unique;
	public String identity;
	public String defaultValue;
}
