/*
 * Shows the preference screen loaded from R.xml.preferences and keeps the registration-id
 * preference's summary in step with four stored keys. onCreate loads the screen, caches two
 * fallback strings in static fields and wires a click handler that opens a vendor auto-start
 * settings screen. onResume registers this fragment as the preference listener and builds the
 * summary, and onPause unregisters it, so changes are only tracked while the screen is in front.
 * The summary has the form prefix-system-partner-client and is built the same way in onResume and
 * onSharedPreferenceChanged.
 */
package com.alsadex.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.preferences.RegisterIdDialog;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so the values are shared by every instance; they are set in onCreate and serve as
     * getString fallbacks in onResume and onSharedPreferenceChanged, so those must run after
     * onCreate.
     */
    private static String defaultRegValue;
    private static String configPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch preferences
        addPreferencesFromResource(R.xml.preferences);
        defaultRegValue = getString(R.string.default_reg_value);
        configPrefix = getString(R.string.config_prefix);

        // link xiaomi boot permission to intent
        Preference preference = findPreference("preference_xiaomi_boot_permission");
        // Returning true marks the click as handled, whichever branch runs.
        preference.setOnPreferenceClickListener((Preference preference1) -> {
            // The manufacturer check ignores case; on any other device only a toast is shown.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Intent intent = new Intent();
                // Explicit component in another package; if that activity is absent, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast instead of
                // a crash.
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.miui_settings_missing), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.miui_not_installed), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so no change callbacks reach
        // the fragment while it is paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The cast requires the "reg_pref_regid" entry in the preference XML to be a
        // RegisterIdDialog.
        RegisterIdDialog regId = (RegisterIdDialog) findPreference("reg_pref_regid");
        // Example: with key_prefix stored as "P" and the other three keys unset, each missing part
        // falls back to defaultRegValue, giving "P-d-d-d" where d is that default.
        regId.setSummary(String.format("%s-%s-%s-%s",
                preferences.getString("key_prefix", configPrefix),
                preferences.getString("key_system", defaultRegValue),
                preferences.getString("key_partner", defaultRegValue),
                preferences.getString("key_client", defaultRegValue)));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only these four keys feed the summary; changes to any other key are ignored.
        if (key.equals("key_system") ||
                key.equals("key_partner") ||
                key.equals("key_client") ||
                key.equals("key_prefix")) {
            RegisterIdDialog regId = (RegisterIdDialog) findPreference("reg_pref_regid");
            regId.setSummary(String.format("%s-%s-%s-%s",
                    prefs.getString("key_prefix", configPrefix),
                    prefs.getString("key_system", defaultRegValue),
                    prefs.getString("key_partner", defaultRegValue),
                    prefs.getString("key_client", defaultRegValue)));
        }
    }
}
