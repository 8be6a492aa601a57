package com.alsadex.firebase;

import b.a.a.a.o;
import b.a.a.s;

import java.util.HashMap;
import java.util.Map;

/**
 * The request body carries the license, token and flavour passed at construction, plus a fixed os
 * value.
 */
final class TokenUpdateRequest extends o {
    final String license;
    final String token;
    final String flavour;

    TokenUpdateRequest(int method, String url, s.b_2 listener, s.a_2 errorListener, String license, String token, String flavour) {
        super(method, url, listener, errorListener);
        this.license = license;
        this.token = token;
        this.flavour = flavour;

    }

    // Request body parameters
    @Override
    protected Map<String, String> m() {
        Map<String, String> params = new HashMap<>();
        params.put("license", license);
        params.put("token", token);
        // A version name of "2.3" is sent as "2.3-android". The os key repeats the platform
        // separately.
        params.put("flavour", flavour + "-android");
        params.put("os", "android");
        return params;
    }
}
