package VeldaVex;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the text of a value, as the server sends it, to the Java object of a java.sql type.
 */
public class ValueConverter {

	/** The shared converter; createConverter gives a result one of its own. */
	public static final ValueConverter DEFAULT = new ValueConverter();

	/** A date and time followed by a UTC offset, as PostgreSQL writes timestamptz: "2024-01-02 12:00:00.5+00". */
	private static final Pattern OFFSET = Pattern.compile("(.*\\d:\\d\\d(?:\\.\\d+)?)([+-][\\d:]+)");

	public ValueConverter createConverter() {
		return new ValueConverter();
	}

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

	/** The text (VARCHAR) form of a value: byte arrays in base64, as convert reads them, others by toString. */
	public String convertObject(Object value) {
		if (value instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) value);
		return value == null ? null : value.toString();
	}

	public String asString(Object value, String defaultValue) {
		return value == null ? defaultValue : convertObject(value);
	}

	public boolean toBoolean(Object value, boolean defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (Boolean) convert(value.toString(), Types.BOOLEAN, 0);
	}

	public int toInt(Object value, int defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (Integer) convert(value.toString(), Types.INTEGER, 0);
	}

	public long toLong(Object value, long defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (Long) convert(value.toString(), Types.BIGINT, 0);
	}

	public float toFloat(Object value, float defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (Float) convert(value.toString(), Types.REAL, 0);
	}

	public double toDouble(Object value, double defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (Double) convert(value.toString(), Types.DOUBLE, 0);
	}

	/** Grouping commas, as in money values ("1,234.50"), are dropped. */
	public BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (BigDecimal) convert(value.toString().replace(",", ""), Types.DECIMAL, 0);
	}

	/** A timestamp with a UTC offset is turned into local time. */
	public TimeValue toDateTime(Object value, TimeValue defaultValue) throws ConnectorException {
		if (value == null) return defaultValue;
		Matcher m = OFFSET.matcher(value.toString().trim());
		boolean offset = m.matches();
		LocalDateTime t = ((java.sql.Timestamp) convert(offset ? m.group(1) : value.toString(), Types.TIMESTAMP, 0)).toLocalDateTime();
		if (offset) t = t.atOffset(ZoneOffset.of(m.group(2))).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
		return new TimeValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
	}

	public java.sql.Time toTime(Object value, java.sql.Time defaultValue) throws ConnectorException {
		return value == null ? defaultValue : (java.sql.Time) convert(value.toString(), Types.TIME, 0);
	}
}
