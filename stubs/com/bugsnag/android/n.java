// Stand-in for the Bugsnag crash reporter (com.bugsnag.android, not served here): not the real
// library; starting it only records that it was started, and nothing is reported anywhere.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/** The class the app calls to start the crash reporter. */
public final class n {
    static Context startedWith;

    /** Starts crash reporting for the application of context. */
    public static void a(Context context) {
        startedWith = context.getApplicationContext();
        Log.i("Bugsnag", "crash reporter started");
    }
}
