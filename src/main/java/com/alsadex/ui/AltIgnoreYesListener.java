package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Yes" button of the ignore confirmation. It marks the PrinterAdapter row's device ignored.
 */
class AltIgnoreYesListener implements View.OnClickListener {
    final AltOptionItemClickListener owner;
    final AlertDialog dialog;

    AltIgnoreYesListener(AltOptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // The record is set and updated before printerStore reloads the printers, so the reload
        // comes after the change.
        owner.owner.device.setIgnored(true);
        owner.owner.device.update();
        owner.owner.owner.printerStore.loadPrinters(owner.owner.owner.context);
        dialog.dismiss();
    }
}
