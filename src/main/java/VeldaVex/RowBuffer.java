/*
 * Holds the bytes of one row as RowEncoder writes them, and hands out the backing array and its
 * filled length so the caller can send the row without a copy.
 */
package VeldaVex;

/**
 * Collects the payload of one row packet. It starts at the initial size; clear gives back the room
 * that a large row made it take.
 */
class RowBuffer extends ChunkBuffer {
	private final int initialSize;

	/** session: the session whose rows it holds; the rows take nothing else from it. */
	RowBuffer(int initialSize, Session session) {
		super(initialSize);
		this.initialSize = initialSize;
	}

	/** Starts a row; text rows are the same in every protocol version. */
	void reset(int version) {
		reset();
	}

	byte[] getBytes() {
		return buf;
	}

	int getLength() {
		return count;
	}

	void clear() {
		reset();
		// A row that grew the array past initialSize would otherwise keep that memory for every
		// later row; a buffer still at its initial size is kept as it is.
		if (buf.length > initialSize)
			buf = new byte[initialSize];
	}
}
