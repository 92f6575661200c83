package VeldaVex;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Base64;

/**
 * Converts the text of a value, as the server sends it, to the Java object of a java.sql type.
 */
public class ValueConverter {

	/**
	 * Text to the object of sqlType; scale > 0 sets the scale of a decimal. Unknown types stay text.
	 */
	public Object convert(String text, int sqlType, int scale) throws ConnectorException {
		if (text == null) return null;
		try {
			switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Strings.parseBoolean(text, false);
			case Types.TINYINT:
				return Byte.valueOf(text.trim());
			case Types.SMALLINT:
				return Short.valueOf(text.trim());
			case Types.INTEGER:
				return Integer.valueOf(text.trim());
			case Types.BIGINT:
				return Long.valueOf(text.trim());
			case Types.REAL:
				return Float.valueOf(text.trim());
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.valueOf(text.trim());
			case Types.DECIMAL:
			case Types.NUMERIC:
				BigDecimal d = new BigDecimal(text.trim());
				return scale > 0 ? d.setScale(scale, java.math.RoundingMode.HALF_UP) : d;
			case Types.DATE:
				return java.sql.Date.valueOf(text.trim().substring(0, 10));
			case Types.TIME:
				String t = text.trim();
				return java.sql.Time.valueOf(t.length() > 8 ? t.substring(t.length() - 8) : t);
			case Types.TIMESTAMP:
				String ts = text.trim().replace('T', ' ');
				return java.sql.Timestamp.valueOf(ts.length() == 10 ? ts + " 00:00:00" : ts);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return Base64.getDecoder().decode(text.trim());
			default:
				return text;
			}
		} catch (IllegalArgumentException e) {
			throw new ConnectorException("Conversion", "Cannot convert '" + text + "' to the type " + sqlType + ".", e);
		}
	}
}
