/*
 * Looks up a column's position in a fixed array of column metadata by a case-insensitive name,
 * optionally narrowed to one table. The array is kept as given and returned as it is.
 */
package VeldaVex;

/**
 * Finds columns of a result by name (and table, when one is given), ignoring case.
 */
public class ColumnListBuilder {
	private final ColumnMetadata[] columns;

	public ColumnListBuilder(ColumnMetadata[] columns) {
		this.columns = columns;
	}

	public ColumnMetadata[] getColumns() {
		return columns;
	}

	/** The 0-based index of the column, or -1. */
	public int indexOf(String name, String table) {
		for (int i = 0; i < columns.length; i++) {
			// A null table matches any table. With duplicate names the first match wins.
			if (columns[i].getName().equalsIgnoreCase(name)
					&& (table == null || table.equalsIgnoreCase(columns[i].getTable()))) return i;
		}
		return -1;
	}
}
