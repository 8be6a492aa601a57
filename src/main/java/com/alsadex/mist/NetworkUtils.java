/*
 * Static helpers that answer network-state questions for the rest of the app and turn SNMP MAC
 * strings into one canonical form. The connectivity checks share activeNetwork, which yields null
 * when the service or the active network is missing, so callers get false rather than an
 * exception. normalizeSerial is built on normalizeMac, so both reject the same inputs.
 */
package com.alsadex.mist;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Network state helpers over ConnectivityManager and WifiManager, and the MAC / serial
 * normalisation used on SNMP walk values.
 */
public class NetworkUtils {

    /**
     * Null when the connectivity service is unavailable or no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The type comes from the legacy NetworkInfo API, so a connected mobile network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when any network is active and connected.
     */
    public static boolean isInternetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Walks every running service that ActivityManager reports and compares fully qualified class
     * names; a null manager gives false.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops any binding of this process to one network, so traffic follows the default network.
     */
    public static void resetNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 23 and up use bindProcessToNetwork and older versions use the static
        // setProcessDefaultNetwork, both with null to clear the binding.
        if (cm != null && Build.VERSION.SDK_INT >= 23) {
            cm.bindProcessToNetwork(null);
        } else if (cm != null) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    /**
     * SSID of the current Wi-Fi connection without its surrounding quotes, or null when unknown.
     * Android reports "<unknown ssid>" when there is no connection or no permission to see it.
     */
    public static String getSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Quotes are stripped only when both ends have one and the length is over 1, so a lone
        // quote character is kept; names without quotes pass through unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * A MAC address as "AA:BB:CC:DD:EE:FF" from six hex octets split by ':' or '-' (SNMP gives
     * "0:1b:a9:..."-like text) or twelve hex digits. Anything else, and the all-zero address,
     * gives "".
     */
    public static String normalizeMac(String value) {
        if (value == null) {
            return "";
        }
        String text = value.trim();
        // For example, "0:1b:a9:12:34:56" splits into six parts and the one-digit "0" is padded,
        // giving "00:1B:A9:12:34:56".
        String[] parts = text.split("[:-]");
        // With no separator and twelve chars, the \G lookbehind splits the text into pairs, so
        // "001ba9123456" becomes "00","1b","a9","12","34","56".
        if (parts.length == 1 && text.length() == 12) {
            parts = text.split("(?<=\\G..)");
        }
        if (parts.length != 6) {
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (String part : parts) {
            // Each part must be one or two hex digits; a three-digit part or a non-hex char
            // rejects the whole value.
            if (!part.matches("[0-9A-Fa-f]{1,2}")) {
                return "";
            }
            if (mac.length() > 0) {
                mac.append(':');
            }
            mac.append(part.length() == 1 ? "0" + part : part);
        }
        String result = mac.toString().toUpperCase();
        // The all-zero address counts as no MAC.
        return result.equals("00:00:00:00:00:00") ? "" : result;
    }

    /**
     * A serial made from a MAC address value: its twelve upper-case hex digits, e.g.
     * "001BA9123456". Values normalizeMac rejects give "".
     */
    public static String normalizeSerial(String value) {
        // A rejected value is already "" and stays "" after the replace.
        return normalizeMac(value).replace(":", "");
    }
}
