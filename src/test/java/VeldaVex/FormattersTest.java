package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class FormattersTest {
	private static final String[] NONE = new String[0];
	private static final String[] YES_NO = { "yes", "no" };

	@Test
	void alphaNumAcceptsOnlyLettersAndDigits() throws Exception {
		AlphaNumFunction f = new AlphaNumFunction();
		assertEquals("true", f.evaluate("Ab12", NONE));
		assertEquals("false", f.evaluate("ab-1", NONE));
		assertEquals("yes", f.evaluate("Ab12", YES_NO));
		assertEquals("no", f.evaluate("ab 1", YES_NO));
		assertEquals("no", f.evaluate("", YES_NO));
	}

	@Test
	void ifAttributeAnswersByTheBooleanValue() throws Exception {
		IfAttributeFunction f = new IfAttributeFunction();
		assertEquals("true", f.evaluate("TRUE", NONE));
		assertEquals("false", f.evaluate("0", NONE));
		assertEquals("yes", f.evaluate("1", YES_NO));
		assertEquals("no", f.evaluate("false", YES_NO));
		assertEquals("no", f.evaluate("", YES_NO));
	}

	@Test
	void last90DaysRunsFromMidnightToMidnight() {
		Last90DaysRange range = new Last90DaysRange(new ServerConfig() {
			public String getProperty(String name) {
				return null;
			}

			public DateFormatter getDateFormatter() {
				return new DateFormatter();
			}
		});
		LocalDate today = LocalDate.now();
		assertEquals(today.minusDays(90) + " 00:00:00", range.startValue().getValue());
		assertEquals(today + " 00:00:00", range.endValue().getValue());
		assertEquals(ValueType.DATETIME, range.endValue().getType());
	}
}
