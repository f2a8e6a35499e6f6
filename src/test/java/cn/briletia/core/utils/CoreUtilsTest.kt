/*
 * Plain JVM tests, without Robolectric, of TimeUtils week boundaries, its same-week check,
 * HTTP-date parsing and WeicheCity equality. The tests change the JVM-wide default locale and time
 * zone. JUnit makes a new instance for each test, so the fields hold the defaults as they were
 * when that test began, and restore puts them back afterwards.
 */
package cn.briletia.core.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

/** Week and HTTP-date arithmetic of TimeUtils under the device's locale and zone, and city keys. */
class CoreUtilsTest {
    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
    }

    /**
     * Parses an ISO-8601 instant with a Z suffix into epoch milliseconds, independent of the
     * default zone.
     */
    private fun utc(text: String) = java.time.Instant.parse(text).toEpochMilli()

    @Test
    fun weekBoundsOnADeviceWhoseWeeksStartOnMonday() {
        // In the French locale, Calendar weeks start on Monday, so the expected Monday and Sunday
        // bounds depend on this setting and not on a fixed weekday.
        Locale.setDefault(Locale.FRANCE)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Sunday 7 January 2024 belongs to the week of Monday 1 January, which ends on the 7th
        assertEquals(utc("2024-01-01T00:00:00Z"), TimeUtils.getMondayZeroTime(utc("2024-01-07T12:00:00Z")))
        assertEquals(utc("2024-01-07T00:00:00Z"), TimeUtils.getSundayZeroTime(utc("2024-01-03T12:00:00Z")))
    }

    @Test
    fun sameWeekAcrossNewYearNotAYearApart() {
        // US weeks start on Sunday, with week 1 being the week that holds the first day of the
        // year. Two dates almost a year apart can therefore share a week number, and isSameWeek
        // has to tell them apart.
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // the week of Sunday 28 December 2025 is week 1 of 2026, as is the week of 1 January 2025
        assertFalse(TimeUtils.isSameWeek(utc("2025-01-01T12:00:00Z"), utc("2025-12-31T12:00:00Z")))
        assertTrue(TimeUtils.isSameWeek(utc("2025-12-31T12:00:00Z"), utc("2026-01-01T12:00:00Z")))
    }

    @Test
    fun httpDateIsReadAsGmtOnAFreshThread() {
        // A zone several hours from GMT makes any use of the default zone in parsing show up as an
        // offset in the result.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        var parsed = 0L
        // Parsed on a new thread, so the result cannot rely on state set up earlier on the test
        // thread.
        thread { parsed = TimeUtils.TIME_HTTP_GMT_strToTime("Mon, 01 Jan 2024 00:00:00 GMT") }.join()
        assertEquals(utc("2024-01-01T00:00:00Z"), parsed)
    }

    @Test
    fun citiesEqualByIdShareAHashSlot() {
        // The lookup key shares only the id with the stored city. Its second and third arguments
        // differ, so the check passes only if equals and hashCode both depend on the id alone.
        val set = hashSetOf(WeicheCity(1, "北京", null))
        assertTrue(set.contains(WeicheCity(1, "北京市", "北京")))
    }
}
