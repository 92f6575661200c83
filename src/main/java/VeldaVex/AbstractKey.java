/*
 * Gives key and record holders Cloneable and a shared zero-length byte array.
 */
package VeldaVex;

/**
 * Base of the cloneable key and record holders, with a shared empty array for unset byte fields.
 */
public abstract class AbstractKey implements Cloneable
{

    public static final byte[] EMPTY = new byte[0];
}
