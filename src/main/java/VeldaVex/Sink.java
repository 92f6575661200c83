/*
 * Frames payloads onto the output stream and flushes after each one, keeping the sequence id
 * running across all writes of a session.
 */
package VeldaVex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A session's packet output: each write sends one payload as MySQL packets (3-byte little-endian
 * length, sequence id, payload), numbered on from 1 since the command packet was 0.
 */
class Sink {
	private final OutputStream out;
	/**
	 * The id goes out as one byte, so after 255 it wraps to 0.
	 */
	private int sequence = 1;

	Sink(OutputStream out) {
		this.out = out;
	}

	/** A payload of 0xFFFFFF bytes or more goes out in packets of that size, ended by a shorter one. */
	void write(byte[] payload, int offset, int length) {
		try {
			int size;
			do {
				size = Math.min(length, 0xFFFFFF);
				out.write(new byte[] { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) sequence++ });
				out.write(payload, offset, size);
				offset += size;
				length -= size;
			} while (size == 0xFFFFFF);
			out.flush();
		} catch (IOException e) {
			// I/O failures escape unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}
}
