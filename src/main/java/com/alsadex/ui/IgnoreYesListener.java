/*
 * Confirms ignoring a PerformanceListAdapter row's device, then reloads the printer list through
 * that adapter's PrintersFragment.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Yes" button of the ignore confirmation. It marks the row's device ignored.
 */
class IgnoreYesListener implements View.OnClickListener {
    final OptionItemClickListener owner;
    final AlertDialog dialog;

    IgnoreYesListener(OptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // owner.owner is the MoreOptionsClickListener that holds the row's ConfigRecord.
        // owner.owner.owner is the PerformanceListAdapter that supplies presenter and context.
        owner.owner.device.setIgnored(true);
        owner.owner.device.update();
        owner.owner.owner.presenter.loadPrinters(owner.owner.owner.context);
        dialog.dismiss();
    }
}
