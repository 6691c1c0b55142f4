/* Stand-in for CleverTap's 3.x CleverTapAPI (an analytics and push service; Maven Central serves
   only 4.6.4+, which needs AndroidX and has another API). Written from this app's calls: it keeps
   the account it is given, the events pushed, the profile sent at each login, the push token and
   the push payloads it is asked to show. A payload is CleverTap's when it has a "wzrk_" key. */
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;
    public static String accountId;
    public static String accountToken;
    /** Payloads handed to createNotification, in order. */
    public static final List<Bundle> notifications = new ArrayList<>();

    public final EventHandler event = new EventHandler();
    public final DataHandler data = new DataHandler();
    /** The profile as the last login left it. */
    public final Map<String, Object> profile = new HashMap<>();

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        // Never throws here; the real SDK throws these when the manifest lacks the account set-up
        // or needed permissions.
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static void changeCredentials(String id, String token) {
        accountId = id;
        accountToken = token;
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                fromCleverTap |= key.startsWith("wzrk_");
            }
        }
        return new NotificationInfo(fromCleverTap);
    }

    /**
     * Only records the payload here; CleverTap's SDK builds and shows the notification.
     */
    public static void createNotification(Context context, Bundle extras) {
        synchronized (notifications) {
            notifications.add(extras);
        }
    }

    /**
     * Merges into the kept map only; the real SDK sends the profile to CleverTap.
     */
    public synchronized void onUserLogin(Map<String, Object> profile) {
        this.profile.putAll(profile);
    }

    public class EventHandler {
        /** Each event pushed, with its properties (none: null). */
        public final List<Pair<String, Map<String, ?>>> pushed = new ArrayList<>();

        public void push(String eventName) {
            push(eventName, null);
        }

        public synchronized void push(String eventName, Map<String, ?> properties) {
            pushed.add(Pair.create(eventName, properties == null ? null : new HashMap<>(properties)));
        }
    }

    public class DataHandler {
        public String pushToken;
        public boolean pushEnabled;

        public synchronized void pushGcmRegistrationId(String token, boolean register) {
            pushToken = token;
            pushEnabled = register;
        }
    }
}
