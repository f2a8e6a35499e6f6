/*
 * Formats epoch-millisecond timestamps into fixed pattern strings and parses such strings back. It
 * also does calendar arithmetic in the device's default time zone: zeroing a day, finding a week's
 * Monday or Sunday, adding days, hours or weeks, and measuring gaps in minutes, hours, days or
 * weeks. Each named formatter method passes a pattern constant to timeToStr, which reuses one
 * SimpleDateFormat per thread and swaps its pattern on every call, so no caller may rely on the
 * pattern that formatter held before. HTTP GMT strings go through a separate per-thread US-locale
 * formatter set to GMT, while the day, week and month checks build a fresh Calendar for each call.
 */
package cn.briletia.core.utils

import android.annotation.SuppressLint
import android.util.Log
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.min

object TimeUtils {

    const val TAG = "TimeUtils"

    // 常用的时间字符串模板

    const val TIME_HTTP_GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
    
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
    
    const val YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS"
    
    const val YYYY_MM_DD_HH_MM_SS_SSS_UNDERL = "yyyy_MM_dd_HH_mm_ss_SSS"
    
    const val YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
    
    const val YYYY_MM_DD_HH_MM_SLASH = "yyyy/MM/dd HH:mm"
    
    const val YYYY_MM_DD_A_HH_MM = "yyyy-MM-dd   aHH时mm分"
    
    // 显示12小时格式的时间
    
    const val YYYY_MM_DD_A_HH_MM_SIMPLE_12 = "yyyy-MM-dd   ah:mm"
    
    const val HH_MM_SS = "HH:mm:ss"
    
    const val HH_MM_SS_UNDERL = "HH_mm_ss"
    
    const val HH_MM = "HH:mm"
    
    const val YYYY_MM_DD = "yyyy-MM-dd"
    
    const val YYYY_MM_DD_SLASH = "yyyy/MM/dd"
    
    const val YY_MM_DD_SLASH = "yy/MM/dd"
    
    const val MM_DD_SLASH = "MM/dd"
    
    const val MM_DD_HH_MM_SLASH = "MM/dd HH:mm"
    
    const val YYYY_MM_DD_UNDERL = "yyyy_MM_dd"
    
    const val YYYY_MM_DD_CN = "yyyy年MM月dd日"
    
    const val MM_DD_CN = "MM月dd日"
    
    const val MM_DD_HH_MM_CN = "MM月dd日 HH时mm分"
    
    const val YYYYMMDD = "yyyyMMdd"
    
    const val YYYYdMMdDD = "yyyy.MM.dd"
    
    /**
     * Day characters indexed by getWeekDay's result, Sunday at 0 through Saturday at 6;
     * getWeekDayStr picks one by that index.
     */
    const val WEEK_INDEX = "日一二三四五六"
    
    const val MILLISECONDS_SECOND: Long = 1000
    
    const val MILLISECONDS_MINUTE = MILLISECONDS_SECOND * 60
    
    const val MILLISECONDS_HOUR = MILLISECONDS_MINUTE * 60
    
    /**
     * Derived chain: 1000 × 60 × 60 × 24 gives 86,400,000 ms per day; parseDuration peels a
     * duration through these units from largest to smallest.
     */
    const val MILLISECONDS_DAY = MILLISECONDS_HOUR * 24
    
    // 一周是否从周一开始
    
    const val FLAG_WEEK_START_FROM_MONDAY = true
    
    /**
     * Calendar fields ordered from the largest unit to the smallest, year down to millisecond.
     */
    val TIMESTAMP_FIELDS = intArrayOf(
        Calendar.YEAR,
        Calendar.MONTH,
        Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY,
        Calendar.MINUTE,
        Calendar.SECOND,
        Calendar.MILLISECOND
    )
    
    /**
     * One formatter per thread, because SimpleDateFormat keeps mutable state and is not safe to
     * share between threads; the formater getter fills this slot lazily in the default locale.
     */
    private val mLocalFormater = ThreadLocal<SimpleDateFormat>()
    
    /**
     * US-locale counterpart, so day and month names in HTTP dates stay English whatever the device
     * language; both of its users set its zone to GMT.
     */
    private val mLocalUSFormater = ThreadLocal<SimpleDateFormat>()
    
    val WEEK_SYMBOLS = arrayOf(" ", "")
    
    val MONTH_INDEX = arrayOf(
        "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"
    )
    
    /**
     * Calendar day-of-week constants in Sunday-first order; a constant's position in this array is
     * the 0–6 index that getWeekDay returns.
     */
    val WEEK_DAYS = intArrayOf(
        Calendar.SUNDAY,
        Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
        Calendar.FRIDAY, Calendar.SATURDAY
    )
    
    private val formater: SimpleDateFormat?
        get() {
            // Each thread sees its own slot: the first read on a thread finds null and builds the
            // formatter, and later reads return that same instance with whatever pattern the last
            // call applied.
            var formater = mLocalFormater.get()
            if (formater == null) {
                formater = SimpleDateFormat(
                    YYYY_MM_DD_HH_MM_SS,
                    Locale.getDefault()
                )
                mLocalFormater.set(formater)
            }
    
            return formater
        }
    
    private val usFormater: SimpleDateFormat?
        get() {
            var formater = mLocalUSFormater.get()
            if (formater == null) {
                formater = SimpleDateFormat(
                    YYYY_MM_DD_HH_MM_SS,
                    Locale.US
                )
                mLocalUSFormater.set(formater)
            }
            return formater
        }

    // 获取时区
    
    val timeZone: TimeZone
        get() = TimeZone.getTimeZone("GMT+8")
    
    private fun getTimeZone(timezone: Int): TimeZone {
        val Celsius = 12
        // Offsets are capped at 12 hours either way and carry the input's sign: 8 gives "GMT+8",
        // -15 gives "GMT-12", and 0 gives plain "GMT".
        val offset = min(abs(timezone), Celsius)
        val gmtDisplayName = (if (timezone < 0) "-"
        else "+") + offset
        return if (0 == timezone) TimeZone.getTimeZone("GMT") else TimeZone.getTimeZone(
            "GMT" + gmtDisplayName
        )
    }
    
    private fun getLastDayOfMonth(currentTimeInMills: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeInMills
        // Actual maximum for the month the time falls in, for example 28 or 29 for February
        // depending on the year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
    
    private fun getLastDayOfYear(currentTimeInMills: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeInMills
        // 365, or 366 in a leap year; timeToString uses it to find the last two days of the
        // previous year.
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
    }
    
    private fun isTargetDayOfYear(currentTimeInMills: Long, day: Int): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeInMills
        // Day-of-year is 1-based and read in the default zone.
        return calendar.get(Calendar.DAY_OF_YEAR) == day
    }
    
    fun calDateSubInMinute(d1: Long, d2: Long): Double {
        // Division happens on the Long before the conversion, so only whole minutes survive: a gap
        // of -150,000 ms gives -150 s, then -2 min (truncated toward zero), then 2.0.
        return (abs((d1 - d2) / 1000 / 60).toDouble())
    }
    
    /**
     * Each of these wrappers formats with its matching pattern constant through timeToStr, on the
     * shared per-thread formatter and that formatter's current zone.
     */
    fun HH_MM_SS(time: Long): String {
        return timeToStr(HH_MM_SS, time)
    }
    
    fun HH_MM_SS_UNDERL(time: Long): String {
        return timeToStr(HH_MM_SS_UNDERL, time)
    }
    
    fun HH_MM(time: Long): String {
        return timeToStr(HH_MM, time)
    }
    
    fun TIME_HTTP_GMT(time: Long): String {
        // The pattern's literal 'GMT' suffix only holds if the formatter runs in GMT, so zone
        // offset 0 is passed together with the US formatter.
        return timeToStr(TIME_HTTP_GMT, time, usFormater, getTimeZone(0))
    }
    
    fun TIME_HTTP_GMT_strToTime(timeStr: String?): Long {
        val formatterSymbol = DateFormatSymbols(Locale.US)
        val format = usFormater
        format!!.dateFormatSymbols = formatterSymbol
        // With US symbols, the localized pattern letters match the standard ones, so TIME_HTTP_GMT
        // is read as written.
        format.applyLocalizedPattern(TIME_HTTP_GMT)
        format.timeZone = getTimeZone(0)
        try {
            val date = format.parse(timeStr)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
            // Unparseable text gives -1 rather than throwing.
            return -1
        }
    }
    
    fun YYYY_MM_DD_HH_MM_SS(time: Long): String {
        return timeToStr(YYYY_MM_DD_HH_MM_SS, time)
    }
    
    @SuppressLint("SimpleDateFormat")
    fun YYYY_MM_DD_HH_MM_SS_SSS(time: Long): String {
        return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS, time)
    }
    
    fun YYYY_MM_DD_HH_MM_SS_SSS_UNDERL(time: Long): String {
        return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS_UNDERL, time)
    }
    
    fun YYYY_MM_DD_HH_MM(time: Long): String {
        return timeToStr(YYYY_MM_DD_HH_MM, time)
    }
    
    fun YYYY_MM_DD_A_HH_MM(time: Long): String {
        return timeToStr(YYYY_MM_DD_A_HH_MM, time)
    }
    
    fun YYYY_MM_DD_A_HH_MM_SIMPLE_12(time: Long): String {
        return timeToStr(YYYY_MM_DD_A_HH_MM_SIMPLE_12, time)
    }
    
    fun YYYY_MM_DD_UNDERL(time: Long): String {
        return timeToStr(YYYY_MM_DD_UNDERL, time)
    }
    
    fun YYYY_MM_DD_CN(time: Long): String {
        return timeToStr(YYYY_MM_DD_CN, time)
    }
    
    fun MM_DD_CN(time: Long): String {
        return timeToStr(MM_DD_CN, time)
    }
    
    fun YYYY_MM_DD(time: Long): String {
        return timeToStr(YYYY_MM_DD, time)
    }
    
    fun YYYY_MM_DD_SLASH(time: Long): String {
        return timeToStr(YYYY_MM_DD_SLASH, time)
    }
    
    fun YY_MM_DD_SLASH(time: Long): String {
        return timeToStr(YY_MM_DD_SLASH, time)
    }
    
    fun MM_DD_SLASH(time: Long): String {
        return timeToStr(MM_DD_SLASH, time)
    }
    
    /**
     * 获得一个时间的周一的零点时间
     */
    
    fun getMondayZeroTime(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Read before moving the calendar, since setting DAY_OF_WEEK changes the day this field
        // would report.
        val isSunday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
        // Calendar keeps DAY_OF_WEEK inside the current week as set by its first day of week. When
        // weeks start on Sunday (or any day but Monday), a Sunday would move forward to the next
        // Monday, so the week is stepped back to reach the Monday before it.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        if (isSunday && calendar.firstDayOfWeek != Calendar.MONDAY) {
            calendar.add(Calendar.WEEK_OF_MONTH, -1)
        }
        return getZeroTime(calendar.timeInMillis)
    }
    
    /**
     * 获得一个时间对应周日的零点时间
     */
    
    fun getSundayZeroTime(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        // When weeks start on Sunday, setting DAY_OF_WEEK lands on the Sunday that opens the week,
        // and one more week gives the Sunday that follows that week's Saturday. When they start on
        // Monday, it already lands on the Sunday that ends the week.
        if (calendar.firstDayOfWeek != Calendar.MONDAY) {
            calendar.add(Calendar.WEEK_OF_MONTH, 1)
        }
        return getZeroTime(calendar.timeInMillis)
    }
    
    /**
     * 计算两个时间差+
     */
    fun calcDateSubInDay(d1: Long, d2: Long): Int {
        // Both ends are snapped to midnight first, so the count is calendar days crossed, not
        // elapsed 24-hour blocks: 23:00 one day to 01:00 the next gives 1, though only 2 hours
        // pass.
        return (((abs(getZeroTime(d1) - getZeroTime(d2)) / 1000 / 60 / 60 / 24).toInt()))
    }
    
    /**
     * 计算两个时间差+
     */
    fun calcDateSubInHour(d1: Long, d2: Long): Long {
        // Whole hours only, truncated toward zero before abs: a gap of -5,400,000 ms (1.5 h) gives
        // 1.
        return (abs(((d1 - d2) / 1000 / 60 / 60)))
    }
    
    /**
     * 计算两个时间的周差大小
     */
    fun calcDateSubInWeek(d1: Long, d2: Long): Int {
        // Counts week boundaries through each time's Monday midnight: a Sunday and the Monday
        // right after it give 1, because that Sunday resolves to the Monday six days earlier.
        return ((abs((getMondayZeroTime(d1) - getMondayZeroTime(d2)) / 1000 / 60 / 60 / 24 / 7).toInt()))
    }
    
    fun getZeroTime(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Clearing the time fields in the default zone gives that day's local midnight.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }
    
    /**
     * days:天数，hours小时数，minutes分钟，seconds秒
     * 根据传入的毫秒时间戳数来计算天数，小时数等
     */
    fun parseDuration(duration: Long): IntArray {
        var rtn = duration
        val p = intArrayOf(0, 0, 0, 0)
        // Zero or negative durations leave all four values at 0. For example, 90,061,000 ms is 1
        // day (86,400,000) with 3,661,000 left, which is 1 hour, 1 minute and 1 second, giving [1,
        // 1, 1, 1]; leftover milliseconds are dropped.
        if (rtn > 0) {
            p[0] =
                (rtn / MILLISECONDS_DAY).toInt() // days
            rtn = rtn % MILLISECONDS_DAY
            // hours
            p[1] = (rtn / MILLISECONDS_HOUR).toInt()
            rtn = rtn % MILLISECONDS_HOUR
            // minutes
            p[2] = (rtn / MILLISECONDS_MINUTE).toInt()
            rtn = rtn % MILLISECONDS_MINUTE
            // seconds
            p[3] = (rtn / MILLISECONDS_SECOND).toInt()
        }
        return p
    }
    
    fun getWeekDay(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val weekDay = calendar[Calendar.DAY_OF_WEEK]
        // Linear search for the Calendar constant's position; 0 is returned if nothing matches.
        for (i in WEEK_DAYS.indices) {
            if (WEEK_DAYS[i] == weekDay) {
                return i
            }
        }
        return 0
    }
    
    fun isSameDay(d1: Long, d2: Long): Boolean {
        val calendar = Calendar.getInstance()
        // One calendar is reused for both times, so the first time's fields are read out before it
        // is reset.
        calendar.timeInMillis = d1
        val year1 = calendar[Calendar.YEAR]
        val day1 = calendar[Calendar.DAY_OF_YEAR]
        calendar.timeInMillis = d2
        // The year must match too, since day-of-year numbers repeat every year.
        return year1 == calendar[Calendar.YEAR] && day1 == calendar[Calendar.DAY_OF_YEAR]
    }
    
    fun isSameWeek(d1: Long, d2: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = d1
        // Week numbers follow the default Calendar's first day of week and its minimal days in the
        // first week. A week may span New Year, so instead of the year the days must lie less
        // than 8 days apart: weeks with the same number are otherwise a year apart.
        val week1 = calendar[Calendar.WEEK_OF_YEAR]
        calendar.timeInMillis = d2
        return abs(d1 - d2) < 8 * MILLISECONDS_DAY && week1 == calendar[Calendar.WEEK_OF_YEAR]
    }
    
    fun isSameMonth(d1: Long, d2: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = d1
        val year1 = calendar[Calendar.YEAR]
        val month1 = calendar[Calendar.MONTH]
        calendar.timeInMillis = d2
        return year1 == calendar[Calendar.YEAR] && month1 == calendar[Calendar.MONTH]
    }
    
    fun getMonth(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Zero-based as in Calendar: January is 0.
        return calendar[Calendar.MONTH]
    }
    
    fun strToTime(template: String?, timeStr: String?): Long {
        val formater = formater
        try {
            // Replaces the pattern on this thread's shared formatter; any exception, whether from
            // a bad pattern or unparseable text, is logged and the result is -1.
            formater!!.applyPattern(template)
            return formater.parse(timeStr).time
        } catch (e: Exception) {
            Log.e(TAG, "BDError", e)
        }
        return -1L
    }
    
    @SuppressLint("SimpleDateFormat")
    @JvmOverloads
    fun timeToStr(
        template: String?,
        time: Long,
        formater: SimpleDateFormat? = this.formater,
        timeZone: TimeZone? = null
    ): String {
        // Only a caller passing null explicitly reaches this, since the default getter always
        // returns an instance.
        if (formater == null) {
            return ""
        }
        try {
            formater.applyPattern(template)
            // A null zone leaves the formatter's current zone; a zone passed here stays on that
            // formatter for later calls on the same thread.
            if (timeZone != null) {
                formater.timeZone = timeZone
            }
            // The output reflects the formatter's zone and locale as they stand after the steps
            // above.
            return formater.format(Date(time))
        } catch (e: Exception) {
            Log.e(TAG, "BDError", e)
        }
        return ""
    }
    
    /**
     * 判断给定时间所在的年份是否为闰年
     */
    
    fun isLeapYear(currentTimeMillis: Long): Boolean {
        val c = Calendar.getInstance()
        c.timeInMillis = currentTimeMillis
        val year = c[Calendar.YEAR]
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }
    
    /**
     * 对传入时间进行增加或减少天数
     *
     * @param date 毫秒数
     * @param days 天数
     */
    
    fun addDays(date: Long, days: Int): Long {
        val instance = Calendar.getInstance()
        instance.timeInMillis = date
        // Negative counts move backwards, and Calendar.add carries across month and year ends, so
        // adding 1 to a month's last day gives the first day of the next month.
        instance.add(Calendar.DATE, days)
        return instance.timeInMillis
    }
    
    fun addHours(date: Long, hours: Int): Long {
        val instance = Calendar.getInstance()
        instance.timeInMillis = date
        instance.add(Calendar.HOUR_OF_DAY, hours)
        return instance.timeInMillis
    }
    
    fun addWeeks(date: Long, weeks: Int): Long {
        val instance = Calendar.getInstance()
        instance.timeInMillis = date
        // Adding to WEEK_OF_MONTH shifts by whole 7-day weeks and carries across month ends like
        // addDays.
        instance.add(Calendar.WEEK_OF_MONTH, weeks)
        return instance.timeInMillis
    }
    
    fun getWeekDayStr(date: Long): String {
        return getWeekDayStr(date, false)
    }
    
    fun getWeekDayStr(date: Long, shortName: Boolean): String {
        val weekDay = getWeekDay(date)
        // An index outside 0–6 falls back to 0. For example, a Monday gives index 1, so the result
        // is the short or long prefix followed by the second WEEK_INDEX character.
        return (if (shortName) "周" else "星期") + WEEK_INDEX[if (weekDay < 0 || weekDay > 6) 0 else weekDay]
    }


    fun withinHourOfSleep(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // True from 23:00 through 06:59 local time, a window that wraps past midnight.
        return hour >= 23 || hour <= 6
    }
    
    fun timeToString(eventTime: Long): String {
        val currentTimeMillis = System.currentTimeMillis()
        // Future times get the full year-to-minute form, since the relative labels below only
        // count backwards.
        if (eventTime > currentTimeMillis) {
            return timeToStr(YYYY_MM_DD_HH_MM_SLASH, eventTime)
        }
        val calendarCurrent = Calendar.getInstance()
        val calendarEvent = Calendar.getInstance()
        calendarCurrent.timeInMillis = currentTimeMillis
        calendarEvent.timeInMillis = eventTime
        val currentYear = calendarCurrent[Calendar.YEAR]
        val eventYear = calendarEvent[Calendar.YEAR]
        val currentDayOfYear = calendarCurrent[Calendar.DAY_OF_YEAR]
        val eventDayOfYear = calendarEvent[Calendar.DAY_OF_YEAR]
        var res: String? = null
        when {
            currentYear == eventYear -> {
                // Within one year, the day-of-year difference counts calendar days back: 0 shows
                // only the time, 1 and 2 get the yesterday and day-before prefixes, and anything
                // larger shows month, day and time.
                val deltDay = currentDayOfYear - eventDayOfYear
                val isYesterday = deltDay == 1
                val isBeforeYesterday = deltDay == 2
                val isBefore = deltDay >= 3
                res = when {
                    currentDayOfYear == eventDayOfYear -> timeToStr(HH_MM, eventTime)
                    isYesterday -> "昨天" + timeToStr(HH_MM, eventTime)
                    isBeforeYesterday -> "前天" + timeToStr(HH_MM, eventTime)
                    isBefore -> timeToStr(MM_DD_HH_MM_SLASH, eventTime)
                    else -> timeToStr(MM_DD_HH_MM_SLASH, eventTime)
                }
            }
            currentYear > eventYear -> {
                // Only the immediately previous year can still be yesterday or the day before. On
                // day 1, that year's last and second-last days count as 1 and 2 days back; on day
                // 2, only its last day counts, as 2 days back. For example, today on day 1 and the
                // event on day 366 of a leap previous year gives the yesterday prefix.
                res = if (currentYear - eventYear == 1) {
                    val lastDayOfYear = getLastDayOfYear(eventTime)
                    val isNewYearEve =
                        isTargetDayOfYear(eventTime, lastDayOfYear)
                    val isBeforeNewYearEve =
                        isTargetDayOfYear(eventTime, lastDayOfYear - 1)
                    when (currentDayOfYear) {
                        1 -> {
                            when {
                                isNewYearEve -> "昨天" + timeToStr(HH_MM, eventTime)
                                isBeforeNewYearEve -> "前天" + timeToStr(HH_MM, eventTime)
                                else -> timeToStr(YYYY_MM_DD_SLASH, eventTime)
                            }
                        }
                        2 -> {
                            if (isNewYearEve) {
                                "前天" + timeToStr(HH_MM, eventTime)
                            } else timeToStr(YYYY_MM_DD_SLASH, eventTime)
                        }
                        else -> timeToStr(YYYY_MM_DD_SLASH, eventTime)
                    }
                } else {
                    // Events two or more years back always show the full date without a time.
                    timeToStr(YYYY_MM_DD_SLASH, eventTime)
                }
            }
            else ->
                res = timeToStr(YYYY_MM_DD_SLASH, eventTime)
        }
        return res
    }
}
