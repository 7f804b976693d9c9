/*
 * Adds a timed event with a five-minute alert to the device calendar through a chain of
 * asynchronous content-provider calls. addEvent queries for calendars owned by the app's fixed
 * account name, and the query callback either takes the first row's id or, when there is none,
 * inserts a new local calendar whose insert callback supplies the id instead. insertEvent then
 * writes the event, and the event insert callback adds the reminder row. Each step starts only
 * from the previous step's completion callback, and every step gets its content resolver from the
 * Activity passed to the constructor.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.CalendarContract;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEventHelper {
    private Activity activity;

    public CalendarEventHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Supplies the query projection; _ID comes first because onQueryComplete reads the calendar id
     * from column 0.
     */
    private static class CalendarProjectionCursor extends CursorWrapper {
        public static final String[] PROJECTION = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};

        protected CalendarProjectionCursor() {
            super(null);
        }
    }

    class CalendarQueryHandler extends AsyncQueryHandler {
        private String title;
        private String time;
        private String location;

        public CalendarQueryHandler(Context context, String essayTitle, String essayTime, String location) {
            super(context.getContentResolver());
            WeakReference<Context> reference = new WeakReference<>(context);
            this.title = essayTitle;
            this.time = essayTime;
            this.location = location;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            // A null or empty cursor means no calendar exists under the app's account yet, so one
            // is created and the event insert waits for that callback.
            if (c == null || c.getCount() == 0) {
                createLocalCalendar(title, time, location);
                return;
            }

            // With several matching calendars, the first in display-name order (the query's sort)
            // receives the event.
            if (c.moveToFirst()) {
                long id = c.getLong(0);
                insertEvent(title, time, location, id);
            }
        }
    }

    class EventInsertHandler extends AsyncQueryHandler {
        public EventInsertHandler(Context context) {
            super(context.getContentResolver());
            WeakReference<Context> mContext = new WeakReference<>(context);
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            // A null Uri means the event row was not created, so no reminder is added.
            if (uri == null) {
                return;
            }
            ContentValues values = new ContentValues();
            // The last path segment of the returned event Uri is the new event's row id; the
            // reminder fires as an alert five minutes before DTSTART.
            values.put(CalendarContract.Reminders.EVENT_ID, Integer.valueOf(uri.getLastPathSegment()));
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            values.put(CalendarContract.Reminders.MINUTES, 5);
            new ReminderInsertHandler(activity.getContentResolver()).startInsert(0, null, CalendarContract.Reminders.CONTENT_URI, values);
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {

        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {

        }
    }

    class CalendarInsertHandler extends AsyncQueryHandler {
        private String title;
        private String time;
        private String location;

        public CalendarInsertHandler(ContentResolver cr, String essayTitle, String essayTime, String location) {
            super(cr);
            this.title = essayTitle;
            this.time = essayTime;
            this.location = location;
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            // The new calendar's id comes from the last path segment of the returned Uri and is
            // widened to long for insertEvent.
            if (uri != null) {
                int id = Integer.valueOf(uri.getLastPathSegment());
                insertEvent(title, time, location, id);
            }
        }
    }

    /**
     * Reached only when the account query found no calendar, so later addEvent calls find the
     * calendar made here instead of creating another.
     */
    private void createLocalCalendar(String title, String time, String location) {
        // 新增本地日历
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "com.mivaro.mobile.ebuy12");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, "Local Calendar");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Local Calendar");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "com.mivaro.mobile.ebuy12");

        ContentResolver cr = activity.getContentResolver();
        // 插入成功后在新日历中添加日程
        new CalendarInsertHandler(cr, title, time, location).startInsert(0, null,
                CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "1").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "com.mivaro.mobile.ebuy12").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
    }

    class ReminderInsertHandler extends AsyncQueryHandler {
        public ReminderInsertHandler(ContentResolver cr) {
            super(cr);
        }
    }

    /**
     * Starts the chain; the three strings ride along in the handlers until the calendar id is
     * known. essayTime must match yyyy-MM-dd HH:mm:ss or the event starts at the moment
     * insertEvent runs.
     */
    public void addEvent(String essayTitle, String essayTime, String essayLocation) {
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + "=?";
        String[] selectionArgs = new String[]{"com.mivaro.mobile.ebuy12"};
        CalendarQueryHandler handler = new CalendarQueryHandler(activity, essayTitle, essayTime, essayLocation);
        handler.startQuery(0, null, CalendarContract.Calendars.CONTENT_URI, CalendarProjectionCursor.PROJECTION, selection, selectionArgs, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
    }

    /**
     * DTSTART is the parsed time and DTEND is 23:59 on that same day with the parsed seconds kept,
     * so a start of 20:30:15 ends at 23:59:15. If parsing fails, the Calendar still holds the
     * current time, so both values derive from now. Both time-zone fields use the device default
     * zone, HAS_ALARM marks the event for the reminder added later, and the result is always true.
     */
    private boolean insertEvent(String essayTitle, String essayTime, String essayLocation, long calendarId) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, essayTitle);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            c.setTime(format.parse(essayTime));
            SuningLog.e("-----", "hour = " + c.get(Calendar.HOUR_OF_DAY));
            SuningLog.e("-----", "minute = " + c.get(Calendar.MINUTE));
        } catch (ParseException e) {
            SuningLog.e("CalendarUtil", e.getMessage());
        }

        event.put(CalendarContract.Events.DTSTART, c.getTimeInMillis());
        event.put(CalendarContract.Events.EVENT_LOCATION, essayLocation);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);

        event.put(CalendarContract.Events.DTEND, c.getTimeInMillis());
        event.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        new EventInsertHandler(activity).startInsert(0, null, CalendarContract.Events.CONTENT_URI, event);
        return true;
    }
}
