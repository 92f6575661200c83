package VeldaVex;

/**
 * A source of bytes read one at a time or into an array.
 */
public interface InputSource
{

    /** Returns the next byte (0-255), or -1 at the end. */
    int read()
        throws CryptoException;

    /** Reads up to len bytes into bytes from index 0; returns the count, or -1 at the end. */
    int read(byte bytes[], int len)
        throws CryptoException;
}
