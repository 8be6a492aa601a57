package com.alsadex.mist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attached to the first PIN field. Moves the focus to the second field once this one holds 4 chars.
 */
final class FirstFieldWatcher implements TextWatcher {
    final EditText secondBox;

    FirstFieldWatcher(EditText secondBox) {
        this.secondBox = secondBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 4) {
            secondBox.requestFocus();
        }
    }
}
