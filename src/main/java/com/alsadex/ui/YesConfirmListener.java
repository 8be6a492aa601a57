package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class YesConfirmListener implements View.OnClickListener {
	final MoreOptionsItemListener	owner;
	final AlertDialog	dialog;
	
	YesConfirmListener(MoreOptionsItemListener v, AlertDialog d) {
		owner = v;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		// The record is marked ignored and updated before loadPrinters runs. dismiss, unlike cancel, does
		// not trigger an OnCancelListener.
		owner.owner.printer.setIgnored(true);
		owner.owner.printer.update();
		owner.owner.owner.host.loadPrinters(owner.owner.owner.context);
		dialog.dismiss();
	}

}
