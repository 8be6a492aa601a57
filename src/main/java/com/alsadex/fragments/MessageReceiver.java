/*
 * Copies the "message" string extra of each received broadcast into PrintersFragment's statusText.
 * A broadcast without that extra leaves the text unchanged. PrintersFragment registers it for
 * Logging.FILTER_FRIENDLY_MESSAGE.
 */
package com.alsadex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {
    final PrintersFragment fragment;

    MessageReceiver(PrintersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");

        if (message != null) {
            fragment.statusText.setText(message);
        }
    }
}
