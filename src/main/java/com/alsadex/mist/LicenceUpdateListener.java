package com.alsadex.mist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.firebase.MyFirebaseMessagingService;
import com.alsadex.services.SupervisorService;

final class LicenceUpdateListener implements com.android.volley.Response.Listener<String> {
    final SharedPreferences preferences;
    final String prefix;
    final String system;
    final String partner;
    final String client;
    final Context context;

    LicenceUpdateListener(SharedPreferences preferences, String prefix, String system, String partner, String client, Context context) {
        this.preferences = preferences;
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;
        this.context = context;

    }

    @Override
    public void onResponse(String response) {

        // An empty response does nothing, not even a toast. A null response throws here.
        if (!response.equals("")) {
            String OK = "OK:";
            // Only the exact text "OK:" counts as success. Any other non-empty reply shows the
            // invalid-licence toast and leaves the stored parts unchanged.
            if (response.equals(OK)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("key_prefix", prefix);
                editor.putString("key_system", system);
                editor.putString("key_partner", partner);
                editor.putString("key_client", client);
                // apply() updates the in-memory values at once, so the token upload and scan below
                // already see the new licence parts.
                editor.apply();

                Toast.makeText(context, R.string.licence_updated_ok, Toast.LENGTH_SHORT).show();
                MyFirebaseMessagingService.uploadStoredToken(context);
                // Trigger an NSD scan
                Intent rescanNSD = new Intent(context, SupervisorService.class);
                rescanNSD.setAction("Supervisor.ACTION_NSD_SCAN");
                context.startService(rescanNSD);
            } else {
                Toast.makeText(context, R.string.invalid_licence, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
