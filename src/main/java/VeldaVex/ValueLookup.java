package VeldaVex;

/**
 * Named values that can be looked up by key.
 */
public interface ValueLookup {
	String lookup(String key);
	String[] keys();
}
