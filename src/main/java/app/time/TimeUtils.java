/*
 * Formats epoch milliseconds as date and time text, parses such text back, and does calendar
 * arithmetic in the device's default time zone through java.util.Calendar. Most format calls pass
 * through formatWithPatternDefaults$default into formatWithPattern. That method takes a per-thread
 * SimpleDateFormat from one of two ThreadLocal caches, applies the requested pattern, and
 * optionally sets a time zone. The cached formatters are shared, mutable state, so every call
 * re-applies its own pattern before formatting or parsing. The day and week helpers build on
 * getDayStartMillis and getWeekStartMillis, and formatSmartDate combines day-of-year comparisons
 * with the pattern constants to choose a relative label.
 */
package app.time;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.JvmOverloads;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeUtils {
    @NotNull
    public static final String CN_DATE_TIME_PATTERN_MONTH_DAY_HM = "MM月dd日 HH时mm分";
    @NotNull
    public static final String SHORT_MONTH_DAY_PATTERN = "MM/dd";
    @NotNull
    public static final String SHORT_DATE_TIME_PATTERN = "MM/dd HH:mm";
    @NotNull
    public static final String SLASH_DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm";
    @NotNull
    public static final String TIME_SECONDS_PATTERN = "HH:mm:ss";
    @NotNull
    public static final String TIME_UNDERSCORE_PATTERN = "HH_mm_ss";
    @NotNull
    public static final String TIME_HOUR_MINUTE_PATTERN = "HH:mm";
    /**
     * Both AM/PM patterns put the marker "a" before the hour. This one pairs it with the 24-hour
     * field HH, while DATE_TIME_AMPM_PATTERN uses the 12-hour field h.
     */
    @NotNull
    public static final String CN_DATE_TIME_AMPM_PATTERN = "yyyy-MM-dd   aHH时mm分";
    @NotNull
    public static final String DATE_TIME_AMPM_PATTERN = "yyyy-MM-dd   ah:mm";
    @NotNull
    public static final String COMPACT_DATE_PATTERN = "yyyyMMdd";
    public static final boolean DEBUG = true;
    /**
     * Log tag used when formatWithPattern or parseDateTime catches an exception.
     */
    @NotNull
    public static final String TAG = "TimeUtils";
    @NotNull
    public static final String CN_WEEK_DAY_CHARS = "日一二三四五六";
    /**
     * getDurationParts uses these to split a duration; MILLIS_PER_DAY is 24 × 60 × 60 × 1000.
     */
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final long MILLIS_PER_HOUR = 3600000L;
    public static final long MILLIS_PER_MINUTE = 60000L;
    public static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Shared instance; every field the methods touch is static, so all instances behave the same.
     */
    @NotNull
    public static final TimeUtils INSTANCE = new TimeUtils();
    @NotNull
    public static final int[] CALENDAR_FIELD_TYPES = {1, 2, 5, 11, 12, 13, 14};
    /**
     * getWeekDayIndex searches this array for Calendar's DAY_OF_WEEK value. The position it finds
     * is the index into CN_WEEK_DAY_CHARS, so Calendar.SUNDAY (1) maps to index 0.
     */
    @NotNull
    public static final int[] WEEK_DAY_VALUES = {1, 2, 3, 4, 5, 6, 7};
    @NotNull
    public static final String[] CN_NUMBER_NAMES = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    @NotNull
    public static final String[] SEPARATORS = {" ", ""};
    /**
     * The zone text is the literal 'GMT', so formatting and parsing with this pattern only give
     * correct times when the formatter's zone is GMT; formatHttpDate and parseHttpDate both set
     * it.
     */
    @NotNull
    public static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    @NotNull
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    @NotNull
    public static final String DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    @NotNull
    public static final String FILE_TIMESTAMP_PATTERN = "yyyy_MM_dd_HH_mm_ss_SSS";
    @NotNull
    public static final String DATE_TIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    @NotNull
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    @NotNull
    public static final String DOT_DATE_PATTERN = "yyyy.MM.dd";
    @NotNull
    public static final String UNDERSCORE_DATE_PATTERN = "yyyy_MM_dd";
    @NotNull
    public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";
    @NotNull
    public static final String CN_DATE_PATTERN = "yyyy年MM月dd日";
    @NotNull
    public static final String SHORT_YEAR_DATE_PATTERN = "yy/MM/dd";
    @NotNull
    public static final String CN_MONTH_DAY_PATTERN = "MM月dd日";
    /**
     * Holds one formatter per thread, since a SimpleDateFormat instance must not be used by two
     * threads at once. Its pattern and zone are whatever the last call on that thread left.
     */
    @NotNull
    public static final ThreadLocal<SimpleDateFormat> LOCAL_FORMAT_CACHE = new ThreadLocal<>();
    /**
     * The US-locale counterpart, so day and month names in HTTP dates are English whatever the
     * device locale is.
     */
    @NotNull
    public static final ThreadLocal<SimpleDateFormat> US_FORMAT_CACHE = new ThreadLocal<>();

    /**
     * Returns the static array itself, so a caller that writes into it changes it for every other
     * caller.
     */
    @NotNull
    public final String[] getCnNumberNames() {
        return CN_NUMBER_NAMES;
    }

    @NotNull
    public final int[] getCalendarFieldTypes() {
        return CALENDAR_FIELD_TYPES;
    }

    @NotNull
    public final int[] getWeekDayValues() {
        return WEEK_DAY_VALUES;
    }

    @NotNull
    public final String[] getSeparators() {
        return SEPARATORS;
    }

    /**
     * This is 28 to 31 for the month containing timeMillis.
     */
    private final int getActualMaxDayOfMonth(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * This is 365, or 366 in a leap year. formatSmartDate uses
     * it to find the last two days of last year.
     */
    private final int getActualMaxDayOfYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    // Bit 4 of the mask falls back to the default formatter, bit 8 to no time zone.
    public static String formatWithPatternDefaults$default(TimeUtils timeUtils, String pattern, long timeMillis, SimpleDateFormat simpleDateFormat, TimeZone timeZone, int mask, Object marker) {
        // The mask marks which arguments take defaults. For example, 12 is 4 | 8, so both the
        // formatter and the zone are defaulted; 8 alone keeps the caller's formatter and drops
        // only the zone.
        if ((mask & 4) != 0) {
            simpleDateFormat = timeUtils.getDefaultFormat();
        }
        if ((mask & 8) != 0) {
            timeZone = null;
        }
        return timeUtils.formatWithPattern(pattern, timeMillis, simpleDateFormat, timeZone);
    }

    @JvmOverloads
    @NotNull
    public final String formatWithPattern(@Nullable String pattern, long timeMillis) {
        // Mask 12: uses the thread's default formatter and leaves its time zone as it is.
        return formatWithPatternDefaults$default(this, pattern, timeMillis, null, null, 12, null);
    }

    @JvmOverloads
    @NotNull
    public final String formatWithPattern(@Nullable String pattern, long timeMillis, @Nullable SimpleDateFormat formatter) {
        // Mask 8 keeps the given formatter, even a null one, which makes the result an empty
        // string.
        return formatWithPatternDefaults$default(this, pattern, timeMillis, formatter, null, 8, null);
    }

    @JvmOverloads
    @NotNull
    public final String formatWithPattern(@Nullable String pattern, long timeMillis, @Nullable SimpleDateFormat simpleDateFormat, @Nullable TimeZone timeZone) {
        String formatted;
        // A null formatter returns "" without logging, unlike the failures caught below.
        if (simpleDateFormat == null) {
            return "";
        }
        try {
            // This mutates the shared formatter. When timeZone is null, the zone set by an earlier
            // call on this formatter stays in effect.
            simpleDateFormat.applyPattern(pattern);
            if (timeZone != null) {
                simpleDateFormat.setTimeZone(timeZone);
            }
            formatted = simpleDateFormat.format(new Date(timeMillis));
            Intrinsics.checkNotNullExpressionValue(formatted, "formater.format(Date(time))");
        } catch (Exception e) {
            Log.e(TAG, "BDError", e);
            formatted = "";
        }
        return formatted;
    }

    private final SimpleDateFormat getDefaultFormat() {
        // The formatter is created lazily on the first call on each thread, using the default
        // locale at that moment.
        SimpleDateFormat simpleDateFormat = LOCAL_FORMAT_CACHE.get();
        if (simpleDateFormat == null) {
            SimpleDateFormat newFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
            LOCAL_FORMAT_CACHE.set(newFormat);
            return newFormat;
        }
        return simpleDateFormat;
    }

    private final SimpleDateFormat getUsFormat() {
        // formatHttpDate and parseHttpDate leave this formatter set to GMT with the HTTP pattern;
        // any other user must set both again.
        SimpleDateFormat simpleDateFormat = US_FORMAT_CACHE.get();
        if (simpleDateFormat == null) {
            SimpleDateFormat newFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
            US_FORMAT_CACHE.set(newFormat);
            return newFormat;
        }
        return simpleDateFormat;
    }

    @NotNull
    public final String getWeekDayLabel(long timeMillis, boolean withZhou) {
        int weekIndex = getWeekDayIndex(timeMillis);
        // An index outside 0..6 falls back to 0. getWeekDayIndex itself returns 0 when nothing
        // matches, so an unknown weekday shows the first character.
        return Intrinsics.stringPlus(withZhou ? "周" : "星期", Character.valueOf(CN_WEEK_DAY_CHARS.charAt((weekIndex < 0 || weekIndex > 6) ? 0 : weekIndex)));
    }

    public final long parseDateTime(@Nullable String pattern, @Nullable String dateText) {
        // Shares the default formatter with the format methods and overwrites its pattern. The
        // parse uses the time zone last set on it, normally the default zone, and returns -1 on
        // any failure.
        SimpleDateFormat dateFormat = getDefaultFormat();
        try {
            dateFormat.applyPattern(pattern);
            return dateFormat.parse(dateText).getTime();
        } catch (Exception e) {
            Log.e(TAG, "BDError", e);
            return -1;
        }
    }

    public final long parseHttpDate(@Nullable String dateText) {
        // Each call sets US symbols, the HTTP pattern and GMT again, because the cached formatter
        // may have been changed since the last call.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        SimpleDateFormat df = getUsFormat();
        // Symbols are set before the pattern so the localized pattern is read with US letters. The
        // text is read in GMT, as formatHttpDate writes it.
        df.setDateFormatSymbols(dfs);
        df.applyLocalizedPattern(HTTP_DATE_PATTERN);
        df.setTimeZone(getGmtZone(0));
        try {
            // Only a ParseException or NullPointerException is caught here and turned into -1; it
            // is printed rather than logged under TAG.
            return df.parse(dateText).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @NotNull
    public final String formatHttpDate(long timeMillis) {
        // Passing GMT explicitly matters because the pattern prints the literal 'GMT', not the
        // formatter's zone.
        return formatWithPattern(HTTP_DATE_PATTERN, timeMillis, getUsFormat(), getGmtZone(0));
    }

    @NotNull
    public final String formatHmsSeconds(long timeMillis) {
        // Like the wrappers below, this uses the thread's default formatter with mask 12, so the
        // output follows whatever zone that formatter has, normally the device default.
        return formatWithPatternDefaults$default(this, TIME_SECONDS_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatHmsUnderscore(long timeMillis) {
        return formatWithPatternDefaults$default(this, TIME_UNDERSCORE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatHourMinute(long timeMillis) {
        return formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatDateTime(long timeMillis) {
        return formatWithPatternDefaults$default(this, DATE_TIME_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatDateTimeMillis(long timeMillis) {
        return formatWithPatternDefaults$default(this, DATE_TIME_MILLIS_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatFileTimestamp(long timeMillis) {
        return formatWithPatternDefaults$default(this, FILE_TIMESTAMP_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatDateTimeMinute(long timeMillis) {
        return formatWithPatternDefaults$default(this, DATE_TIME_MINUTE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatDate(long timeMillis) {
        return formatWithPatternDefaults$default(this, DATE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatSlashDate(long timeMillis) {
        return formatWithPatternDefaults$default(this, SLASH_DATE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatUnderscoreDate(long timeMillis) {
        return formatWithPatternDefaults$default(this, UNDERSCORE_DATE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatCnDate(long timeMillis) {
        return formatWithPatternDefaults$default(this, CN_DATE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatShortYearDate(long timeMillis) {
        return formatWithPatternDefaults$default(this, SHORT_YEAR_DATE_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatMonthDay(long timeMillis) {
        return formatWithPatternDefaults$default(this, SHORT_MONTH_DAY_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatCnMonthDay(long timeMillis) {
        return formatWithPatternDefaults$default(this, CN_MONTH_DAY_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatDateTimeAmPm(long timeMillis) {
        return formatWithPatternDefaults$default(this, DATE_TIME_AMPM_PATTERN, timeMillis, null, null, 12, null);
    }

    @NotNull
    public final String formatCnDateTimeAmPm(long timeMillis) {
        return formatWithPatternDefaults$default(this, CN_DATE_TIME_AMPM_PATTERN, timeMillis, null, null, 12, null);
    }

    /**
     * Clearing the hour of day, minute, second and millisecond gives local
     * midnight of the same day.
     */
    public final long getDayStartMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public final boolean isLeapYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400; a year divisible by
        // 100 but not 400 is not leap.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public final boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstMillis);
        // Both instants are read in the default zone. Comparing year and day of year means two
        // times on the same date give true, even at 00:00 and 23:59.
        long firstYear = calendar.get(Calendar.YEAR);
        long firstDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(secondMillis);
        return firstYear == calendar.get(Calendar.YEAR) && firstDay == calendar.get(Calendar.DAY_OF_YEAR);
    }

    public final boolean isSameMonth(long firstMillis, long secondMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstMillis);
        long firstYear = calendar.get(Calendar.YEAR);
        // MONTH alone repeats every year, so the year must match too.
        long firstMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(secondMillis);
        return firstYear == calendar.get(Calendar.YEAR) && firstMonth == calendar.get(Calendar.MONTH);
    }

    public final boolean isSameWeek(long firstMillis, long secondMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstMillis);
        long firstYear = calendar.get(Calendar.YEAR);
        // WEEK_OF_YEAR depends on the default locale's first day of the week.
        // Around New Year, the week number and the calendar year can disagree.
        long firstWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTimeInMillis(secondMillis);
        return firstYear == calendar.get(Calendar.YEAR) && firstWeek == calendar.get(Calendar.WEEK_OF_YEAR);
    }

    private final boolean isSameDayOfYear(long timeMillis, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Compares only the day of the year, so the same day number in two different years also
        // matches.
        return calendar.get(Calendar.DAY_OF_YEAR) == day;
    }

    public final int getDaysBetween(long firstMillis, long secondMillis) {
        // Both ends are first moved to midnight, so the result counts calendar days apart in
        // either order. For example, 23:59 and 00:01 of the next day give 1. Rounding counts a
        // 23- or 25-hour day across a daylight-saving change as one.
        long seconds = Math.abs(getDayStartMillis(firstMillis) - getDayStartMillis(secondMillis)) / 1000;
        return (int) Math.round(((seconds / 60.0) / 60) / 24);
    }

    public final int getWeeksBetween(long firstMillis, long secondMillis) {
        // Both ends are first moved to Monday midnight, then whole weeks are counted (rounded, as
        // a daylight-saving change makes a week an hour shorter or longer).
        long seconds = Math.abs(getWeekStartMillis(firstMillis) - getWeekStartMillis(secondMillis)) / 1000;
        return (int) Math.round((((seconds / 60.0) / 60) / 24) / 7);
    }

    @NotNull
    public final int[] getDurationParts(long durationMillis) {
        // A duration of zero or less returns four zeros. For example, 90061000 ms is 86400000 +
        // 3600000 + 60000 + 1000, giving {1, 1, 1, 1}.
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        if (durationMillis > 0) {
            days = (int) (durationMillis / MILLIS_PER_DAY);
            long remaining = durationMillis % MILLIS_PER_DAY;
            hours = (int) (remaining / MILLIS_PER_HOUR);
            long remainingInHour = remaining % MILLIS_PER_HOUR;
            minutes = (int) (remainingInHour / MILLIS_PER_MINUTE);
            seconds = (int) ((remainingInHour % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND);
        }
        return new int[]{days, hours, minutes, seconds};
    }

    // Absolute difference in whole hours.
    public final long getMinutesBetween(long firstMillis, long secondMillis) {
        // Integer division truncates toward zero, so 5399000 ms gives 5399 s, 89 minutes and then
        // 1 hour. The absolute value is taken after truncation, so -7200000 ms gives 2.
        long seconds = (firstMillis - secondMillis) / 1000;
        return Math.abs(seconds / 60 / 60);
    }

    public final double getMinutesDifference(long firstMillis, long secondMillis) {
        // The difference is truncated to whole seconds and then to whole minutes by long division
        // before it is widened to double, so the result has no fractional part; 90000 ms gives
        // 1.0.
        return Math.abs(((firstMillis - secondMillis) / 1000) / 60);
    }

    public final long addDays(long baseMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseMillis);
        // Calendar.add keeps the wall-clock time across month ends and daylight-saving changes, so
        // the gap in milliseconds may not be an exact multiple of a day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public final long addWeeks(long baseMillis, int weeks) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseMillis);
        // Adding to WEEK_OF_MONTH moves by whole weeks across month boundaries.
        calendar.add(Calendar.WEEK_OF_MONTH, weeks);
        return calendar.getTimeInMillis();
    }

    public final long addHours(long baseMillis, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseMillis);
        // Adding to HOUR_OF_DAY rolls over into later days and months as needed.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTimeInMillis();
    }

    @NotNull
    public final TimeZone getGmt8Zone() {
        // A fixed offset with no daylight saving.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        Intrinsics.checkNotNullExpressionValue(timeZone, "getTimeZone(\"GMT+8\")");
        return timeZone;
    }

    private final TimeZone getGmtZone(int hourOffset) {
        // The magnitude is capped at 12 while the sign comes from the argument; for example, -15
        // gives "GMT-12" and 0 gives plain "GMT".
        int offset = Math.abs(hourOffset);
        if (offset > 12) {
            offset = 12;
        }
        if (hourOffset == 0) {
            TimeZone timeZone = TimeZone.getTimeZone("GMT");
            Intrinsics.checkNotNullExpressionValue(timeZone, "getTimeZone(\"GMT\")");
            return timeZone;
        }
        TimeZone offsetZone = TimeZone.getTimeZone("GMT" + (hourOffset < 0 ? "-" : "+") + offset);
        Intrinsics.checkNotNullExpressionValue(offsetZone, "getTimeZone(zoneStr)");
        return offsetZone;
    }

    @NotNull
    public final String getWeekDayText(long timeMillis) {
        return getWeekDayLabel(timeMillis, false);
    }

    public final int getWeekDayIndex(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int dayValue = calendar.get(Calendar.DAY_OF_WEEK);
        // Linear search over WEEK_DAY_VALUES; a DAY_OF_WEEK not found, or an empty array, yields
        // 0.
        int lastIndex = WEEK_DAY_VALUES.length - 1;
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                if (WEEK_DAY_VALUES[i] != dayValue) {
                    if (next > lastIndex) {
                        return 0;
                    }
                    i = next;
                } else {
                    return i;
                }
            }
        } else {
            return 0;
        }
    }

    public final long getWeekStartMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Weeks here start on Monday. With the calendar's weeks counted from Sunday whatever the
        // locale, setting Monday on a Sunday moves forward, so it steps back one
        // week to reach the Monday before.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        boolean isSunday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (isSunday) {
            calendar.add(Calendar.WEEK_OF_MONTH, -1);
        }
        return getDayStartMillis(calendar.getTimeInMillis());
    }

    public final long getWeekEndMillis(long timeMillis) {
        // Unlike getWeekStartMillis, this does not fix the first day of the week, so the Sunday
        // chosen follows the default locale. The result is midnight of the Sunday one week after
        // that Sunday.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        return getDayStartMillis(calendar.getTimeInMillis());
    }

    public final int getMonthIndex(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // MONTH is zero-based: January is 0.
        return calendar.get(Calendar.MONTH);
    }

    public final boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 23 through 6 inclusive count as night, so the window runs from 23:00 until
        // 06:59:59 in the default zone.
        return hour >= 23 || hour <= 6;
    }

    @NotNull
    public final String formatSmartDate(long timeMillis) {
        // A time later than now is shown as a full year/month/day date with hours and minutes.
        // Otherwise the result depends on how many calendar days back the time lies.
        long now = System.currentTimeMillis();
        if (timeMillis > now) {
            return formatWithPatternDefaults$default(this, SLASH_DATE_TIME_PATTERN, timeMillis, null, null, 12, null);
        }
        Calendar nowCal = Calendar.getInstance();
        Calendar pastCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        pastCal.setTimeInMillis(timeMillis);
        int nowYear = nowCal.get(Calendar.YEAR);
        int pastYear = pastCal.get(Calendar.YEAR);
        int nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR);
        int pastDayOfYear = pastCal.get(Calendar.DAY_OF_YEAR);
        // The year is compared first. A time in the previous year can still be one or two days
        // back when now is day 1 or 2 of the year.
        boolean isEarlierYear = nowYear > pastYear;
        boolean isSameYear = nowYear == pastYear;
        boolean matched = true;
        if (!isSameYear) {
            if (isEarlierYear) {
                if (nowYear - pastYear != 1) {
                    matched = false;
                }
                if (matched) {
                    // The last day number is taken from the past time's own year, so it is 366 for
                    // a leap year.
                    int lastYearDay = getActualMaxDayOfYear(timeMillis);
                    boolean isLastDay = isSameDayOfYear(timeMillis, lastYearDay);
                    boolean isLastButOneDay = isSameDayOfYear(timeMillis, lastYearDay - 1);
                    // Example: on day 1, a time on last year's final day gets the one-day label.
                    // On day 2, that same final day gets the two-day label, and the day before it
                    // falls through to a plain date.
                    switch (nowDayOfYear) {
                        case 1:
                            if (isLastDay) {
                                return "昨天" + formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
                            }
                            if (isLastButOneDay) {
                                return "前天" + formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
                            }
                            return formatWithPatternDefaults$default(this, SLASH_DATE_PATTERN, timeMillis, null, null, 12, null);
                        case 2:
                            if (isLastDay) {
                                return "前天" + formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
                            }
                            return formatWithPatternDefaults$default(this, SLASH_DATE_PATTERN, timeMillis, null, null, 12, null);
                        default:
                            return formatWithPatternDefaults$default(this, SLASH_DATE_PATTERN, timeMillis, null, null, 12, null);
                    }
                }
            }
            return formatWithPatternDefaults$default(this, SLASH_DATE_PATTERN, timeMillis, null, null, 12, null);
        }
        // Within one year the past time never has a later day number, so dayDiff is zero or
        // positive; for example, now day 40 and past day 38 give 2.
        int dayDiff = nowDayOfYear - pastDayOfYear;
        boolean isOneDayAgo = dayDiff == 1;
        boolean isTwoDaysAgo = dayDiff == 2;
        boolean isBeyondThreeDays = dayDiff >= 3;
        if (nowDayOfYear != pastDayOfYear) {
            matched = false;
        }
        if (matched) {
            return formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
        }
        if (isOneDayAgo) {
            return "昨天" + formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
        }
        if (isTwoDaysAgo) {
            return "前天" + formatWithPatternDefaults$default(this, TIME_HOUR_MINUTE_PATTERN, timeMillis, null, null, 12, null);
        }
        // From three days back onward, and in the final fallback alike, the month/day pattern with
        // hours and minutes is used.
        if (isBeyondThreeDays) {
            return formatWithPatternDefaults$default(this, SHORT_DATE_TIME_PATTERN, timeMillis, null, null, 12, null);
        }
        return formatWithPatternDefaults$default(this, SHORT_DATE_TIME_PATTERN, timeMillis, null, null, 12, null);
    }
}
