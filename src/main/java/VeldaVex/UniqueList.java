/*
 * Keeps values in the order they arrive, but stores only the first value for each key; keys are
 * compared without case through a TreeMap, so "Id" and "ID" count once. getItems returns the live
 * list.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UniqueList<T> {
		private static final Object PRESENT = new Object();

		private Map<String, Object> seen =
				new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

		private List<T> items = new ArrayList<T>();

		public void addIfAbsent(String key, T value) {

			if (!seen.containsKey(key)) {

				seen.put(key, PRESENT);
				items.add(value);

			}
		}

		public List<T> getItems() {
			return items;
		}
	}
