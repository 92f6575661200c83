/*
 * The table is loaded on the first lookup and cached in a static field, and synchronization makes
 * that load happen once. A linear scan returns the first match, or null.
 */
package VeldaVex;

/**
 * Finds a connection property of the driver's table by name, ignoring case.
 */
public class PropertyRegistry {
	private static ConnectionPropertyList properties;

	public static synchronized PropertyValue lookup(String name) {
		if (properties == null) properties = ConnectDriverInfo.getConnectionProperties();
		for (PropertyValue property : properties) {
			if (property.getName().equalsIgnoreCase(name)) return property;
		}
		return null;
	}
}
