/*
 * Finds script definitions by path, searching three tiers in turn: aliased imports, then every
 * imported library, then the parent resolver. addImport fetches a library from the registry, adds
 * it once to the plain search list, and records an aliased entry only when a prefix is given.
 * resolve splits the path at its first dot into an alias and a remainder. Imports added later win
 * over earlier ones that share an alias.
 */
package VeldaVex;

import java.util.Vector;

class ImportResolver implements DefinitionResolver {

    /**
     * Ties an alias and a prefix to a library; the alias is never null, because addImport turns
     * null into "".
     */
    class ImportEntry {

        public ScriptLibrary library;
        public String prefix;
        public String alias;

        public ImportEntry(String alias, String prefix, ScriptLibrary library) {
            this.alias = alias;
            this.prefix = prefix;
            this.library = library;
        }
    }

    /**
     * Each distinct library, in the order it was first imported; findInLibraries searches them in
     * that order and returns the first match.
     */
    private Vector<ScriptLibrary> libraries = new Vector<>();
    private Vector<ImportEntry> imports = new Vector<>();

    private ScriptLibrary libraryRegistry = null;
    private DefinitionResolver parent = null;

    // ********************************************************************************************
    // * CONSTRUCTORS
    // ********************************************************************************************
    public ImportResolver(DefinitionResolver parent, ScriptLibrary libraryRegistry) {
        this.parent = parent;
        this.libraryRegistry = libraryRegistry;
    }

    // ********************************************************************************************
    // * METHODS
    // ********************************************************************************************
    @Override
    public void addImport(String libraryId, String prefix, String alias) throws ConnectorException {
        ScriptLibrary library = libraryRegistry.findLibrary(libraryId);

        // An unknown id fails before anything is recorded, so a failed import leaves both lists
        // unchanged.
        if (library == null) {
            throw new ConnectorException("rsb:import", "Could not find the library '" + libraryId + "'.");
        } else {
        	if (!libraries.contains(library)) {
            	libraries.add(library);
        	}
        }

        // With "" stored in place of null, the equals check in findImported cannot throw, and a
        // path without a dot (whose head is "") matches these imports.
        if (alias == null) {
            alias = "";
        }

        // Without a prefix the library can still be found by full path through the libraries list,
        // but never through an alias.
        if (!Strings.isNullOrEmpty(prefix)) {
            imports.add(new ImportEntry(alias, prefix, library));
        }
    }

    private ScriptDefinition findInLibraries(String path, int type) throws ConnectorException {

        for (int i = 0; i < libraries.size(); i++) {
            ScriptLibrary library = libraries.get(i);

            ScriptDefinition def = library.findDefinition(path, type);

            if (def != null) {
                return def;
            }
        }

        return null;
    }

    @Override
    public ScriptDefinition resolve(String path, int type) throws ConnectorException {
        
        ScriptDefinition definition = null;

        String head = "";
        String tail = path;

        // Only a dot after the first character splits the path: "ui.button" gives head "ui" and
        // tail "button", while "button" or ".button" keeps head "" and the whole path as tail.
        int index = path.indexOf('.');
        if (index > 0) {
            head = path.substring(0, index);
            tail = path.substring(index + 1);
        }

        // head is never null here, so the alias lookup always runs, using "" for paths that have
        // no dot.
        if (head != null) {
            definition = findImported(head, tail, type);
        }

        if (definition == null) {
            definition = findInLibraries(path, type);
        }

        if (definition == null) {
            // Receives the full original path; parent must be non-null whenever neither earlier
            // tier finds a match.
            definition = parent.resolve(path, type);
        }

        return definition;
    }

    private ScriptDefinition findImported(String alias, String path, int type)
            throws ConnectorException {

        ScriptDefinition definition = null;

        // Scans newest first. If A is imported with prefix "p" and alias "x", then B with prefix
        // "q" and alias "x", then "x.f" tries "q.f" in B before "p.f" in A.
        for (int i = imports.size() - 1; i >= 0; i--) {
            ImportEntry entry = imports.get(i);

            if (entry.alias.equals(alias)) {
                String globalPath = entry.prefix + "." + path;
                definition = entry.library.findDefinition(globalPath, type);

                if (definition != null) {
                    return definition;
                }
            }
        }

        return null;
    }
}
