/*
 * Broadcast receiver that calls MainActivity.updateStatusBarColor on every intent it gets,
 * whatever the intent's action or extras; the action filter is set wherever it is registered.
 */
package com.alsadex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recolours the main screen when the printers view changes ("FILTER_CHANGE_UI_COLORS").
 */
class MainRefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainRefreshReceiver(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.activity.updateStatusBarColor();
    }
}
