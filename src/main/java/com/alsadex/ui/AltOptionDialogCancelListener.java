/*
 * Cancel button of the custom-name dialog: it cancels the dialog without reading the typed text,
 * so the device's stored name stays unchanged.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class AltOptionDialogCancelListener implements View.OnClickListener {
    final AltOptionItemClickListener owner;
    final AlertDialog dialog;

    AltOptionDialogCancelListener(AltOptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
