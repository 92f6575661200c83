/*
 * A sink that takes bytes in chunks, can be flushed, and is finished with a flag telling whether
 * more follows.
 */
package VeldaVex;

/**
 * A destination of bytes.
 */
public interface OutputSink
{

    /** Writes the first len bytes of bytes. */
    void write(byte bytes[], int len)
        throws CryptoException;

    void flush()
        throws CryptoException;

    /** Ends the output; lastPacket tells that nothing follows. */
    void finish(boolean lastPacket)
        throws CryptoException;
}
