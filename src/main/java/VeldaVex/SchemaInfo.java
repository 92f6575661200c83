/*
 * Pairs a schema's name with its catalog in two final fields.
 */
package VeldaVex;

/**
 * A schema as the server lists it.
 */
public class SchemaInfo {
	public final String catalog, name;

	public SchemaInfo(String catalog, String name) {
		this.catalog = catalog;
		this.name = name;
	}
}
