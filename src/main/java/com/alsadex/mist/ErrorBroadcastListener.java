package com.alsadex.mist;

import a.b.f.a.d_2;

import android.content.Context;
import android.content.Intent;

/**
 * Reports a failed request by logging its message and sending the caller's intent with that
 * message under "error".
 */
final class ErrorBroadcastListener implements b.a.a.s.a_2 {
    final Intent intent;
    final Context context;

    ErrorBroadcastListener(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;

    }

    @Override
    public void a(b.a.a.x error) {
        AppLog.logDebug("MIST", "ERROR: " + error.getMessage(), true);
        intent.putExtra("error", error.getMessage());
        d_2.a(context).a(intent);

    }
}
