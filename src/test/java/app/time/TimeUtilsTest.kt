/*
 * Tests TimeUtils' formatting, HTTP date parsing, week start and day and week differences under
 * chosen default time zones and locales. The @After method restores the defaults that the tests
 * change.
 */
package app.time

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

class TimeUtilsTest {
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    /**
     * Builds a time in the current default zone. The month is 1-based and is converted to
     * Calendar's 0-based field, and clear() leaves seconds and milliseconds at zero.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int = 0): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute) }.timeInMillis

    @Test
    fun monthDayHourMinuteShowsTheMinutes() {
        assertEquals("03月17日 12时05分", TimeUtils.INSTANCE.formatWithPattern(TimeUtils.CN_DATE_TIME_PATTERN_MONTH_DAY_HM, at(2024, 3, 17, 12, 5)))
    }

    @Test
    fun httpDatesParseAsGmtOnAFreshThreadAndNullGivesMinusOne() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        var parsed = 0L
        thread { parsed = TimeUtils.INSTANCE.parseHttpDate("Sun, 17 Mar 2024 12:00:00 GMT") }.join()
        // 1710676800000 is 17 March 2024 12:00 GMT, so the Shanghai default must not shift the
        // parsed value.
        assertEquals(1710676800000L, parsed)
        assertEquals(-1L, TimeUtils.INSTANCE.parseHttpDate(null))
    }

    @Test
    fun aSundayBelongsToTheWeekOfTheMondayBeforeInAMondayFirstLocale() {
        Locale.setDefault(Locale.FRANCE)
        // 17 March 2024 is a Sunday, so with Monday as the first day of the week its week starts
        // on Monday 11 March at 00:00.
        assertEquals(at(2024, 3, 11, 0), TimeUtils.INSTANCE.getWeekStartMillis(at(2024, 3, 17, 12)))
    }

    @Test
    fun daysAndWeeksAcrossASpringForwardCountWhole() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // New York's clocks sprang forward on 10 March 2024, so that day lasts 23 hours, yet it
        // still counts as one day and the span across it as one week.
        assertEquals(1, TimeUtils.INSTANCE.getDaysBetween(at(2024, 3, 10, 12), at(2024, 3, 11, 12)))
        assertEquals(1, TimeUtils.INSTANCE.getWeeksBetween(at(2024, 3, 5, 12), at(2024, 3, 12, 12)))
    }
}
