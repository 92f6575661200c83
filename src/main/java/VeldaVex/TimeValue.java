package VeldaVex;

import java.time.LocalDateTime;

/**
 * A date and time of day in local time, to the second.
 */
public class TimeValue {
	private LocalDateTime value;

	/** Now. */
	public TimeValue() {
		value = LocalDateTime.now().withNano(0);
	}

	/** month is 1-based. */
	public TimeValue(int year, int month, int day, int hour, int minute, int second) {
		value = LocalDateTime.of(year, month, day, hour, minute, second);
	}

	public void addDays(int days) {
		value = value.plusDays(days);
	}

	public int getYear() {
		return value.getYear();
	}

	/** 1 to 12. */
	public int getMonth() {
		return value.getMonthValue();
	}

	public int getDay() {
		return value.getDayOfMonth();
	}

	LocalDateTime toLocalDateTime() {
		return value;
	}
}
