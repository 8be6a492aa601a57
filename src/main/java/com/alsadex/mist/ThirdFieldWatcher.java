package com.alsadex.mist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attached to the third PIN field. Moves the focus to the fourth field once this one holds 4 chars.
 */
final class ThirdFieldWatcher implements TextWatcher {
    final EditText fourthBox;

    ThirdFieldWatcher(EditText fourthBox) {
        this.fourthBox = fourthBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 4) {
            fourthBox.requestFocus();
        }
    }
}
