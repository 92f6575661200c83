/*
 * Keeps a tree of libraries, each holding its own definitions in a map and its child libraries in
 * a list. findLibrary looks only among the direct children and compares QualifiedName values
 * parsed from the ids. findDefinition looks only in this library, never in its children.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A script library with an id (name@domain/version): its definitions by path and type, and the
 * libraries it holds, found by id without regard to version or case.
 */
public class ScriptLibrary {
	private final QualifiedName id;
	private final List<ScriptLibrary> libraries = new ArrayList<>();
	private final Map<String, ScriptDefinition> definitions = new HashMap<>();

	public ScriptLibrary(String id) {
		this.id = new QualifiedName(id);
	}

	public void addLibrary(ScriptLibrary library) {
		// Duplicates are kept in the list, and findLibrary returns the one that was added first.
		libraries.add(library);
	}

	/** The first library held whose id has the same name and domain, or null. */
	public ScriptLibrary findLibrary(String libraryId) {
		QualifiedName wanted = new QualifiedName(libraryId);
		for (ScriptLibrary library : libraries) {
			if (library.id.equals(wanted)) {
				return library;
			}
		}
		return null;
	}

	public void addDefinition(ScriptDefinition definition) {
		// The key joins type and path, so type 2 with path lib/a.js gives 2:lib/a.js; adding
		// another definition with the same pair replaces the earlier one.
		definitions.put(definition.getType() + ":" + definition.getPath(), definition);
	}

	public ScriptDefinition findDefinition(String path, int type) {
		return definitions.get(type + ":" + path);
	}
}
