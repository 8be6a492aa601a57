// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {
    private static Level minimumLevel = Level.E;

    public enum Level {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR), WTF(Log.ASSERT);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }

    /** Writes to logcat when level is at or above the minimum level. */
    public static void log(Level level, String message, Throwable throwable) {
        if (level.ordinal() >= minimumLevel.ordinal()) {
            Log.println(level.priority, "FlowLog", message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
