package com.alsadex.mist;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsadex.printer.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppLog {
    // Public Methods
    // ----------------------------------------------------------------

    public static void logDebug(String tag, String msg, boolean writeToDb) {
        logMessage(tag, msg, writeToDb, false);
    }

    /**
     * Each message becomes an HTML fragment, e.g. "[14:03:09] msg<br />", wrapped in <b></b> when
     * bold. With writeToDb it is saved through DebugLog asynchronously; it is always echoed to
     * logcat under tag.
     */
    public static void logMessage(String tag, String msg, boolean writeToDb, boolean bold) {

        DebugLog logRef = new DebugLog();
        if (bold) {
            logRef.setText("<b>" + "[" + currentTime() + "] " + msg + "</b><br />");
        } else {
            logRef.setText("[" + currentTime() + "] " + msg + "<br />");
        }
        if (writeToDb) {
            logRef.async().save();
        }

        Log.d(tag, msg);

    }

    /**
     * Builds a new formatter per call, because SimpleDateFormat is not thread-safe and cannot be
     * shared.
     */
    public static String currentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateformat.format(c.getTime());
    }

    /**
     * Receivers must register for "Logging.FILTER_FRIENDLY_MESSAGE" and read the "message" extra.
     */
    public static void broadcastLogMessage(Context context, String s) {
        Intent BR = new Intent("Logging.FILTER_FRIENDLY_MESSAGE");
        BR.putExtra("message", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(BR);
    }

    public static String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateformat.format(c.getTime());
    }

}
