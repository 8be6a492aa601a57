/*
 * Refreshes PrintersFragment when a scan finishes or aborts, or when the cloud step finishes. It
 * sets the progress bar from whether SupervisorService is running, then reloads the printer list
 * and the last-scan text.
 */
package com.alsadex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alsadex.mist.NetworkUtils;
import com.alsadex.services.SupervisorService;

class ScanStatusReceiver extends BroadcastReceiver {

    final PrintersFragment fragment;

    ScanStatusReceiver(PrintersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service check uses the fragment's context, while the reloads below receive the
        // broadcast's context.
        if (NetworkUtils.isServiceRunning(fragment.context, SupervisorService.class)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        } else {
            fragment.progressBar.setVisibility(View.GONE);
        }
        fragment.loadPrinters(context);
        fragment.updateLastScanText(context);
    }
}
