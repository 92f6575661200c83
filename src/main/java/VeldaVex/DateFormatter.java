/*
 * Formats a TimeValue by converting it to a LocalDateTime and applying one shared formatter, so
 * fractions of a second are dropped.
 */
package VeldaVex;

import java.time.format.DateTimeFormatter;

/**
 * Writes a TimeValue as the text the server takes: yyyy-MM-dd HH:mm:ss.
 */
public class DateFormatter {
	private static final DateTimeFormatter PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public String format(TimeValue value) {
		return PATTERN.format(value.toLocalDateTime());
	}
}
