/*
 * Dialog button handler that tries to open a maker-specific autostart settings screen from the
 * fragment.
 */
package com.alsadex.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.alsadex.carte.R;

/**
 * First-run MIUI advice "open settings": opens the MIUI autostart screen, as SettingsFragment does.
 */
class MiuiAdviceListener implements DialogInterface.OnClickListener {
    final PrintersFragment fragment;

    MiuiAdviceListener(PrintersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only when Build.MANUFACTURER equals the expected maker, ignoring case; any other
        // device gets the not-installed toast.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            Intent intent = new Intent();
            // An explicit component: if that activity is absent, startActivity throws
            // ActivityNotFoundException, which is caught below.
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                // The failure is only printed and reported by a toast; nothing else is retried.
                Toast.makeText(fragment.context, fragment.getString(R.string.miui_settings_missing), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.context, fragment.getString(R.string.miui_not_installed), Toast.LENGTH_SHORT).show();
        }
    }
}
