package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alsadex.carte.R;

class SaveNameListener implements View.OnClickListener {
	final MoreOptionsItemListener	owner;
	final EditText					nameField;
	final AlertDialog	dialog;
	
	SaveNameListener(MoreOptionsItemListener v, EditText n, AlertDialog d) {
		owner = v;
		nameField = n;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		String name = nameField.getText().toString();
		// Up to 20 characters are saved: 20 passes, 21 shows name_too_long. An empty name is saved
		// too, and the row then shows only the model.
		if(name.length() <= 20) {
			owner.owner.printer.setCustomName(name);
			owner.owner.printer.update();
			owner.owner.owner.host.loadPrinters(owner.owner.owner.context);
		} else {
			Toast.makeText(owner.owner.owner.context, R.string.name_too_long, Toast.LENGTH_SHORT).show();
		}
		// The dialog closes in both branches, so a rejected name has to be typed again.
		dialog.cancel();
	}

}
