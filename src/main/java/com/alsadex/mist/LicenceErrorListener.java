package com.alsadex.mist;

import android.content.Context;
import android.widget.Toast;

import com.alsadex.carte.R;

final class LicenceErrorListener implements b.a.a.s.a_2 {
    final Context context;

    LicenceErrorListener(Context context) {
        this.context = context;

    }

    @Override
    public void a(b.a.a.x error) {
        // Every error shows the same toast; the error details are neither shown nor logged.
        Toast.makeText(context, R.string.error_validating_licence, Toast.LENGTH_SHORT).show();
    }
}
