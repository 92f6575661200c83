/*
 * Holds one catalog's name, set once at construction.
 */
package VeldaVex;

/**
 * A catalog as the server lists it.
 */
public class CatalogInfo {
	public final String name;

	public CatalogInfo(String name) {
		this.name = name;
	}
}
