/*
 * Checks CommonUtils helpers: date-time text with the day first (dd.MM.yyyy HH:mm:ss) in both
 * directions, Russian plural count labels, and version comparison by dot-separated parts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommonUtilsTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();// formatCountLabel reads the plural texts through Application
	}

	@Test
	public void dateTimeFormatsAndParses() {
		Calendar cal = Calendar.getInstance();
		cal.set(2003, Calendar.FEBRUARY, 1, 4, 5, 6);
		long millis = cal.getTime().getTime();
		assertEquals("01.02.2003 04:05:06", CommonUtils.formatMillis(millis));
		// Both sides are divided by 1000 because Calendar.getInstance keeps the current
		// milliseconds after set, and the text form has none.
		assertEquals(millis / 1000, CommonUtils.parseDateTime("01.02.2003 04:05:06") / 1000);
		// Spaces around the text are accepted on parsing.
		assertEquals("31.12.2024 23:59:58",
				CommonUtils.formatMillis(CommonUtils.parseDateTime(" 31.12.2024 23:59:58 ")));
		// A two-digit year is rejected with -1.
		assertEquals(-1, CommonUtils.parseDateTime("31.12.24"));
	}

	@Test
	public void countLabelUsesRussianPlurals() {
		assertEquals("1 минута", CommonUtils.formatCountLabel(1));
		assertEquals("2 минуты", CommonUtils.formatCountLabel(2));
		assertEquals("5 минут", CommonUtils.formatCountLabel(5));
		assertEquals("23 минуты", CommonUtils.formatCountLabel(23));
	}

	@Test
	public void versionsCompareByParts() {
		assertTrue(CommonUtils.compareVersions("2.0", "1.9") > 0);
		assertTrue(CommonUtils.compareVersions("0.9", "1.0") < 0);
		// A part missing from the shorter version must compare equal to a zero part.
		assertEquals(0, CommonUtils.compareVersions("1", "1.0"));
	}
}
