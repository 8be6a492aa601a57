package com.alsadex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "Supervisor.ACTION_MIST_CLOUD_FINISHED": shows the stored values, and the "error" extra if any.
 */
class CloudFinishedReceiver extends BroadcastReceiver {
    final CloudActivity activity;

    CloudFinishedReceiver(final CloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.activity.showResult(intent.getStringExtra("error"));
    }
}
