package com.alsadex.mist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

final class ProvisioningRequest extends StringRequest {
    final String prefix;
    final String system;
    final String partner;
    final String client;
    final JSONArray data;
    final Context context;

    ProvisioningRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String prefix, String system, String partner, String client, JSONArray data, Context context) {
        super(method, url, listener, errorListener);
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;
        this.data = data;
        this.context = context;

    }

    /**
     * Form fields for the request. login joins the four parts with hyphens: "P", "1", "2", "3"
     * gives "P-1-2-3".
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("login", prefix + "-" + system + "-" + partner + "-" + client);
        params.put("nppas", "YOUR_NPPAS_VALUE");
        // The JSON array is sent as its text form.
        params.put("data", data.toString());
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // cpmver carries the app's version name here and is omitted if the package lookup
            // fails.
            params.put("cpmver", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // cpmver is left out when the package info is unavailable
        }
        return params;
    }
}
