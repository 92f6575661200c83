/*
 * Describes the eight columns of a table listing and converts between rows and TableInfo. toRow
 * writes a TableInfo into a Vector in COLUMNS order, and readTable reads one QueryResult row by
 * column name. ExtraInfo travels as text: parseExtraInfo turns it into a list when reading, and
 * formatExtraInfo turns the entry back into text when writing.
 */
package VeldaVex;

import java.util.List;
import java.util.Vector;

class TablesResultSchema extends ResultSchema {

	/**
	 * The second argument is the column position, which matches the order of the add calls in
	 * toRow; changing one means changing the other.
	 */
	public static SchemaColumn CATALOG_NAME = new SchemaColumn("CatalogName", 0);
	public static SchemaColumn SCHEMA_NAME = new SchemaColumn("SchemaName", 1);
	public static SchemaColumn TABLE_NAME = new SchemaColumn("TableName", 2);
	public static SchemaColumn TABLE_TYPE = new SchemaColumn("TableType", 3);
	public static SchemaColumn PROPERTIES = new SchemaColumn("Properties", 4);
	public static SchemaColumn REMARK = new SchemaColumn("Remark", 5);
	public static SchemaColumn IS_HIDDEN = new SchemaColumn("IsHidden", 6);
	public static SchemaColumn EXTRA_INFO = new SchemaColumn("ExtraInfo", 7, 12, 65535);

	/**
	 * A public, non-final static array that getColumns returns as the same instance each time.
	 */
	public static SchemaColumn[] COLUMNS = {
		CATALOG_NAME,
		SCHEMA_NAME,
		TABLE_NAME,
		TABLE_TYPE,
		PROPERTIES,
		REMARK,
		IS_HIDDEN,
		EXTRA_INFO
	};

	@Override
	public SchemaColumn[] getColumns() {
		return COLUMNS;
	}


	@Override
	public Vector toRow(Object obj) {

		TableInfo entry = (TableInfo) obj;
		Vector row = new Vector();

		row.add(entry.getCatalog());
		row.add(entry.getSchema());
		row.add(entry.getName());
		row.add(entry.getType());
		row.add(entry.getProperties());
		row.add(entry.getRemark());
		// The boolean is added as a Boolean, so the row holds an object rather than a string in
		// this column.
		row.add(entry.isHidden());
		row.add(formatExtraInfo(entry));

		return row;
	}


	public TableInfo readTable(QueryResult data) throws Exception {

		// Columns missing from the row default to null, and IsHidden defaults to false.
		String catalog = getString(data, CATALOG_NAME.name, null);
		String schema = getString(data, SCHEMA_NAME.name, null);
		String name = getString(data, TABLE_NAME.name, null);
		String type = getString(data, TABLE_TYPE.name, null);
		String props = getString(data, PROPERTIES.name, null);
		String remark = getString(data, REMARK.name, null);
		boolean hidden = getBoolean(data, IS_HIDDEN.name, false);

		List extra = parseExtraInfo(
				getString(data, EXTRA_INFO.name, null)
		);

		return new TableInfo(
				catalog,
				schema,
				name,
				type,
				props,
				remark,
				hidden,
				extra
		);
	}

	
	@Override
	public Object readObject(QueryResult data) throws Exception {
		return readTable(data);
	}
}
