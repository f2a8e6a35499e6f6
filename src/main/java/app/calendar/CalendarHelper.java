/*
 * Adds events to the system calendar provider and removes them again. insertEvent picks a calendar
 * through queryCalendarId. That method takes the calendar with the highest access level, or makes
 * a local one with createLocalCalendar when none is found. The local calendar is only made when
 * lacksCalendarPermission reports WRITE_CALENDAR as granted. Each inserted event gets one reminder
 * row, and deleteEvent removes the event row and its reminder rows by event id. Failures are
 * logged under TAG instead of thrown, so callers see -1 from insertEvent and 0 from deleteEvent.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import cn.briletia.gumpert.monster.utils.calender.CalenderEvent;

import app.time.AppLogger;

import app.permission.PermissionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public final class CalendarHelper {
    /**
     * Singleton with no mutable fields; the methods share only the constants below.
     */
    public static final CalendarHelper INSTANCE = new CalendarHelper();

    @NotNull
    public static final String TAG = "CalenderManager";
    /**
     * Used as the new calendar's name and account name, both in its row and in the insert URI's
     * query parameters.
     */
    @NotNull
    public static final String ACCOUNT_NAME = "BlackLord";
    @NotNull
    public static final String CALENDAR_OWNER = "BlackLord";
    @NotNull
    public static final String CALENDAR_DISPLAY_NAME = "全民省钱购";

    /**
     * Inserts a calendar row and returns its id, or -1 when WRITE_CALENDAR is missing or the
     * provider returns no URI. The caller_is_syncadapter query parameter marks the insert as
     * coming from a sync adapter, which the calendar provider requires for writes to the calendars
     * table. Access level 700 is owner access, so events can be written into this calendar.
     */
    private final long createLocalCalendar(Context context) {
        Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_type", "LOCAL");
        contentValues.put("name", ACCOUNT_NAME);
        contentValues.put("account_name", ACCOUNT_NAME);
        contentValues.put("calendar_displayName", CALENDAR_DISPLAY_NAME);
        contentValues.put("calendar_access_level", 700);
        contentValues.put("visible", 1);
        // The calendar takes the device's default time zone as it is when the calendar is created.
        contentValues.put("calendar_timezone", TimeZone.getDefault().getID());
        contentValues.put("canModifyTimeZone", 1);
        contentValues.put("sync_events", 1);
        contentValues.put("ownerAccount", CALENDAR_OWNER);
        contentValues.put("canOrganizerRespond", 1);
        contentValues.put("maxReminders", 8);
        contentValues.put("allowedReminders", "0,1,2,3,4");
        contentValues.put("allowedAvailability", "0,1,2");
        contentValues.put("allowedAttendeeTypes", "0,1,2");
        Uri.Builder uriBuilder = calendarsUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", ACCOUNT_NAME).appendQueryParameter("account_type", "calendar_location");
        // The permission check runs before the resolver is used, so without permission no insert
        // is tried.
        boolean lacksCalendarPermission = lacksCalendarPermission(context);
        long calendarId = -1;
        if (lacksCalendarPermission) {
            return -1;
        }
        Uri calendarUri = context.getContentResolver().insert(uriBuilder.build(), contentValues);
        if (calendarUri != null) {
            calendarId = ContentUris.parseId(calendarUri);
        }
        return calendarId;
    }

    /**
     * Returns the id of the last calendar when sorted by access level ascending, which is the
     * calendar with the highest access level. With no calendars, or when the query fails, a local
     * calendar is created; -1 when that fails too.
     */
    private final long queryCalendarId(Context context) {
        long calendarId = -1;
        Cursor cursor = null;
        try {
            // Ascending order puts the highest access level last, which is why moveToLast is used
            // below; a null projection returns all columns.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, "calendar_access_level ASC ");
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToLast();
                calendarId = cursor.getLong(cursor.getColumnIndex("_id"));
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure leaves calendarId at -1, which makes the code below create a local
            // calendar.
            AppLogger.INSTANCE.log(TAG, Intrinsics.stringPlus("query account id failed ,", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No calendar (or a failed query): a local one is created for the event
        if (calendarId == -1) {
            calendarId = createLocalCalendar(context);
        }
        return calendarId;
    }

    /**
     * True when WRITE_CALENDAR is not granted, as judged by PermissionsKt.hasPermission.
     */
    public final boolean lacksCalendarPermission(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return !PermissionsKt.hasPermission(context, "android.permission.WRITE_CALENDAR");
    }

    /**
     * Writes one non-all-day event into the chosen calendar, then one reminder for it, and returns
     * the new event id or -1. The id comes from the last path segment of the returned event URI,
     * so a URI ending in /events/42 gives 42. If only the reminder insert fails, eventId is
     * already set and the event id is still returned.
     */
    public final long insertEvent(@NotNull Context context, @NotNull CalenderEvent calenderEvent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(calenderEvent, "event");
        ContentValues contentValues = new ContentValues();
        // This can be -1 when no calendar is found and none can be created. A rejected insert is
        // then caught below and -1 is returned.
        contentValues.put("calendar_id", Long.valueOf(queryCalendarId(context)));
        contentValues.put("title", calenderEvent.getTitle());
        contentValues.put("description", calenderEvent.getDescription());
        contentValues.put("customAppUri", calenderEvent.getUrl());
        // The package and the custom URI together let calendar apps link the event back to this
        // app.
        contentValues.put("customAppPackage", context.getPackageName());
        contentValues.put("dtstart", Long.valueOf(calenderEvent.getStartTime()));
        contentValues.put("dtend", Long.valueOf(calenderEvent.getEndTime()));
        contentValues.put("eventTimezone", TimeZone.getDefault().getID());
        contentValues.put("accessLevel", 0);
        contentValues.put("allDay", false);
        contentValues.put("eventStatus", true);
        contentValues.put("hasAlarm", true);
        contentValues.put("hasAttendeeData", true);
        Uri uri = CalendarContract.Events.CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        long eventId = -1;
        try {
            Uri eventUri = contentResolver.insert(uri, contentValues);
            // A null URI throws here and is caught below, so the method returns -1.
            Intrinsics.checkNotNull(eventUri);
            String lastPathSegment = eventUri.getLastPathSegment();
            Intrinsics.checkNotNull(lastPathSegment);
            Intrinsics.checkNotNullExpressionValue(lastPathSegment, "eventUri!!.lastPathSegment!!");
            // A non-numeric segment throws NumberFormatException, which is also caught below and
            // gives -1.
            eventId = Long.parseLong(lastPathSegment);
            ContentValues reminderValues = new ContentValues();
            reminderValues.put("event_id", Long.valueOf(eventId));
            // The reminder fires 5 minutes before dtstart; method 1 is the alert method.
            reminderValues.put("minutes", 5);
            reminderValues.put("method", 1);
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        } catch (Exception e) {
            AppLogger.INSTANCE.log(TAG, Intrinsics.stringPlus("插入系统日历失败：\n", e));
        }
        return eventId;
    }

    /**
     * Deletes the event row with this id, then its reminder rows, and returns how many event rows
     * were removed, normally 0 or 1. Reminder rows are not counted. If the first delete throws,
     * the reminder delete is skipped and 0 is returned.
     */
    public final int deleteEvent(@NotNull Context context, long eventId) {
        Intrinsics.checkNotNullParameter(context, "context");
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        String[] selectionArgs = {String.valueOf(eventId)};
        int deletedRows = 0;
        try {
            deletedRows = contentResolver.delete(uri, "(_id = ?)", selectionArgs);
            contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, "(event_id = ?)", new String[]{String.valueOf(eventId)});
        } catch (Exception e) {
            AppLogger.INSTANCE.log(TAG, Intrinsics.stringPlus("删除系统日历失败：\n", e));
        }
        return deletedRows;
    }
}
