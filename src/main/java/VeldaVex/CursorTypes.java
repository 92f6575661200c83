/*
 * Constants only; the class cannot be instantiated.
 */
package VeldaVex;

/**
 * The cursor types a statement hands to MetadataProvider.buildRequest, and the schema-only flag.
 */
public final class CursorTypes {
	public static final int FORWARD_ONLY = 2;
	/** Added to the cursor type when only the result's columns are wanted, not its rows. */
	public static final int SCHEMA_ONLY = 0x100;

	private CursorTypes() {
	}

	public static boolean isSchemaOnly(int cursorType) {
		// Tests the flag bit alone. For example, FORWARD_ONLY | SCHEMA_ONLY = 0x102 is
		// schema-only, while 2 is not.
		return (cursorType & SCHEMA_ONLY) != 0;
	}
}
