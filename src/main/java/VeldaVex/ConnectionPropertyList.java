/*
 * Splits the flat string table into consecutive groups of FIELDS entries, one PropertyValue per
 * group. A trailing partial group is dropped.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The driver's connection properties, made from the flat table of 18 fields per property.
 */
public class ConnectionPropertyList extends ArrayList<PropertyValue> {
	public static final int FIELDS = 18;

	public ConnectionPropertyList(String[] flat) {
		for (int i = 0; i + FIELDS <= flat.length; i += FIELDS) {
			add(new PropertyValue(Arrays.copyOfRange(flat, i, i + FIELDS)));
		}
	}
}
