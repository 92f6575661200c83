/*
 * Defines how script definitions are looked up. Libraries are registered first with addImport,
 * each under a prefix and an alias, and resolve then finds a definition by path and type.
 */
package VeldaVex;

/**
 * Finds a script definition by path and type, with libraries imported under a prefix and an alias.
 */
public interface DefinitionResolver {
	void addImport(String libraryId, String prefix, String alias) throws ConnectorException;

	/** The definition, or null when there is none. */
	ScriptDefinition resolve(String path, int type) throws ConnectorException;
}
