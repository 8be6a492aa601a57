package com.alsadex.mist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.alsadex.carte.R;

public class AppInfo {

    /**
     * Returns "--" when the app's own package info cannot be found.
     */
    public static String getAppVersionName(Context context) {
        // Version name
        String currentVersionName = "--";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the "--" placeholder
        }
        return currentVersionName;
    }

    /**
     * True only when the package manager finds packagename. GET_ACTIVITIES affects only the
     * returned info, not the result.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try{
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reads the default shared preferences, not "Preferences.POCKET_CONF". The keys are the ones
     * LicenceUpdateListener writes, and unset parts fall back to resource defaults. The result
     * looks like "prefix-system-partner-client".
     */
    public static String buildRegistrationId(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String prefixPart = shared.getString("key_prefix", context.getString(R.string.config_prefix));
        String systemPart = shared.getString("key_system", context.getString(R.string.default_reg_value));
        String partnerPart = shared.getString("key_partner", context.getString(R.string.default_reg_value));
        String clientPart = shared.getString("key_client", context.getString(R.string.default_reg_value));

        return prefixPart + "-" + systemPart + "-" + partnerPart + "-" + clientPart;
    }
}
