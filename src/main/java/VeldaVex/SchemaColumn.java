/*
 * Describes one column of a fixed result layout by value in final fields; the two-argument
 * constructor makes a VARCHAR column of size 2000.
 */
package VeldaVex;

/**
 * A column of a fixed result schema: its name, ordinal, java.sql type and size.
 */
public class SchemaColumn {
	public final String name;
	public final int ordinal;
	public final int dataType;
	public final int size;

	public SchemaColumn(String name, int ordinal) {
		this(name, ordinal, java.sql.Types.VARCHAR, 2000);
	}

	public SchemaColumn(String name, int ordinal, int dataType, int size) {
		this.name = name;
		this.ordinal = ordinal;
		this.dataType = dataType;
		this.size = size;
	}
}
