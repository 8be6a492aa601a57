package com.alsadex.mist;

import android.content.Context;
import android.widget.Toast;

import com.alsadex.carte.R;

final class LicenceErrorListener implements com.android.volley.Response.ErrorListener {
    final Context context;

    LicenceErrorListener(Context context) {
        this.context = context;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Every error shows the same toast; the error details are neither shown nor logged.
        Toast.makeText(context, R.string.error_validating_licence, Toast.LENGTH_SHORT).show();
    }
}
