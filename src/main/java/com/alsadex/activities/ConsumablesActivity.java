/*
 * Loads an HTML page from the server with a Volley POST and shows it in a WebView. onCreate builds
 * a NotificationsRequest whose body carries the registration id from AppInfo.buildRegistrationId
 * as the license, and adds it to MistClient's request queue. Both callbacks hide the progress bar.
 * An empty reply or a network error shows the generic retry toast instead of content.
 */
package com.alsadex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.mist.AppInfo;
import com.alsadex.mist.MistClient;
import com.android.volley.Request;

/**
 * Consumables for this licence: the vendor server's HTML page for the license, shown in a WebView.
 */
public class ConsumablesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumables);

        final WebView content = findViewById(R.id.consumables_web);
        final ProgressBar progress = findViewById(R.id.consumables_progress);

        // POST request carrying the license
        NotificationsRequest request = new NotificationsRequest(
                this,
                Request.Method.POST,
                MistClient.serverUrl("https://vendor.example/panel/apiv2/consumables"),
                response -> {
                    progress.setVisibility(View.GONE);
                    // An empty body is treated as a failure rather than shown as a blank page.
                    if (response.isEmpty()) {
                        Toast.makeText(ConsumablesActivity.this, R.string.error_ocurred_try_again, Toast.LENGTH_SHORT).show();
                    } else {
                        // The page is rendered only from the response string, with no base URL and
                        // no history URL.
                        content.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                    }
                },
                error -> {
                    Log.d("ConsumablesActivity", "consumables: error = " + error.getMessage());
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ConsumablesActivity.this, R.string.error_ocurred_try_again, Toast.LENGTH_SHORT).show();
                },
                AppInfo.buildRegistrationId(this)
        );
        // The request runs asynchronously, so both callbacks fire after onCreate has returned.
        MistClient.requestQueue(this).add(request);
    }
}
