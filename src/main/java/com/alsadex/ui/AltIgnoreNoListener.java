/*
 * Handles the "No" button of the ignore confirmation by cancelling that dialog, so the device's
 * ignored flag is left as it was.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class AltIgnoreNoListener implements View.OnClickListener {
    final AltOptionItemClickListener owner;
    final AlertDialog dialog;

    AltIgnoreNoListener(AltOptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
