/*
 * Clicking empties the rename field without closing the dialog, so a new name can be typed.
 */
package com.alsadex.ui;

import android.view.View;
import android.widget.EditText;

class ClearNameListener implements View.OnClickListener {
	final MoreOptionsItemListener	owner;
	final EditText					nameField;
	
	ClearNameListener(MoreOptionsItemListener v, EditText n) {
		owner = v;
		nameField = n;
	}

	@Override
	public void onClick(View v) {
		nameField.setText("");
	}

}
