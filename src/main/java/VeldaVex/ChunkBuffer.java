/*
 * A ByteArrayOutputStream whose flush empties it through reset, so flushing after a write clears
 * the packet.
 */
package VeldaVex;

import java.io.ByteArrayOutputStream;

/**
 * Collects the payload of one packet; flush drops it once the packet has been written out.
 */
class ChunkBuffer extends ByteArrayOutputStream {
	ChunkBuffer() {
	}

	ChunkBuffer(int size) {
		super(size);
	}

	@Override
	public void flush() {
		reset();
	}
}
