/*
 * Click handler that cancels the dialog it was given. MainActivity uses it for the manual-scan
 * Cancel button and for the no-Wi-Fi first-run dialog.
 */
package com.alsadex.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    CancelListener(final MainActivity activity, final AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Cancel runs any cancel listener on the dialog and then dismisses it.
        this.dialog.cancel();
    }
}
