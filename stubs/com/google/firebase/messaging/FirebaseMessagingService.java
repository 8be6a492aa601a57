// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push service): not
// the real library. Delivery: start the service with ACTION_MESSAGING_EVENT and the message data
// as String extras (onMessageReceived), or with ACTION_NEW_TOKEN to issue a new token (onNewToken).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            // The real service hands over a token issued by the push server; here a random one is
            // made locally.
            onNewToken(FirebaseInstanceId.getInstance().newToken());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
