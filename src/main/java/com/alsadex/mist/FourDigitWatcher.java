package com.alsadex.mist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Attached to the fourth PIN field. Hides the keyboard once all four fields are full.
 */
final class FourDigitWatcher implements TextWatcher {
    final EditText firstBox;
    final EditText secondBox;
    final EditText thirdBox;
    final Context context;

    FourDigitWatcher(EditText firstBox, EditText secondBox, EditText thirdBox, Context context) {
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.context = context;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // s is the fourth field's text. The other three are checked too, so the keyboard stays up
        // while an earlier field is short. With the 4-char LengthFilter, a length of 4 means full.
        if (s.length() == 4 && firstBox.length() == 4 && secondBox.length() == 4 && thirdBox.length() == 4) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the first field's window token to close the keyboard.
                imm.hideSoftInputFromWindow(firstBox.getWindowToken(), 0);
            }
        }
    }

}
