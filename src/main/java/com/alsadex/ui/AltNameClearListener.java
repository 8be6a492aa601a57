/*
 * Clear button of the custom-name dialog: it empties the edit field without saving, so the name
 * changes only if Save is pressed afterwards.
 */
package com.alsadex.ui;

import android.view.View;
import android.widget.EditText;

class AltNameClearListener implements View.OnClickListener {
    final AltOptionItemClickListener owner;
    final EditText editText;

    AltNameClearListener(AltOptionItemClickListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override public void onClick(View v) {
        editText.setText("");
    }
}
