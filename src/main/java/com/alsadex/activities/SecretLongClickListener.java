/*
 * Long-click handler that opens MainActivity's licence dialog.
 */
package com.alsadex.activities;

import android.view.View;

/**
 * A long press on the main toolbar opens the licence dialog.
 */
class SecretLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    SecretLongClickListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View view) {
        this.activity.showLicenseDialog();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
