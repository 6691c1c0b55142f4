/* Stand-in for Firebase Messaging's FirebaseMessagingService (a Google service): the base of the
   app's push service. A push arrives as an intent started on the service: its string extras are the
   message's data, "title" and "body" under EXTRA_NOTIFICATION_* its notification part; a "token"
   extra under EXTRA_TOKEN is a new registration token instead. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "firebase.token";
    public static final String EXTRA_NOTIFICATION_TITLE = "firebase.notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "firebase.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey(EXTRA_TOKEN)) {
            onNewToken(extras.getString(EXTRA_TOKEN));
        } else if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String && !key.startsWith("firebase.")) {
                    data.put(key, extras.getString(key));
                }
            }
            RemoteMessage.Notification notification = extras.containsKey(EXTRA_NOTIFICATION_TITLE) || extras.containsKey(EXTRA_NOTIFICATION_BODY)
                    ? new RemoteMessage.Notification(extras.getString(EXTRA_NOTIFICATION_TITLE), extras.getString(EXTRA_NOTIFICATION_BODY))
                    : null;
            // Both callbacks run on the main thread here, inside onStartCommand; Firebase
            // Messaging calls them on a background thread.
            onMessageReceived(new RemoteMessage(data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
