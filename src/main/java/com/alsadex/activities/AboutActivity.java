/*
 * Fills the about screen once at creation with the app name from its string resource and the
 * version name from AppInfo, formatted into the about_version string.
 */
package com.alsadex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.mist.AppInfo;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView name = findViewById(R.id.about_app_name);
        name.setText(R.string.app_name);
        TextView version = findViewById(R.id.about_version);
        // The version name goes in as the first format argument of the about_version string.
        version.setText(getString(R.string.about_version, AppInfo.getAppVersionName(this)));
    }
}
