/*
 * The confirmation's "no" button cancels the dialog and leaves the printer record unchanged.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class NoConfirmListener implements View.OnClickListener {

	final MoreOptionsItemListener	owner;
	final AlertDialog	dialog;

	NoConfirmListener(MoreOptionsItemListener v, AlertDialog d) {
		owner = v;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
