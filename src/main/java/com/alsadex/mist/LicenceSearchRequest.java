package com.alsadex.mist;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class LicenceSearchRequest extends StringRequest {
    final String query;
    final String prefix;
    final String system;
    final String partner;
    final String client;

    LicenceSearchRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String query, String prefix, String system, String partner, String client) {
        super(method, url, listener, errorListener);
        this.query = query;
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;

    }

    /**
     * license uses the same hyphen-joined four-part form as login in the other requests, e.g.
     * "P-1-2-3".
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("search", query);
        params.put("format", "json");
        params.put("license", prefix + "-" + system + "-" + partner + "-" + client);
        return params;
    }
}
