/*
 * Handles a tap on the more-options list. Position 0 opens a rename dialog wired to save, clear
 * and cancel listeners, and position 1 opens a yes/no confirmation for ignoring the printer. Each
 * listener gets this object so it can reach the printer through owner.owner.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.carte.R;

class MoreOptionsItemListener implements AdapterView.OnItemClickListener {
	final MoreOptionsButtonListener	owner;
	final AlertDialog	dialog;
	
	MoreOptionsItemListener(MoreOptionsButtonListener o, AlertDialog d) {
		owner = o;
		dialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		// Positions follow the order MoreOptionsButtonListener adds entries; any other position
		// opens nothing but still closes the list.
		switch(pos) {
			case 0:
				AlertDialog.Builder setNameAlertBuilder = new AlertDialog.Builder(owner.owner.context, R.style.MyProgressDialogTheme);
				LayoutInflater inf = LayoutInflater.from(owner.owner.context);
				View nameAlertView = inf.inflate(R.layout.custom_name, null);
				setNameAlertBuilder.setView(nameAlertView);
				AlertDialog nameAlert = setNameAlertBuilder.create();
				nameAlert.show();
				EditText nameField = (EditText)nameAlertView.findViewById(R.id.txteditname);
				// CAP_WORDS asks the keyboard to capitalise the first letter of each word.
				nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				nameField.setHint(owner.owner.context.getString(R.string.custom_name_hint));
				nameAlertView.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(this, nameAlert));
				// Save enforces the 20-character limit and reloads the list; Clear only empties
				// the field.
				nameAlertView.findViewById(R.id.btn_save).setOnClickListener(new SaveNameListener(this, nameField, nameAlert));
				nameAlertView.findViewById(R.id.btn_clear).setOnClickListener(new ClearNameListener(this, nameField));
				break;
			case 1:
				AlertDialog.Builder confirmAlertBuilder = new AlertDialog.Builder(owner.owner.context, R.style.MyProgressDialogTheme);
				LayoutInflater inf2 = LayoutInflater.from(owner.owner.context);
				View confirmAlertView = inf2.inflate(R.layout.confirmation_dialog, null);
				confirmAlertBuilder.setView(confirmAlertView);
				AlertDialog confirmAlert = confirmAlertBuilder.create();
				confirmAlert.show();
				((TextView)confirmAlertView.findViewById(R.id.txttitulo)).setText(R.string.confirmation);
				((TextView)confirmAlertView.findViewById(R.id.txtdetail)).setText(R.string.confirm_ignore_printer);
				Button noBtn = (Button)confirmAlertView.findViewById(R.id.btn_no);
				noBtn.setText(R.string.no);
				noBtn.setOnClickListener(new NoConfirmListener(this, confirmAlert));
				Button yesBtn = (Button)confirmAlertView.findViewById(R.id.btn_si);
				yesBtn.setText(R.string.yes);
				// Yes marks the printer ignored, saves it and reloads the list; No only closes the
				// dialog.
				yesBtn.setOnClickListener(new YesConfirmListener(this, confirmAlert));
				break;
		}
		// Runs for every position, so the options list always closes and the follow-up dialog
		// stays on screen alone.
		dialog.cancel();
	}

}
