/*
 * Fetches this install's notification list from the server and shows it in a RecyclerView.
 * onCreate builds the list, the adapter and a progress dialog, then calls fetchNotifications. That
 * method either stops early when no license is registered, or sends the registration ID and
 * refills the shared list from the JSON reply. Every path ends by cancelling the progress dialog,
 * and a fully parsed reply clears UNREAD_NOTIFICATIONS so the main screen shows the plain bell.
 */
package com.alsadex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.models.NotificationItem;
import com.alsadex.ui.NotificationAdapter;
import com.alsadex.mist.AppInfo;
import com.alsadex.mist.MistClient;
import com.alsadex.mist.PocketPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Shared with NotificationAdapter: it is cleared and refilled in place so that the adapter
     * keeps the same reference.
     */
    ArrayList<NotificationItem> notifications;
    private ProgressDialog progressDialog;
    private TextView emptyView;

    private void fetchNotifications() {
        // The unregistered ID is config_prefix followed by three default_reg_value parts joined
        // with dashes; for example, prefix ABC and default 0 give ABC-0-0-0.
        String defaultRegValue = getString(R.string.default_reg_value);
        String defaultLicense = getString(R.string.config_prefix) +
                "-" + defaultRegValue +
                "-" + defaultRegValue +
                "-" + defaultRegValue;
        String license = AppInfo.buildRegistrationId(this);
        // A match means no license has been entered, so no request is sent and the empty view
        // stays visible.
        if (license.equals(defaultLicense)) {
            Toast.makeText(
                    this,
                    "License not found",
                    Toast.LENGTH_LONG
            ).show();
            // progressDialog must already exist here, which is why onCreate creates it before
            // calling this method.
            progressDialog.cancel();
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // POST request carrying the license
        NotificationsRequest stringRequest = new NotificationsRequest(
                this,
                1,
                MistClient.serverUrl("https://vendor.example/panel/apiv2/onlypushnotifications"),
                response -> {
                    Log.d("fetchNotifications", "fetchNotifications: response = " + response);
                    // For an empty body the code shows a toast and cancels the dialog, but there
                    // is no return, so the parse below still runs and ends in the catch.
                    if (response.isEmpty()) {
                        Log.d("getConsumableUrl", "getConsumableUrl: error = Empty response");
                        Toast.makeText(
                                NotificationsActivity.this,
                                R.string.error_ocurred_try_again,
                                Toast.LENGTH_SHORT
                        ).show();
                        progressDialog.cancel();
                    }
                    try {
                        JSONArray jResults = new JSONArray(response);
                        // The list is cleared only after the array has parsed, so a reply that is
                        // not a JSON array leaves the previous items in place.
                        notifications.clear();
                        if (jResults.length() < 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        for (int i = 0, size = jResults.length(); i < size; i++) {
                            // Each object must have Title, Description, Extra, Tel and UTS. A
                            // missing key throws JSONException, which skips the adapter refresh
                            // and leaves UNREAD_NOTIFICATIONS unchanged.
                            JSONObject result = jResults.getJSONObject(i);

                            String title = result.getString("Title");
                            String description = result.getString("Description");
                            String extra = result.getString("Extra");
                            String tel = result.getString("Tel");
                            long uts = result.getLong("UTS");
                            NotificationItem item = new NotificationItem(title, description, extra, tel, uts);
                            notifications.add(item);
                        }
                        // The list was changed in place, so the adapter has to be told to redraw
                        // everything.
                        adapter.notifyDataSetChanged();
                        // Update shared preference
                        PocketPrefs.putBooleanPref(NotificationsActivity.this, "UNREAD_NOTIFICATIONS", false);
                        progressDialog.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                    }

                    // Cancelling a dialog that is already gone has no further effect, so this
                    // final cancel is reached on every parse path.
                    progressDialog.cancel();
                },
                error -> {
                    // Network or server failures only log and show a toast; the list keeps
                    // whatever it held before.
                    Log.d("fetchNotifications", "fetchNotifications: error = " + error.getMessage());
                    Toast.makeText(
                            NotificationsActivity.this,
                            "An error has ocurred, please try again later",
                            Toast.LENGTH_SHORT
                    ).show();
                    progressDialog.cancel();
                },
                license
        );

        // Add the request to the RequestQueue.
        MistClient.requestQueue(NotificationsActivity.this).add(stringRequest);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = findViewById(R.id.deals_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        emptyView = findViewById(R.id.text_no_notifications);
        // Must be created before the adapter, which is handed this exact list.
        notifications = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_notifications);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(notifications);
        recyclerView.setAdapter(adapter);

        progressDialog = new ProgressDialog(NotificationsActivity.this);
        // Cancelable, so the user can close the dialog while waiting; the request keeps running
        // either way.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(getString(R.string.loading_content_please_wait));
        progressDialog.show();

        // Called last because it uses both the dialog and the empty view.
        fetchNotifications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed if the activity ends while loading, so the dialog's window is not left
        // attached to a finished activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
