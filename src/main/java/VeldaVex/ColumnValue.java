/*
 * Derives what a MySQL column definition needs from a column's java.sql type and nullability. The
 * charset id depends on the type code, and the flags depend on the charset id, so all three stay
 * consistent for one column under one session charset.
 */
package VeldaVex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * A column of a row set as a MySQL column definition describes it: its column, type code, flags and
 * character set.
 */
class ColumnValue {
	private final ColumnMetadata column;

	ColumnValue(ColumnMetadata column) {
		this.column = column;
	}

	ColumnMetadata getColumn() {
		return column;
	}

	/** The MySQL type (MYSQL_TYPE_*) of the column's java.sql type; text is VAR_STRING. */
	int getTypeCode() {
		switch (column.getDataType()) {
		case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: return 1;
		case Types.SMALLINT: return 2;
		case Types.INTEGER: return 3;
		case Types.REAL: return 4;
		case Types.FLOAT: case Types.DOUBLE: return 5;
		case Types.BIGINT: return 8;
		case Types.DATE: return 10;
		case Types.TIME: return 11;
		case Types.TIMESTAMP: return 12;
		case Types.DECIMAL: case Types.NUMERIC: return 246;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return 252;
		// Every type not listed, CHAR and VARCHAR included, is sent as text.
		default: return 253;
		}
	}

	/** Text takes the collation of the session's charset (utf8mb4 45, latin1 8); all else is binary (63). */
	int getCharsetId(Charset charset) {
		if (getTypeCode() != 253)
			return 63;
		// For any other session charset, text also falls back to binary.
		return charset.equals(StandardCharsets.UTF_8) ? 45 : charset.equals(StandardCharsets.ISO_8859_1) ? 8 : 63;
	}

	/** NOT_NULL_FLAG (1) and BINARY_FLAG (128). */
	int getFlags(Charset charset) {
		// Example: a non-nullable INTEGER gives 1 | 128 = 129, and a nullable VARCHAR under UTF-8
		// gives 0.
		return (column.isNullable() ? 0 : 1) | (getCharsetId(charset) == 63 ? 128 : 0);
	}
}
