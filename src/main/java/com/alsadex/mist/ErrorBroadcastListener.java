package com.alsadex.mist;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Reports a failed request by logging its message and sending the caller's intent with that
 * message under "error".
 */
final class ErrorBroadcastListener implements Response.ErrorListener {
    final Intent intent;
    final Context context;

    ErrorBroadcastListener(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.logDebug("MIST", "ERROR: " + error.getMessage(), true);
        intent.putExtra("error", error.getMessage());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
