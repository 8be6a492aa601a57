/*
 * Volley string request whose form body holds a single field, license, taken from the constructor;
 * Volley reads getParams when it builds the body of a POST.
 */
package com.alsadex.activities;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The request body carries the license passed at construction.
 */
final class NotificationsRequest extends StringRequest {
    final String license;

    NotificationsRequest(Context context, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, String license) {
        super(method, url, listener, errorListener);
        this.license = license;
    }

    // Request body parameters
    @Override
    protected Map<String, String> getParams() {
        // Each call builds a fresh map holding only the license key.
        Map<String, String> params = new HashMap<>();
        params.put("license", license);
        return params;
    }
}
