/*
 * A static-only holder that cannot be instantiated; copy slices a byte array with
 * Arrays.copyOfRange from off to off plus len.
 */
package VeldaVex;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class Bytes
{

    private Bytes()
    {
    }

    /** Returns a copy of len bytes of bytes starting at off. */
    public static byte[] copy(byte[] bytes, int off, int len)
    {
        return Arrays.copyOfRange(bytes, off, off + len);
    }
}
