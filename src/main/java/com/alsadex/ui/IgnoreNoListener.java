/*
 * "No" button of the ignore confirmation opened by OptionItemClickListener: it cancels that dialog
 * and leaves the device unchanged.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class IgnoreNoListener implements View.OnClickListener {
    final OptionItemClickListener owner;
    final AlertDialog dialog;

    IgnoreNoListener(OptionItemClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
