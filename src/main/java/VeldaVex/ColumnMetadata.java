/*
 * A read-only view of one result column: its position, the catalog, schema and table it comes
 * from, its name, its java.sql type code with size, precision and scale, its flags, and the
 * key=value entries that ColumnMapper reads.
 */
package VeldaVex;

import java.util.List;

/**
 * Describes one column of a result: where it comes from, its java.sql type and its size.
 */
public interface ColumnMetadata {
	int getIndex();
	String getCatalog();
	String getSchema();
	String getTable();
	String getPublicTable();
	String getName();
	int getDataType();
	int getSubType();
	int getSize();
	int getPrecision();
	int getScale();
	boolean isReadOnly();
	boolean isAutoIncrement();
	boolean isNullable();
	boolean isFlagged();
	String getDefaultValue();
	String getDescription();
	List<String> getValues();
}
