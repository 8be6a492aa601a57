package com.alsadex.activities;

import android.view.View;

import com.alsadex.mist.NetworkUtils;
import com.alsadex.services.SupervisorService;

/**
 * First-run welcome "got it" (Wi-Fi present): closes the dialog and starts a quick scan unless one
 * is already running.
 */
class CancelAndRefreshListener implements View.OnClickListener {
    final MainActivity activity;
    final android.support.v7.app.AlertDialog dialog;

    CancelAndRefreshListener(final MainActivity activity, final android.support.v7.app.AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
        if (!NetworkUtils.isServiceRunning(this.activity, SupervisorService.class)) {
            this.activity.startScan(false);
        }
    }
}
