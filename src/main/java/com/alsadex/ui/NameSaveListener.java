package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alsadex.carte.R;

/**
 * Save button of the rename dialog. owner.owner is the MoreOptionsClickListener holding the row's
 * device.
 */
class NameSaveListener implements View.OnClickListener {
    final OptionItemClickListener owner;
    final EditText editText;
    final AlertDialog dialog;

    NameSaveListener(OptionItemClickListener owner, EditText editText,
                     AlertDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        String newName = editText.getText().toString();
        if (newName.length() <= 20) {//only accept names of up to 20 characters
            // An empty name passes the length check and clears the custom name, so rows then show the
            // model alone.
            owner.owner.device.setCustomName(newName);
            owner.owner.device.update();
            owner.owner.owner.presenter.loadPrinters(owner.owner.owner.context);
        } else {
            Toast.makeText(owner.owner.owner.context, R.string.name_too_long, Toast.LENGTH_SHORT).show();
        }
        // Closes the dialog whether the name was saved or rejected.
        dialog.cancel();
    }
}
