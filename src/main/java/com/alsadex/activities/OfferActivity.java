/*
 * Shows one offer: a title and an HTML body from the launch intent, plus a way to contact the
 * number when a tel extra is present. On devices with telephony, a call button goes through
 * hasCallPermission, which may request CALL_PHONE and complete the call later in
 * onRequestPermissionsResult. A second button opens a chat when the com.whatsapp package is
 * installed, and without telephony the number is only shown as text. Opening the screen clears
 * UNREAD_NOTIFICATIONS.
 */
package com.alsadex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.mist.AppInfo;
import com.alsadex.mist.PocketPrefs;

public class OfferActivity extends AppCompatActivity {

    /**
     * The permission callback reads this field to call the same number once access is granted.
     */
    String phoneNumber;

    /**
     * Returns true when a call may be placed now. On API 23+ without CALL_PHONE it starts a
     * request with code 1 and returns false, so the call then happens only in
     * onRequestPermissionsResult; below API 23 the permission is granted at install time.
     */
    public boolean hasCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, so request it
                ActivityCompat.requestPermissions(
                        this,
                        new String[] { Manifest.permission.CALL_PHONE },
                        1);

                return false;
            } else {
                // Permission has already been granted
                return true;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener((v) -> onBackPressed());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextView titleOffer = findViewById(R.id.text_title_offer);
        WebView contentOffer = findViewById(R.id.web_content_offer);
        TextView callOffer = findViewById(R.id.text_call_offer);
        FloatingActionButton fabCallOffer = findViewById(R.id.fab);
        final FloatingActionButton fabWappOffer = findViewById(R.id.fabWapp);

        Intent intent = getIntent();
        String extraTitle = intent.getStringExtra("title");
        String extraContent = intent.getStringExtra("extra");
        // Defaults to empty, so the isEmpty test below also works when no tel extra is present.
        phoneNumber = "";
        if (intent.hasExtra("tel")) {
            phoneNumber = intent.getStringExtra("tel");
        }
        titleOffer.setText(extraTitle);
        // Renders the extra as HTML text with no base URL, rather than loading it from a location.
        contentOffer.loadDataWithBaseURL(null, extraContent, "text/html", "UTF-8", null);

        if (!phoneNumber.isEmpty()) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                callOffer.setVisibility(View.GONE);
                fabCallOffer.setOnClickListener((v) -> {
                    if (hasCallPermission()) {
                        callNumber(phoneNumber);
                    }
                });
                fabCallOffer.setVisibility(View.VISIBLE);

                if (AppInfo.isPackageInstalled(this, "com.whatsapp")) {
                    // Add a wapp operation
                    fabWappOffer.setOnClickListener((v) -> {
                        // Plus signs are removed, so +15550100 becomes 15550100 in the chat link;
                        // other characters, such as spaces, are kept.
                        Uri uri = Uri.parse("https://wa.me/" + phoneNumber.replace("+", ""));
                        Intent wappIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Restricting the intent to that package keeps the link from resolving to
                        // some other app.
                        wappIntent.setPackage("com.whatsapp");
                        startActivity(wappIntent);
                    });
                    fabWappOffer.setVisibility(View.VISIBLE);
                }
            } else {
                fabCallOffer.setVisibility(View.GONE);
                fabWappOffer.setVisibility(View.GONE);
                // Without telephony the floating buttons stay hidden and the number is shown after
                // the localized "call" label.
                callOffer.setText(getString(R.string.call) + " " + phoneNumber);
                callOffer.setVisibility(View.VISIBLE);
            }
        }

        // Update shared preference
        PocketPrefs.putBooleanPref(this, "UNREAD_NOTIFICATIONS", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Only code 1, the one hasCallPermission sends, is handled, and the call proceeds only
            // when the first result is a grant.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    Toast.makeText(getApplicationContext(),"Permission granted",Toast.LENGTH_SHORT).show();
                    callNumber(phoneNumber);
                } else {

                    // permission denied
                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * The lint check is suppressed because both callers reach this only after CALL_PHONE is
     * confirmed or has just been granted.
     */
    @SuppressLint("MissingPermission")
    public void callNumber(String phoneNum) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(callIntent);
    }
}
