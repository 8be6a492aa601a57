/*
 * Cancels the dialog it was built with whenever the view it is attached to is clicked.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final MoreOptionsButtonListener owner;
  final AlertDialog dialog;

  CancelClickListener(MoreOptionsButtonListener owner, AlertDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.cancel();
  }
}
