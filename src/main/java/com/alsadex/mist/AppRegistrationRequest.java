package com.alsadex.mist;

import android.content.Context;

import com.alsadex.carte.R;

import java.util.HashMap;
import java.util.Map;

final class AppRegistrationRequest extends com.android.volley.toolbox.StringRequest {
    final String prefix;
    final String system;
    final String partner;
    final String client;
    final Context context;

    AppRegistrationRequest(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, String prefix, String system, String partner, String client, Context context) {
        super(method, url, listener, errorListener);
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;
        this.context = context;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("login", prefix + "-" + system + "-" + partner + "-" + client);
        params.put("nppas", "YOUR_NPPAS_VALUE");
        // cpmver here carries the app name string, not the version name sent by
        // ProvisioningRequest.
        params.put("cpmver",context.getResources().getString(R.string.app_name));
        return params;
    }
}
