/*
 * Stores parsed options under lower-cased names so that lookups ignore case. A repeated option
 * keeps its last value but its first position, and names come back in first-seen order.
 */
package VeldaVex;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The options of a command line by name (case-insensitive), each with its value or null.
 */
public class CommandLineArgs {
	private final Map<String, String> options = new LinkedHashMap<>();

	void put(String name, String value) {
		options.put(name.toLowerCase(Locale.ROOT), value);
	}

	public boolean hasOption(String name) {
		return options.containsKey(name.toLowerCase(Locale.ROOT));
	}

	Set<String> getNames() {
		return options.keySet();
	}
}
