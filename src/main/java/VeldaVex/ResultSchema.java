/*
 * Subclasses supply the columns and map one row object to and from a cursor. The static helpers
 * give them lookup of a column by name, boolean reading and the comma-joined ExtraInfo text.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A fixed result schema: its columns, and the reading and writing of one object per row. Values
 * are found by column name.
 */
public abstract class ResultSchema {

	public abstract SchemaColumn[] getColumns();

	public abstract Vector toRow(Object obj);

	public abstract Object readObject(QueryResult data) throws Exception;

	/** The text of the named column in the current row, or defaultValue when it is absent or null. */
	public static String getString(QueryResult data, String column, String defaultValue) throws Exception {
		ColumnMetadata[] columns = data.getColumns();
		// A linear, case-insensitive scan in which the first matching column wins; the value is
		// then read by its 0-based position.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(column)) {
				Object value = data.getValue(i);
				return value == null ? defaultValue : value.toString();
			}
		}
		return defaultValue;
	}

	public static boolean getBoolean(QueryResult data, String column, boolean defaultValue) throws Exception {
		// An absent or null column reaches Strings.parseBoolean as null, together with the
		// default.
		return Strings.parseBoolean(getString(data, column, null), defaultValue);
	}

	/** ExtraInfo travels as one text of comma-separated entries. */
	public static List parseExtraInfo(String text) {
		// "a,b" gives [a, b], and split drops trailing empty entries. The result is copied into a
		// new ArrayList, so callers may add to it.
		return Strings.isNullOrEmpty(text) ? new ArrayList() : new ArrayList(Arrays.asList(text.split(",")));
	}

	public static String formatExtraInfo(TableInfo table) {
		List extra = table.getExtraInfo();
		// An empty or null list is written as null, not "", and parsing null gives an empty list
		// again.
		return extra == null || extra.isEmpty() ? null : String.join(",", extra);
	}
}
