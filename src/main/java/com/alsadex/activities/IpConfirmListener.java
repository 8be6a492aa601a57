/*
 * Reads the typed address once, on click. Surrounding spaces are trimmed first, and the dialog
 * closes whether or not a scan starts.
 */
package com.alsadex.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Add-by-IP dialog "save": starts the scan of the typed address, if any, and closes the dialog.
 */
class IpConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText ipField;
    final AlertDialog dialog;

    IpConfirmListener(final MainActivity activity, final EditText ipField, final AlertDialog dialog) {
        super();
        this.activity = activity;
        this.ipField = ipField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        String ip = this.ipField.getText().toString().trim();
        // A blank or all-space field starts nothing; the address gets no other check here.
        if (!ip.isEmpty()) {
            this.activity.startAddByIpScan(ip);
        }
        this.dialog.dismiss();
    }
}
