/*
 * Volley string request that posts the Firebase token, license and flavour as form fields. The
 * three values are fixed at construction and read back by getParams when Volley builds the body.
 */
package com.alsadex.firebase;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

final class TokenUpdateRequest extends StringRequest {
    final String license;
    final String token;
    final String flavour;

    TokenUpdateRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String license, String token, String flavour) {
        super(method, url, listener, errorListener);
        this.license = license;
        this.token = token;
        this.flavour = flavour;

    }

    // Request body parameters
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("license", license);
        params.put("token", token);
        // Flavour gets a "-android" suffix, e.g. "abc" becomes "abc-android", sent next to a
        // separate fixed "os" field.
        params.put("flavour", flavour + "-android");
        params.put("os", "android");
        return params;
    }
}
