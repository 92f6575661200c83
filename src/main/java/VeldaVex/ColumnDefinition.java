/*
 * Carries one column's description as immutable fields, set once by a 22-argument constructor and
 * read through ColumnMetadata getters. The values list is stored as given, so whoever built it and
 * whoever calls getValues share the same list.
 */
package VeldaVex;

import java.util.List;

/**
 * The column description that results carry. values holds the column's `key=value` entries.
 */
public class ColumnDefinition implements ColumnMetadata {
	private final int index;
	private final String catalog, schema, table, publicTable, name, publicName;
	private final int dataType, subType, size, precision, scale;
	private final boolean key, readOnly, autoIncrement, nullable, unique, hidden, flagged;
	private final String defaultValue, description;
	private final List<String> values;

	/**
	 * Arguments are positional and many share a type: the boolean run is key, readOnly,
	 * autoIncrement, nullable, unique, hidden, flagged, and the strings are catalog, schema,
	 * table, publicTable, name, publicName, so the compiler does not catch a shifted argument.
	 */
	public ColumnDefinition(int index, String catalog, String schema, String table, String publicTable,
			String name, String publicName, int dataType, int subType, int size, int precision, int scale,
			boolean key, boolean readOnly, boolean autoIncrement, boolean nullable, boolean unique,
			boolean hidden, boolean flagged, String defaultValue, String description, List<String> values) {
		this.index = index;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.publicTable = publicTable;
		this.name = name;
		this.publicName = publicName;
		this.dataType = dataType;
		this.subType = subType;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
		this.key = key;
		this.readOnly = readOnly;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
		this.unique = unique;
		this.hidden = hidden;
		this.flagged = flagged;
		this.defaultValue = defaultValue;
		this.description = description;
		this.values = values;
	}

	public int getIndex() { return index; }
	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getTable() { return table; }
	public String getPublicTable() { return publicTable; }
	public String getName() { return name; }
	/**
	 * dataType and subType are passed through unchanged; CallableParameterInfo, for one, gives a
	 * subType of 0.
	 */
	public int getDataType() { return dataType; }
	public int getSubType() { return subType; }
	public int getSize() { return size; }
	public int getPrecision() { return precision; }
	public int getScale() { return scale; }
	public boolean isReadOnly() { return readOnly; }
	public boolean isAutoIncrement() { return autoIncrement; }
	public boolean isNullable() { return nullable; }
	public boolean isFlagged() { return flagged; }
	public String getDefaultValue() { return defaultValue; }
	public String getDescription() { return description; }
	public List<String> getValues() { return values; }
}
