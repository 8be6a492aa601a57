/*
 * Preference that opens a dialog with four fields (prefix, system, partner, client) for the
 * registration id. onCreateView loads the default strings, and onBindDialogView fills the fields
 * from shared preferences or those defaults. Save hands the four texts to MistClient.validate
 * through onDialogClosed, while Clear writes the defaults back to the four keys.
 */
package com.alsadex.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsadex.carte.R;
import com.alsadex.mist.MistClient;
import com.alsadex.mist.PocketPrefs;

public class RegisterIdDialog extends DialogPreference {
    /**
     * Static, so every instance shares these defaults; they are set in onCreateView, which runs
     * when the preference row is shown, before the user can open the dialog that reads them.
     */
    private static String defaultValue;
    private static String prefixDefault;
    private EditText prefixInput, systemInput, partnerInput, clientInput;

    public RegisterIdDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preference keeps no value under its own key; the dialog reads and writes key_prefix,
        // key_system, key_partner and key_client directly.
        setPersistent(false);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        prefixInput = (EditText) view.findViewById(R.id.edt_prefix);
        systemInput = (EditText) view.findViewById(R.id.edt_system);
        partnerInput = (EditText) view.findViewById(R.id.edt_partner);
        clientInput = (EditText) view.findViewById(R.id.edt_client);

        SharedPreferences sharedPref = getSharedPreferences();

        prefixInput.setText(sharedPref.getString("key_prefix", prefixDefault));
        systemInput.setText(sharedPref.getString("key_system", defaultValue));
        partnerInput.setText(sharedPref.getString("key_partner", defaultValue));
        clientInput.setText(sharedPref.getString("key_client", defaultValue));

        PocketPrefs.setupPinFields(getContext(), prefixInput, systemInput, partnerInput, clientInput);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected View onCreateDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.register_id, null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        defaultValue = getContext().getString(R.string.default_reg_value);
        prefixDefault = getContext().getString(R.string.config_prefix);
        return super.onCreateView(parent);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only Save closes with positiveResult true, because only its listener records the button
        // through the superclass onClick; Cancel and Clear skip validation.
        if (positiveResult) {
            MistClient.validate(getContext(), prefixInput.getText().toString(), systemInput.getText().toString(),
                    partnerInput.getText().toString(), clientInput.getText().toString());
        }

        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Add positive Save button
        builder.setPositiveButton(getContext().getString(R.string.save), (dialogInterface, i) -> {
            // Calling the DialogPreference onClick records the positive button, which is how
            // onDialogClosed later receives true; without it Save would never validate.
            RegisterIdDialog.super.onClick(dialogInterface, i);
            notifyChanged();
        });

        // Add negative Cancel button
        builder.setNegativeButton(getContext().getString(R.string.cancel), (dialogInterface, i) -> {
        });

        // Add neutral button as reset button
        builder.setNeutralButton(getContext().getString(R.string.clear), (dialogInterface, i) -> {
            // Clear writes the defaults straight to shared preferences without calling
            // MistClient.validate.
            SharedPreferences.Editor editor = getEditor();
            editor.putString("key_prefix", prefixDefault);
            editor.putString("key_system", defaultValue);
            editor.putString("key_partner", defaultValue);
            editor.putString("key_client", defaultValue);
            editor.apply();
            // notifyChanged lets the preference screen redraw this row after the keys change.
            notifyChanged();
        });
    }
}
