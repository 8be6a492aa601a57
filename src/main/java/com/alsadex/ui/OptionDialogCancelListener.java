/*
 * Cancel button of the rename dialog opened by OptionItemClickListener: it cancels the dialog
 * without reading the text, so the stored name stays unchanged.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class OptionDialogCancelListener implements View.OnClickListener {
    final OptionItemClickListener owner;
    final AlertDialog dialog;

    OptionDialogCancelListener(OptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
