/*
 * Writes and reads the length octets of OpenPGP packets for subclasses that say whether they
 * stream and which tag they use. A reader calls readChunkHeader on the first octet with count set
 * to learn how many more octets to read, then calls it again on the whole header to get the
 * length; isContinued tells whether another chunk follows.
 */
package VeldaVex;

/**
 * Packet framing of RFC 4880: new-format headers with partial body lengths when streaming, the
 * old-format indeterminate length otherwise.
 */
public abstract class ChunkStream
{

    /** True for new-format packets sent in chunks, false for one old-format packet. */
    public abstract boolean isStreaming();

    /** The packet tag (content type). */
    public abstract int getContentType();

    /** Bytes that open the packet body; none by default. */
    public byte[] getPrefixBytes()
    {
        // Shares the single empty array from AbstractKey, so the default prefix length is 0.
        return AbstractKey.EMPTY;
    }

    public int getPrefixLength()
    {
        return getPrefixBytes().length;
    }

    /**
     * Appends the length octets of a chunk of length bytes. A continued chunk uses a partial body
     * length, so its length must be a power of two up to 2^30; the last chunk uses a one-, two- or
     * five-octet length. Old-format packets have an indeterminate length and get no length octets.
     */
    public void writeChunkHeader(ByteBuilder header, int length, boolean continued)
    {
        if (!isStreaming())
            return;
        if (continued)
        {
            // Zero, or a length such as 3000 that is not a power of two, throws CryptoException.
            if (Integer.bitCount(length) != 1 || length > 1 << 30)
                throw new CryptoException(105, StreamUtil.errorMessage(105));
            // The octet is 224 plus the power: a 4096-byte chunk (2^12) gets 236.
            header.append((byte)(224 + Integer.numberOfTrailingZeros(length)));
        }
        else if (length < 192)
        {
            header.append((byte)length);
        }
        else if (length < 8384)
        {
            // Lengths from 192 to 8383 take two octets: 1000 gives 808, written as 195 then 40.
            header.append((byte)(((length - 192) >> 8) + 192));
            header.append((byte)(length - 192));
        }
        else
        {
            header.append((byte)255);
            for (int shift = 24; shift >= 0; shift -= 8)
                header.append((byte)(length >> shift));
        }
    }

    /**
     * With count set, returns how many header bytes follow header[0]; otherwise returns the length
     * that the complete header gives. When streaming, header holds new-format length octets; else
     * header[0] is an old-format packet tag whose low two bits give the length type, and type 3
     * (indeterminate) gives -1.
     */
    public int readChunkHeader(byte header[], boolean streaming, boolean count)
    {
        int first = header[0] & 0xff;
        int size;
        if (streaming)
            size = first < 192 || first >= 224 && first < 255 ? 0 : first < 224 ? 1 : 4;
        else
            size = (first & 3) == 3 ? 0 : 1 << (first & 3);
        if (count)
            return size;
        if (streaming && first < 192)
            return first;
        if (streaming && first < 224)
            return (first - 192 << 8) + (header[1] & 0xff) + 192;
        if (streaming && first < 255)
            return 1 << (first & 0x1f);
        if (size == 0)
            return -1;
        int length = 0;
        // Five-octet new-format lengths and old-format lengths are read big-endian from header[1];
        // old-format 0x01 0x00 gives 256.
        for (int i = 1; i <= size; i++)
            length = length << 8 | header[i] & 0xff;
        return length;
    }

    /** True when a new-format first length octet is a partial body length: more chunks follow. */
    public static boolean isContinued(byte first)
    {
        int b = first & 0xff;
        return b >= 224 && b < 255;
    }
}
