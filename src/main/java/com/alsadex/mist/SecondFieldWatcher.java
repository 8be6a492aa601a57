package com.alsadex.mist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attached to the second PIN field. Moves the focus to the third field once this one holds 4 chars.
 */
final class SecondFieldWatcher implements TextWatcher {
    final EditText thirdBox;

    SecondFieldWatcher(EditText thirdBox) {
        this.thirdBox = thirdBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 4) {
            thirdBox.requestFocus();
        }
    }
}
