package com.alsadex.activities;

import android.view.View;

class CancelListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    final android.support.v7.app.AlertDialog dialog;

    CancelListener(final MainActivity activity, final android.support.v7.app.AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
    }
}
