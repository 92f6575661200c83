/*
 * Keeps bytes in an array that grows on demand, with length marking how much of it is in use;
 * everything past length is stale and never read. Text goes in and out as UTF-8, and startsWith
 * and indexOf compare raw bytes through matches.
 */
package VeldaVex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer with the few text checks the key and stream code use (text is UTF-8).
 */
public class ByteBuilder
{

    /**
     * Starts at 64 bytes; ensure grows it to the larger of the needed size and double the current
     * one, so 64 becomes 128 when a 65th byte is appended.
     */
    private byte[] data = new byte[64];

    private int length;

    public int length()
    {
        return length;
    }

    public void clear()
    {
        length = 0;
    }

    /** Replaces the content with a copy of bytes; null empties the buffer. */
    public void set(byte[] bytes)
    {
        // Resetting first means a null input leaves the buffer empty rather than keeping the old
        // content.
        clear();
        if (bytes != null)
            append(bytes, bytes.length);
    }

    public void set(String text)
    {
        set(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    public void append(byte b)
    {
        ensure(length + 1);
        data[length++] = b;
    }

    public void append(byte[] bytes, int len)
    {
        ensure(length + len);
        System.arraycopy(bytes, 0, data, length, len);
        length += len;
    }

    public void removeFirst(int count)
    {
        // A count past the end is clamped: removing 10 from 4 bytes leaves 0, and removing 2 from
        // "abcd" leaves "cd".
        count = Math.min(count, length);
        System.arraycopy(data, count, data, 0, length - count);
        length -= count;
    }

    /** Removes leading and trailing whitespace and control bytes. */
    public void trim()
    {
        int start = 0;
        int end = length;
        // Bytes up to 0x20 cover space and the ASCII controls; UTF-8 multibyte sequences use bytes
        // of 0x80 and up, so they are never trimmed. All-blank content ends with length 0.
        while (start < end && (data[start] & 0xff) <= ' ')
            start++;
        while (end > start && (data[end - 1] & 0xff) <= ' ')
            end--;
        System.arraycopy(data, start, data, 0, end - start);
        length = end - start;
    }

    public boolean startsWith(String text)
    {
        return matches(0, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns the byte position of the first occurrence of text, or -1. */
    public int indexOf(String text)
    {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        // An empty text matches at 0.
        for (int i = 0; i + t.length <= length; i++)
        {
            if (matches(i, t))
                return i;
        }
        return -1;
    }

    public byte[] toByteArray()
    {
        return Arrays.copyOf(data, length);
    }

    /** A buffer of its own with the same content. */
    public ByteBuilder copy()
    {
        ByteBuilder copy = new ByteBuilder();
        copy.append(data, length);
        return copy;
    }

    public String getString()
    {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    private boolean matches(int pos, byte[] t)
    {
        if (pos + t.length > length)
            return false;
        for (int i = 0; i < t.length; i++)
        {
            if (data[pos + i] != t[i])
                return false;
        }
        return true;
    }

    private void ensure(int size)
    {
        if (size > data.length)
            data = Arrays.copyOf(data, Math.max(size, data.length * 2));
    }
}
