/*
 * Holds a script's path and its integer type; ScriptLibrary keys its definitions on the two
 * together.
 */
package VeldaVex;

/**
 * A script definition of a library: its path and its type.
 */
public class ScriptDefinition {
	private final String path;
	private final int type;

	public ScriptDefinition(String path, int type) {
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
