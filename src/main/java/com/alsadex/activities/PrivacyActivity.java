/*
 * Only inflates activity_privacy; the layout supplies all the content, so this class holds no
 * text.
 */
package com.alsadex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsadex.carte.R;

/**
 * Shows the privacy text (string resource privacy_text, set in the layout).
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
