/*
 * Cancel button of the more-options dialog: it only cancels that dialog, so no option is acted on,
 * and the stored owner is never read.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class AltMoreOptionsDialogCancelListener implements View.OnClickListener {
    final AltMoreOptionsClickListener owner;
    final AlertDialog dialog;

    AltMoreOptionsDialogCancelListener(AltMoreOptionsClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.cancel();
    }
}
