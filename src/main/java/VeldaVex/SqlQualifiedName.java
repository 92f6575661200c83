/*
 * Keeps the one to three parts of a name, where only the name is expected to be present, and joins
 * them for display or for a procedure call.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * A table or procedure name with its optional catalog and schema, unquoted.
 */
public class SqlQualifiedName {
	private final String catalog;
	private final String schema;
	private final String name;

	public SqlQualifiedName(String name) {
		this(null, null, name);
	}

	public SqlQualifiedName(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/** The parts that are given, catalog first. */
	public String[] getParts() {
		List<String> parts = new ArrayList<>();
		for (String part : new String[] { catalog, schema, name }) {
			if (part != null) {
				parts.add(part);
			}
		}
		// Only null parts are skipped, so an empty string stays as a part; catalog null, schema
		// dbo and name t give [dbo, t].
		return parts.toArray(new String[0]);
	}

	/** The given parts joined by dots. */
	public String getDisplayName() {
		// The example above gives dbo.t; a part that contains a dot is not quoted.
		return String.join(".", getParts());
	}

	/** The name sent to the server: "schema.name" when a schema is given, else the name. */
	public String getProcedureName() {
		// The catalog is dropped even when it is given; with a null schema only the name goes, so
		// name p gives p.
		return schema != null ? schema + "." + name : name;
	}
}
