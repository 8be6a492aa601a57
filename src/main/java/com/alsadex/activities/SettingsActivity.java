/*
 * Inflates the settings layout and places SettingsFragment in settings_container.
 */
package com.alsadex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsadex.carte.R;
import com.alsadex.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment (a framework PreferenceFragment, so the framework fragment manager).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Only on first creation. After a recreation the framework restores the fragment by
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
