/*
 * Maps option names to ints. getOption reads an option here first and then in the defaults, so an
 * unset BufferSize reads 16384 from RowEncoder.OPTIONS.
 */
package VeldaVex;

import java.util.HashMap;
import java.util.Map;

/**
 * Named integer options of a connection; an option not set here takes the value of the defaults given.
 */
class Settings {
	static final String BUFFER_SIZE = "BufferSize";

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	Settings set(String name, int value) {
		values.put(name, value);
		return this;
	}

	int getOption(String name, Settings defaults) {
		Integer value = values.get(name);
		return value != null ? value : defaults.values.get(name);
	}
}
