/*
 * Immutable record of one listed procedure; all four fields are public, final and set only by the
 * constructor.
 */
package VeldaVex;

/**
 * A stored procedure as the server lists it.
 */
public class ProcedureInfo {
	public final String catalog, schema, name, description;

	public ProcedureInfo(String catalog, String schema, String name, String description) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.description = description;
	}
}
