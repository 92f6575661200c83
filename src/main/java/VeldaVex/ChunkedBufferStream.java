/*
 * Buffers bytes in one 128 KiB array (0x20000 = 131072 bytes) that serves both directions of a
 * chunked stream. On the read side, read calls the subclass's fillBuffer when readPos catches up
 * with writePos, and readSource lets subclasses pull input capped at the remaining chunk length,
 * reading the next chunk header when a chunk runs out. On the write side, write fills the array
 * and flushes through the subclass's writeChunk, whose output goes to writeData. writeData emits a
 * one-byte stream header and the prefix on first use and, in streaming mode, cuts pending output
 * into 0x20000-byte chunks, leaving the remainder for finish. setSource must come before reads,
 * and setSink before flush or finish.
 */
package VeldaVex;

abstract class ChunkedBufferStream extends ChunkStream implements InputSource, OutputSink
{

    protected byte buffer[];

    /**
     * Index of the next byte read returns; buffered data is used up once it reaches writePos.
     */
    protected int readPos;

    /**
     * End of valid data in buffer and where write copies next; a value of 0 after fillBuffer is
     * how read detects end of input.
     */
    protected int writePos;

    /**
     * Streaming output (prefix plus data) not yet sent to the sink; writeData emits full chunks
     * from it and finish emits the rest.
     */
    private ByteBuilder pending;

    /**
     * Bytes left in the current input chunk, or -1 for no limit; setLimit maps any negative value
     * to -1.
     */
    private int limit;

    private boolean continued;

    private InputSource source;

    /**
     * True until writeData has written the stream header and prefix.
     */
    private boolean first;

    private OutputSink sink;

    public ChunkedBufferStream()
    {
        buffer = new byte[0x20000];
        limit = 0;
        continued = false;
        source = null;
        first = true;
        sink = null;
        readPos = 0;
        writePos = 0;
        pending = new ByteBuilder();
        pending.clear();
    }

    public boolean isBuffered()
    {
        return true;
    }

    public abstract int bufferedCount();

    public void setLimit(int val)
    {
        if (val < 0)
            val = -1;
        limit = val;
    }

    public void setContinued(boolean val)
    {
        continued = val;
    }

    public void setSource(InputSource source)
    {
        this.source = source;
    }

    public void setSink(OutputSink sink)
    {
        this.sink = sink;
    }

    protected int limit()
    {
        return limit;
    }

    protected boolean continued()
    {
        return continued;
    }

    protected boolean hasSource()
    {
        return source != null;
    }

    protected boolean hasSink()
    {
        return sink != null;
    }

    public int read()
        throws CryptoException
    {
        // End of input is reported only when fillBuffer leaves writePos at 0; otherwise the byte
        // is masked to 0..255 so that it can't be confused with -1.
        if (readPos >= writePos)
        {
            fillBuffer();
            if (writePos == 0)
                return -1;
        }
        return buffer[readPos++] & 0xff;
    }

    public int read(byte bytes[], int len)
        throws CryptoException
    {
        // The first byte goes through read(), so -1 comes back only when nothing at all is
        // available, and a later empty fill returns the count so far. Bytes land from index 0.
        // Example: len 5 with 3 bytes left before the end returns 3.
        int b = read();
        if (b == -1)
            return b;
        bytes[0] = (byte)b;
        int off = 1;
        len--;
        for (int copySize = 0; len > 0;)
        {
            if (readPos >= writePos)
            {
                fillBuffer();
                if (writePos == 0)
                    return off;
            }
            copySize = len >= writePos - readPos ? writePos - readPos : len;
            StreamUtil.copy(buffer, readPos, bytes, off, copySize);
            len -= copySize;
            readPos += copySize;
            off += copySize;
        }

        return off;
    }

    public void rewind()
    {
        // Moves only readPos, so the bytes still held between 0 and writePos are read again.
        readPos = 0;
    }

    public void write(byte bytes[], int len)
        throws CryptoException
    {
        for (int offset = 0; len > 0;)
        {
            // A full array is flushed before more is copied. Example: writePos 131000 and len 200
            // copy 72 bytes, then the next pass flushes and copies the other 128 at the writePos
            // that writeChunk leaves.
            if (writePos >= 0x20000)
                flush();
            int copySize = StreamUtil.min(len, 0x20000 - writePos);
            StreamUtil.copy(bytes, offset, buffer, writePos, copySize);
            writePos += copySize;
            offset += copySize;
            len -= copySize;
        }

    }

    public void flush()
        throws CryptoException
    {
        // writeChunk runs before sink.flush so that buffered bytes reach the sink before it is
        // flushed.
        writeChunk();
        sink.flush();
    }

    public void finish(boolean lastPacket)
        throws CryptoException
    {
        flush();
        onFinish();
        // The streaming remainder, never above 0x20000 bytes after writeData's loop, goes out with
        // a header marked not continued, which closes the chunk sequence. The sink is finished
        // only when lastPacket is true.
        if (pending.length() > 0)
        {
            ByteBuilder header = new ByteBuilder();
            writeChunkHeader(header, pending.length(), false);
            sink.write(header.toByteArray(), header.length());
            sink.write(pending.toByteArray(), pending.length());
            pending.clear();
        }
        if (lastPacket)
            sink.finish(lastPacket);
    }

    protected abstract void fillBuffer()
        throws CryptoException;

    protected int readSource(byte bytes[], int length)
        throws CryptoException
    {
        // Throws error 105 without a source. Headers are read repeatedly while chunks are
        // continued and of zero length, so empty chunks are skipped.
        if (source == null)
            throw new CryptoException(105, StreamUtil.errorMessage(105));
        for (; continued() && limit() == 0; readHeader());
        // The request is capped to the chunk's remaining bytes, and -1 is returned when the result
        // is zero or less. Example: limit 10 and length 64 read at most 10 bytes; if all 10
        // arrive, the limit becomes 0 and the next header is read at once.
        if (limit() >= 0)
            length = StreamUtil.min(length, limit());
        if (length <= 0)
            return -1;
        int count = source.read(bytes, length);
        if (count < 0)
            return count;
        if (limit() >= 0)
        {
            setLimit(limit() - count);
            if (limit() == 0)
                readHeader();
        }
        return count;
    }

    protected abstract void writeChunk()
        throws CryptoException;

    protected void onFinish()
        throws CryptoException
    {
    }

    protected void writeData(byte data[], int len)
        throws CryptoException
    {
        // On the first call the header byte is written straight to the sink. In streaming mode the
        // prefix goes into pending so it travels inside the first chunk; otherwise it is written
        // raw.
        if (first)
        {
            ByteBuilder header = new ByteBuilder();
            writeHeader(header);
            sink.write(header.toByteArray(), header.length());
            pending.clear();
            if (isStreaming())
                pending.append(getPrefixBytes(), getPrefixLength());
            else
                sink.write(getPrefixBytes(), getPrefixLength());
            first = false;
        }
        if (isStreaming())
        {
            // Only lengths above 0x20000 are cut, so exactly 0x20000 pending bytes wait for more
            // data or for finish. Example: 300000 pending bytes emit two continued chunks of
            // 131072 and keep 37856.
            for (pending.append(data, len); pending.length() > 0x20000; pending.removeFirst(0x20000))
            {
                ByteBuilder header = new ByteBuilder();
                writeChunkHeader(header, 0x20000, true);
                sink.write(header.toByteArray(), header.length());
                sink.write(pending.toByteArray(), 0x20000);
            }

        } else
        {
            sink.write(data, len);
        }
    }

    private void readHeader()
        throws CryptoException
    {
        // Does nothing unless streaming, continued and a source are all set. The first byte tells
        // readChunkHeader how many more bytes follow (up to four, since header holds five). A
        // second call then parses the chunk length, and the continued flag comes from the first
        // byte. End of input inside a header throws 105.
        if (!isStreaming() || !continued() || !hasSource())
            return;
        byte header[] = new byte[5];
        int headerLength = 0;
        int b = source.read();
        if (b < 0)
            throw new CryptoException(105, StreamUtil.errorMessage(105));
        header[0] = (byte)b;
        headerLength = readChunkHeader(header, isStreaming(), true);
        for (int i = 0; i < headerLength; i++)
        {
            b = source.read();
            if (b < 0)
                throw new CryptoException(105, StreamUtil.errorMessage(105));
            header[i + 1] = (byte)b;
        }

        setLimit(readChunkHeader(header, isStreaming(), false));
        setContinued(ChunkStream.isContinued(header[0]));
    }

    private void writeHeader(ByteBuilder buffer)
    {
        // The high bit is always set. Streaming adds 0x40 and the low six bits of the content
        // type; otherwise the low four bits are shifted left by two and the two lowest bits are
        // set. Example: content type 5 gives 0xC5 when streaming and 0x97 otherwise.
        byte b = -128;
        if (isStreaming())
            b = (byte)(b | 0x40 | getContentType() & 0x3f);
        else
            b = (byte)(b | (getContentType() & 0xf) << 2 | 3);
        buffer.append(b);
    }
}
