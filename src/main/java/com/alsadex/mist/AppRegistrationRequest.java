package com.alsadex.mist;

import android.content.Context;

import com.alsadex.carte.R;

import java.util.HashMap;
import java.util.Map;

final class AppRegistrationRequest extends b.a.a.a.o {
    final String prefix;
    final String system;
    final String partner;
    final String client;
    final Context context;

    AppRegistrationRequest(int method, String url, b.a.a.s.b_2<String> listener, b.a.a.s.a_2 errorListener, String prefix, String system, String partner, String client, Context context) {
        super(method, url, listener, errorListener);
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;
        this.context = context;
    }

    @Override
    protected Map<String, String> m() {
        Map<String, String> params = new HashMap<>();
        params.put("login", prefix + "-" + system + "-" + partner + "-" + client);
        params.put("nppas", "YOUR_NPPAS_VALUE");
        // cpmver here carries the app name string, not the version name sent by
        // ProvisioningRequest.
        params.put("cpmver",context.getResources().getString(R.string.app_name));
        return params;
    }
}
