/*
 * Turns the cloud-finished broadcast into a single CloudActivity.showResult call, passing either
 * an error message or null.
 */
package com.alsadex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsadex.carte.R;

/**
 * "Supervisor.ACTION_MIST_CLOUD_FINISHED": shows the stored values, and the "error" extra if any. An
 * intent with neither "data" nor "error" (server unreachable, no record updated) is shown as an error too.
 */
class CloudFinishedReceiver extends BroadcastReceiver {
    final CloudActivity activity;

    CloudFinishedReceiver(final CloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String error = intent.getStringExtra("error");
        // An intent that has data and no error passes null, which hides the status line; an intent
        // with neither extra gets the generic retry text.
        if (error == null && !intent.hasExtra("data")) {
            error = context.getString(R.string.error_ocurred_try_again);
        }
        this.activity.showResult(error);
    }
}
