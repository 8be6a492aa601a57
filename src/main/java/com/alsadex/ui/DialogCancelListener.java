/*
 * Cancels the rename dialog it was given, leaving the printer record unchanged.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final MoreOptionsItemListener	owner;
	final AlertDialog	dialog;
	
	DialogCancelListener(MoreOptionsItemListener v, AlertDialog d) {
		owner = v;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
