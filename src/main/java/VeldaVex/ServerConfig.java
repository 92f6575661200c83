/*
 * Gives access to named string properties and to the DateFormatter that a connection uses.
 */
package VeldaVex;

/**
 * Read access to the settings of a connection.
 */
public interface ServerConfig {
	String getProperty(String name);

	DateFormatter getDateFormatter();
}
