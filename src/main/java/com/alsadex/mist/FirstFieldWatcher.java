/*
 * Text watcher that moves the focus to the next box when its own box holds exactly 4 characters.
 */
package com.alsadex.mist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attached to each of the first three PIN fields. Moves the focus to the next field once this one
 * holds 4 chars.
 */
final class FirstFieldWatcher implements TextWatcher {
    final EditText nextBox;

    FirstFieldWatcher(EditText nextBox) {
        this.nextBox = nextBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Checks for exactly 4 characters: pasting longer text does not move the focus, but
        // deleting from 5 back to 4 does.
        if (s.length() == 4) {
            nextBox.requestFocus();
        }
    }
}
