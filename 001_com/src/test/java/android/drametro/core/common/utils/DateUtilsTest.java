/*
 * Checks DateUtils' formatting and parsing of timestamps and its week and day helpers, building
 * every instant in local time with at so the expected strings hold in whatever default time zone
 * the test runs.
 */
package android.drametro.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Takes a 1-based month, as dates are written, and subtracts one for Calendar, so at(2016, 3,
     * 1, 8, 5) is 1 March 08:05. clear() first zeroes the seconds and milliseconds that
     * getInstance would take from the current time, so equal arguments always give equal millis.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsAndParsesTheStoredDateFormat() {
        long time = at(2016, 3, 1, 8, 5);
        assertEquals("20160301", DateUtils.getDefaultFormatDate(time));
        assertEquals("2016-03-01 08:05", DateUtils.getStandardByLongDate(time));
        assertEquals("2016年03月01日", DateUtils.getChinaFormatDate(time));
        // A null time gives an empty string rather than an exception.
        assertEquals("", DateUtils.getChinaFormatDate(null));

        // Only the compact yyyyMMdd form parses, to local midnight of that day; the dashed form is
        // expected to give 0 rather than throw.
        assertEquals(at(2016, 3, 1, 0, 0), DateUtils.getTimeMillOneDay("20160301"));
        assertEquals(0L, DateUtils.getTimeMillOneDay("2016-03-01"));
    }

    @Test
    public void weekStartsOnSundayMidnightAndDaysCompareByCalendarDay() {
        long sunday = DateUtils.getCurrentWeekSunday();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sunday);
        assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
        // None of the three fields can be negative, so their sum is 0 only when each is 0, that
        // is, at midnight exactly.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
        long now = System.currentTimeMillis();
        // The Sunday must lie within the last seven days, so it is the current week's Sunday, not
        // the next one.
        assertTrue(sunday <= now && now - sunday < 7L * 24 * 60 * 60 * 1000);
        assertEquals(7, DateUtils.WEEK.values().length);

        assertTrue(DateUtils.isSameDay(at(2016, 3, 1, 0, 0), at(2016, 3, 1, 23, 59)));
        // One minute apart, but across midnight, so these are different days.
        assertFalse(DateUtils.isSameDay(at(2016, 3, 1, 23, 59), at(2016, 3, 2, 0, 0)));
        // Same month and day a year apart: the comparison must include the year.
        assertFalse(DateUtils.isSameDay(at(2015, 3, 1, 12, 0), at(2016, 3, 1, 12, 0)));
    }
}
