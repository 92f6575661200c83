/*
 * Builds the payload bytes of each packet of a text result set, and leaves framing to the caller.
 * Each encode overload builds one kind of packet: the column count, a column definition, an EOF or
 * a row. The packet overloads write into the ChunkBuffer they are given and return its bytes. The
 * row overload leaves its output in the RowBuffer for the caller to read. All integers are
 * little-endian, and lengths use the length-encoded form.
 */
package VeldaVex;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Encodes the payloads of a MySQL text result set: column count, Protocol::ColumnDefinition41, EOF
 * packets and text rows, with length-encoded integers and strings. The packets are those of the 4.1
 * protocol whatever the session's protocol version.
 */
final class RowEncoder {
	/** The defaults of the options the encoding reads. */
	static final Settings OPTIONS = new Settings().set(Settings.BUFFER_SIZE, 16 * 1024);

	/** An encoder for one charset that the rows of a streamed set share. */
	static final class CharsetState {
		private final CharsetEncoder encoder;

		CharsetState(Charset charset) {
			// With REPLACE, a character the charset cannot hold is written as the charset's
			// replacement bytes instead of failing the row.
			encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		}

		byte[] encode(String text) throws CharacterCodingException {
			// The returned buffer can hold more room than the bytes produced, so only its
			// remaining() bytes are copied out.
			ByteBuffer bytes = encoder.encode(CharBuffer.wrap(text));
			byte[] result = new byte[bytes.remaining()];
			bytes.get(result);
			return result;
		}
	}

	private RowEncoder() {
	}

	/** The column-count packet; metadataFollows is the byte of CLIENT_OPTIONAL_RESULTSET_METADATA, null when not agreed. */
	static byte[] encode(ChunkBuffer buffer, int version, int columnCount, Boolean metadataFollows) {
		// For example, 3 columns write the single byte 0x03, and 300 columns write 0xFC 0x2C 0x01.
		writeLength(buffer, columnCount);
		if (metadataFollows != null)
			buffer.write(metadataFollows ? 1 : 0);
		return buffer.toByteArray();
	}

	/**
	 * A ColumnDefinition41 packet: catalog "def", schema, table, original table, name, original name,
	 * then charset, length, type, flags and decimals. fieldList (an answer to COM_FIELD_LIST) adds the
	 * default value.
	 */
	static byte[] encode(ChunkBuffer buffer, int version, ColumnValue value, String schema, boolean fieldList, Charset charset) {
		ColumnMetadata column = value.getColumn();
		// The table field takes getPublicTable and the original-table field takes getTable, while
		// both name fields take getName; a null part goes out as an empty length-encoded string,
		// the single byte 0x00.
		for (String text : new String[] { "def", schema, column.getPublicTable(), column.getTable(), column.getName(), column.getName() })
			writeString(buffer, (text == null ? "" : text).getBytes(charset));
		// 0x0C is the length of the fixed fields that follow: 2 bytes charset, 4 length, 1 type, 2
		// flags, 1 decimals and 2 filler, which adds up to 12.
		buffer.write(0x0C);
		writeInt(buffer, value.getCharsetId(charset), 2);
		writeInt(buffer, column.getSize(), 4);
		buffer.write(value.getTypeCode());
		writeInt(buffer, value.getFlags(charset), 2);
		// Only the low byte of the scale is written.
		buffer.write(column.getScale());
		writeInt(buffer, 0, 2);
		if (fieldList)
			writeString(buffer, (column.getDefaultValue() == null ? "" : column.getDefaultValue()).getBytes(charset));
		return buffer.toByteArray();
	}

	/** An EOF packet; moreResults sets SERVER_MORE_RESULTS_EXISTS, as when another result follows this one. */
	static byte[] encode(ChunkBuffer buffer, int version, int warnings, int status, boolean moreResults) {
		// An 0xFE header is followed by the warning count and the status flags, 2 bytes each; for
		// example, status 0x0002 with moreResults goes out as 0x000A.
		buffer.write(0xFE);
		writeInt(buffer, warnings, 2);
		writeInt(buffer, status | (moreResults ? 0x0008 : 0), 2);
		return buffer.toByteArray();
	}

	/** A text row: each value as a length-encoded string, NULL as 0xFB. row -1 is the current row of a streaming set. */
	static void encode(RowBuffer buffer, RowSet source, int row, Charset charset, CharsetState state) throws CharacterCodingException {
		// A caller streaming many rows passes its own CharsetState so that one encoder is reused;
		// without one, a fresh encoder is made for this row alone.
		if (state == null)
			state = new CharsetState(charset);
		for (int i = 0; i < source.getColumnCount(); i++) {
			Object value = source.getValue(row, i);
			if (value == null)
				buffer.write(0xFB);
			else if (value instanceof byte[])
				writeString(buffer, (byte[]) value);
			else
				writeString(buffer, state.encode(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString()));
		}
	}

	static void encode(RowBuffer buffer, RowSet source, int row, Charset charset) throws CharacterCodingException {
		encode(buffer, source, row, charset, null);
	}

	/** An integer of the given number of bytes, least significant first. */
	static void writeInt(ByteArrayOutputStream out, long value, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write((int) (value >> (8 * i)));
	}

	/** A length-encoded integer: below 251 one byte, else 0xFC, 0xFD or 0xFE and 2, 3 or 8 bytes. */
	static void writeLength(ByteArrayOutputStream out, long value) {
		// Values from 251 up cannot be a single byte, because 0xFB to 0xFF are markers, 0xFB being
		// NULL. For example, 70000 (0x011170) is written as 0xFD 0x70 0x11 0x01.
		if (value < 251) {
			out.write((int) value);
		} else if (value < 1 << 16) {
			out.write(0xFC);
			writeInt(out, value, 2);
		} else if (value < 1 << 24) {
			out.write(0xFD);
			writeInt(out, value, 3);
		} else {
			out.write(0xFE);
			writeInt(out, value, 8);
		}
	}

	static void writeString(ByteArrayOutputStream out, byte[] bytes) {
		writeLength(out, bytes.length);
		// The prefix counts bytes, not characters, so text has to be encoded before it is written
		// here.
		out.writeBytes(bytes);
	}
}
