/*
 * Handles the "deep scan" button of the manual-scan dialog by asking MainActivity for a full scan,
 * unless SupervisorService is already running.
 */
package com.alsadex.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.services.SupervisorService;
import com.alsadex.mist.NetworkUtils;

class DeepScanListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    DeepScanListener(final MainActivity activity, final AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // The running-service check stops a second scan from starting; the user gets a toast
        // instead.
        if (!NetworkUtils.isServiceRunning(this.activity, SupervisorService.class)) {
            this.activity.startScan(true);
        } else {
            Toast.makeText(this.activity, R.string.another_scan_running, Toast.LENGTH_SHORT).show();
        }
        // The dialog closes whether or not a scan was started.
        this.dialog.dismiss();
    }
}
