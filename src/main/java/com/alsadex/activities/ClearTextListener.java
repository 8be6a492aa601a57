/*
 * Click handler that empties the EditText it was built with by setting its text to the empty
 * string.
 */
package com.alsadex.activities;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText field;

    ClearTextListener(final MainActivity activity, final EditText field) {
        super();
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onClick(final View view) {
        this.field.setText("");
    }
}
