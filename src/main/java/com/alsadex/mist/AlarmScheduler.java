package com.alsadex.mist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alsadex.broadcastreceivers.AlarmReceiver;

import org.joda.time.DateTime;

public class AlarmScheduler {

    // Public Methods
    // ----------------------------------------------------------------

    public static void scheduleAlarm(Context context) {
        // schedule the start of the alarms
        long firstTime = DateTime.now().plusHours(1).getMillis();
        // 1 hour interval
        long alarmInterval = AlarmManager.INTERVAL_HOUR;

        // Request code 0 and a bare Intent for AlarmReceiver identify this alarm. cancelAlarm and
        // isAlarmScheduled rebuild the same pair to find it, so all three must change together.
        PendingIntent nextAlarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), 0);
        // In case it (and it's pending alarms) exist already
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am != null) { // just to be safe
            // Clears any alarm already registered for this intent, so a repeat call restarts the
            // schedule from the new firstTime.
            am.cancel(nextAlarmIntent);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. The stored pref
            // records only this first trigger time and is not advanced on each repeat.
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, alarmInterval, nextAlarmIntent);
            // Store the time in the app preferences
            PocketPrefs.putLongPref(context, "Preferences.LONG_NEXT_SCAN", firstTime);
        } else {
            AppLog.logMessage("Alarms", "AlarmManager == NULL", true, true);
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            PendingIntent pending = PendingIntent.getBroadcast(context,
                0, // same as before
                new Intent(context, AlarmReceiver.class),
                0
            );
            am.cancel(pending);
            // Also drop the PendingIntent itself, or isAlarmScheduled would still find it
            pending.cancel();
            // Update the next alarm pref to reflect we don't have a pending scheduled alarm
            PocketPrefs.putLongPref(context, "Preferences.LONG_NEXT_SCAN", 0);
        }

    }

    /**
     * Looks up the PendingIntent without creating one. It only matches if the request code and
     * intent equal those used in scheduleAlarm.
     */
    public static boolean isAlarmScheduled(Context context) {
        Intent checkIntent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE yields null when no matching alarm intent exists
        return PendingIntent.getBroadcast(context, 0, checkIntent, PendingIntent.FLAG_NO_CREATE) != null;
    }

}
