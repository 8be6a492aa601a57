/*
 * Builds on CancelListener's click handling: the parent's onClick runs first, then a scan with
 * startScan(false) starts only when no SupervisorService is running, so two scans are never
 * started at once.
 */
package com.alsadex.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alsadex.mist.NetworkUtils;
import com.alsadex.services.SupervisorService;

/**
 * First-run welcome "got it" (Wi-Fi present): closes the dialog and starts a quick scan unless one
 * is already running.
 */
class CancelAndRefreshListener extends CancelListener {

    CancelAndRefreshListener(final MainActivity activity, final AlertDialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (!NetworkUtils.isServiceRunning(this.activity, SupervisorService.class)) {
            this.activity.startScan(false);
        }
    }
}
