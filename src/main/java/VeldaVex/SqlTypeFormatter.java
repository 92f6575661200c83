/*
 * Names a type through java.sql.JDBCType and appends a length, or a precision and scale, for the
 * types that take one.
 */
package VeldaVex;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Writes a java.sql.Types code with its precision and scale as an SQL type, e.g. VARCHAR(20) or DECIMAL(10,2).
 */
public class SqlTypeFormatter {

	private SqlTypeFormatter() {
	}

	/** Character and binary types take the precision as their length, DECIMAL and NUMERIC the precision and scale; 0 leaves them out. */
	public static String format(int dataType, int precision, int scale) {
		// JDBCType.valueOf throws IllegalArgumentException for a code that is not a java.sql.Types
		// constant.
		String name = JDBCType.valueOf(dataType).getName();
		switch (dataType) {
		case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.BINARY: case Types.VARBINARY:
			return precision > 0 ? name + "(" + precision + ")" : name;
		case Types.DECIMAL: case Types.NUMERIC:
			// DECIMAL with 10 and 2 gives DECIMAL(10,2); a scale of 0 still shows, as
			// DECIMAL(10,0).
			return precision > 0 ? name + "(" + precision + "," + scale + ")" : name;
		default:
			return name;
		}
	}
}
