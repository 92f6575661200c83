/*
 * Reads and rewrites a column's list of key=value text entries. It can find a value by key, list
 * the keys, or substitute values from a lookup table, and it always splits an entry at its first
 * '='.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Works on a column's list of `key=value` entries.
 */
public class ColumnMapper {

	public static List<String> getMapping(ColumnMetadata column) {
		return column.getValues();
	}

	/** The value of the first entry with this key (case-insensitive), or null. */
	public static String findValue(List<String> values, String key) {
		if (values == null) return null;
		for (String entry : values) {
			int eq = entry.indexOf('=');
			// Only the first '=' splits the entry, so "a=b=c" under key "a" gives "b=c". An entry
			// without '=' never matches.
			if (eq >= 0 && entry.substring(0, eq).equalsIgnoreCase(key)) return entry.substring(eq + 1);
		}
		return null;
	}

	public static String[] getKeys(List<String> values) {
		List<String> keys = new ArrayList<>();
		if (values != null) {
			for (String entry : values) {
				int eq = entry.indexOf('=');
				// An entry without '=' counts as a key in its entirety.
				keys.add(eq >= 0 ? entry.substring(0, eq) : entry);
			}
		}
		return keys.toArray(new String[0]);
	}

	/** A new list in which every entry whose key the table holds takes the table's value. */
	public static List<String> resolveValues(List<String> values, Hashtable resolved) {
		if (values == null) return null;
		List<String> result = new ArrayList<>();
		for (String entry : values) {
			int eq = entry.indexOf('=');
			String key = eq >= 0 ? entry.substring(0, eq) : entry;
			// Unlike findValue, the lookup is by exact key. An entry whose key is absent from the
			// table is kept unchanged.
			Object value = resolved == null ? null : resolved.get(key);
			result.add(value != null ? key + "=" + value : entry);
		}
		return result;
	}
}
