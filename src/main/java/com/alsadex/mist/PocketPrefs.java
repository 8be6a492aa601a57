package com.alsadex.mist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * All values live in the private file "Preferences.POCKET_CONF", separate from the default shared
 * preferences read by AppInfo.
 */
public class PocketPrefs {
    
    // Public Methods
    // ----------------------------------------------------------------
    
    public static void putLongPref(Context context, String entry, long value) {
        // apply() makes the value readable at once and writes it to disk in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(
            "Preferences.POCKET_CONF",Context.MODE_PRIVATE
        ).edit();
        editor.putLong(entry, value);
        editor.apply();
    }

    /**
     * A missing key reads as 0, the same value cancelAlarm stores. "Never scheduled" and
     * "cancelled" therefore look alike.
     */
    public static long getLongPref(Context context, String entry) {
        return context.getSharedPreferences(
            "Preferences.POCKET_CONF",Context.MODE_PRIVATE
        ).getLong(entry, 0);
    }

    public static void putBooleanPref(Context context, String entry, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
            "Preferences.POCKET_CONF",Context.MODE_PRIVATE
        ).edit();
        editor.putBoolean(entry, value);
        editor.apply();

    }

    public static void putIntPref(Context context, String entry, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
            "Preferences.POCKET_CONF",Context.MODE_PRIVATE
        ).edit();
        editor.putInt(entry, value);
        editor.apply();

    }

    /**
     * A missing int reads as 1, not 0.
     */
    public static int getIntPref(Context context, String entry) {
        return context.getSharedPreferences(
            "Preferences.POCKET_CONF",Context.MODE_PRIVATE
        ).getInt(entry, 1);
    }

    public static boolean getBooleanPref(Context context, String entry, boolean defaultValue) {
        return context.getSharedPreferences("Preferences.POCKET_CONF",Context.MODE_PRIVATE).getBoolean(entry, defaultValue);
    }

    /**
     * Caps each of the four PIN fields at 4 chars, gives each of the first three a watcher holding
     * the next field, and gives the last one a FourDigitWatcher that sees all four.
     */
    public static void setupPinFields(final Context context, final EditText field1, final EditText field2, final EditText field3, final EditText field4) {
        // Limit to four chars and chain each field's watcher to the next field
        field1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        field2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        field3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        field4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        field1.addTextChangedListener(new FirstFieldWatcher(field2));
        field2.addTextChangedListener(new FirstFieldWatcher(field3));
        field3.addTextChangedListener(new FirstFieldWatcher(field4));
        field4.addTextChangedListener(new FourDigitWatcher(field1, field2, field3, context));

        // Select all text on field when clicked, to allow quick replacement
        field1.setOnClickListener(view -> {
            EditText text = (EditText) view;
            // Empty fields are left alone. Selecting all lets the next keystroke replace a full
            // field, which LengthFilter would otherwise block.
            if (text.getText().toString().length() > 0) {
                text.selectAll();
                view.setSelected(true);
            }
        });
        field2.setOnClickListener(view -> {
            EditText text = (EditText) view;
            if (text.getText().toString().length() > 0) {
                text.selectAll();
                view.setSelected(true);
            }
        });
        field3.setOnClickListener(view -> {
            EditText text = (EditText) view;
            if (text.getText().toString().length() > 0) {
                text.selectAll();
                view.setSelected(true);
            }
        });
        field4.setOnClickListener(view -> {
            EditText text = (EditText) view;
            if (text.getText().toString().length() > 0) {
                text.selectAll();
                view.setSelected(true);
            }
        });
    }

}
