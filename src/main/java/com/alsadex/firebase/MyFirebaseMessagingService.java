/*
 * Receives Firebase Cloud Messaging pushes and, depending on which keys the data payload carries,
 * shows a tappable notification, starts a scan in SupervisorService, or does both.
 * onMessageReceived passes the data map to handlePayload, which sends a "notification" key to
 * showNotification and a "command" key to a SupervisorService intent. Tokens go the other way:
 * onNewToken and uploadStoredToken both end in sendTokenToServer. That method queues a Volley
 * TokenUpdateRequest carrying the token, the registration id and the app version name.
 */
package com.alsadex.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.android.volley.RequestQueue;

import com.alsadex.activities.MainActivity;
import com.alsadex.carte.R;
import com.alsadex.mist.AppInfo;
import com.alsadex.mist.AppLog;
import com.alsadex.mist.MistClient;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.services.SupervisorService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // Called when a push message arrives
    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppLog.logMessage("onMessageReceived", "Push notification received", true, true);
        // Messages for which getData() returns null are only logged and trigger no notification or
        // command.
        if (remoteMessage.getData() != null) {
            handlePayload(remoteMessage.getData());
        } else {
            AppLog.logMessage("onMessageReceived", "No payload received", true, false);
        }
    }

    // Called when a new Firebase token is issued
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppLog.logDebug("Firebase", "Nuevo token de Firebase: " + s, true);
        // Sends the new token at once, with the registration id as license and the app version
        // name as flavour, so the server holds the token this install now uses.
        sendTokenToServer(this, s, AppInfo.buildRegistrationId(this), AppInfo.getAppVersionName(this));
    }

    /**
     * Handle push notification payload
     *
     * @param payload FCM Payload
     */
    private void handlePayload(Map<String, String> payload) {
        // Every key and value is logged before any routing, including keys that trigger nothing.
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            AppLog.logMessage("handlePushNotificationPayload", "Key: " + entry.getKey() + " / Value: " + entry.getValue(), true, true);
        }

        // The "notification" key only acts as a switch and its value is never read; missing
        // optional keys become "" so showNotification can compare them with equals.
        if (payload.containsKey("notification")) {
            String title = payload.get("title");
            String description = payload.get("description");
            String action = payload.containsKey("action") ? payload.get("action") : "";
            String extra = payload.containsKey("extra") ? payload.get("extra") : "";
            String tel = payload.containsKey("tel") ? payload.get("tel") : "";
            showNotification(title, description, action, extra, tel);
        }

        // A payload may carry both keys, in which case the notification is shown first and the
        // command runs after it.
        if (payload.containsKey("command")) {
            Intent intent = new Intent(this, SupervisorService.class);
            // Each of the three known commands sets its own SupervisorService action and starts
            // that service; any other value falls through the switch and starts nothing.
            switch (payload.get("command")) {
                case "nsd_scan":
                    AppLog.logMessage("HandleCommand", "Received command: nsd_scan", true, true);
                    intent.setAction("Supervisor.ACTION_NSD_SCAN");
                    startService(intent);
                    break;
                case "ping_scan":
                    AppLog.logMessage("HandleCommand", "Received command:ping_scan", true, true);
                    intent.setAction("Supervisor.ACTION_PING_SCAN");
                    startService(intent);
                    break;
                case "full_scan":
                    AppLog.logMessage("HandleCommand", "Received command: full_scan", true, true);
                    intent.setAction("Supervisor.ACTION_FULL_SCAN");
                    startService(intent);
                    break;
            }
        }
    }

    private void showNotification(String title, String description, String action, String extra, String tel) {
        // The unread flag is set before posting, even if no NotificationManager turns out to be
        // available below.
        PocketPrefs.putBooleanPref(this, "UNREAD_NOTIFICATIONS", true);
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings a running MainActivity forward and removes activities
        // above it rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Extras are added only when both action and extra are non-empty. For "activity",
        // MainActivity gets new_offer, title, extra and, when present, tel. For "popup", "browser"
        // or an unknown action it opens with no extras.
        if (!action.equals("") && !extra.equals("")) {
            switch (action) {
                case "activity":
                    intent.putExtra("new_offer", true);
                    intent.putExtra("title", title);
                    intent.putExtra("extra", extra);
                    if (!tel.equals("")) intent.putExtra("tel", tel);
                    break;
                case "popup":
                    break;
                case "browser":
                    break;
            }
        }

        // FLAG_ONE_SHOT lets a tap fire this PendingIntent only once; FLAG_UPDATE_CURRENT gives a
        // still pending one this message's extras (same request code and intent otherwise).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts on the "pushNotificationChannel" channel; setAutoCancel removes the notification
        // once it is tapped.
        Notification notificationBuilder = new NotificationCompat.Builder(this, "pushNotificationChannel")
                .setSmallIcon(R.drawable.scan_notification_icon)
                .setContentTitle(title)
                .setContentText((CharSequence) description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setCategory("promo")
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 1 makes each new push replace the previous notification instead of
            // adding another.
            notificationManager.notify(1, notificationBuilder);
        }
    }

    /**
     * Queues a POST (Volley method 1) whose form body comes from TokenUpdateRequest.getParams;
     * both listeners only log, so a failed upload is not retried here.
     */
    public static void sendTokenToServer(Context context, final String firebase_token, final String license, final String flavour) {
        RequestQueue queue = MistClient.requestQueue(context);
        queue.add(new TokenUpdateRequest(1, MistClient.serverUrl("https://server.example/mist/firebasetokenupdate/"),
                response -> {
                    AppLog.logDebug("UpdateFirebaseToken", "RESPONSE: " + response, true);
                }, error -> {
            AppLog.logDebug("UpdateFirebaseToken", "ERROR: " + error, true);
        }, license, firebase_token, flavour));
        // queue.add returns at once, so this line is logged before any response or error arrives.
        AppLog.logMessage("Firebase", "Updating Token @ ExampleCo " + flavour, true, true);
    }

    public static void uploadStoredToken(Context context) {
        String license = AppInfo.buildRegistrationId(context);
        String flavour = AppInfo.getAppVersionName(context);
        // Sends the same three values as onNewToken(s), but reads the token currently held instead of
        // receiving a new one.
        String firebase_token = FirebaseInstanceId.getInstance().getToken();
        sendTokenToServer(context, firebase_token, license, flavour);
    }
}
