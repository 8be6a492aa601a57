/*
 * Cancel button of the more-options dialog from MoreOptionsClickListener: it only cancels the
 * dialog, so no option is acted on.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class MoreOptionsDialogCancelListener implements View.OnClickListener {
    final MoreOptionsClickListener owner;
    final AlertDialog dialog;

    MoreOptionsDialogCancelListener(MoreOptionsClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
