/*
 * Classifies push payloads into notification kinds, each constant carrying the string that
 * toString returns. getNotificationTypeFromBundle inspects a received bundle's keys, while
 * fromString restores a type from the string stored as an intent type.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.NotificationInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public enum NotificationType {
    NONE("none"),
    BRANCH("branch"),
    BOOKING("booking"),
    CHECKIN("check_in_booking"),
    MARKETING("marketing"),
    CLEVERTAP("clever_tap");

    private final String text;

    private NotificationType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static NotificationType getNotificationTypeFromBundle(Bundle data) {
        if (data == null) {
            return NONE;
        }
        NotificationInfo info = CleverTapAPI.getNotificationInfo(data);
        final String type = data.getString("type");
        // Checks run in a fixed priority: a marketing type, a branch key, CleverTap origin, a
        // check-in type ignoring case, then a booking id. For example, a bundle with type
        // "marketing" and a booking_id yields MARKETING.
        if (type != null && type.equals(MARKETING.toString())) {
            return MARKETING;
        } else if (data.getString("branch") != null) {
            return BRANCH;
        } else if (info.fromCleverTap) {
            return CLEVERTAP;
        } else if (type != null && type.equalsIgnoreCase(CHECKIN.toString())) {
            return CHECKIN;
        } else if(data.getString("booking_id") != null && (!"bsp".equals(data.getString("receiver")) && !"venue_admin".equals(data.getString("receiver")) )) {
            return BOOKING;
        }

        return NONE;
    }

    private static Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<String, String>();

        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.getString(key));
        }
        return map;
    }

    public static NotificationType fromString(String text) {
        if (text != null) {
            for (NotificationType type : NotificationType.values()) {
                // Matching uses the string, not the constant name, so "CHECK_IN_BOOKING" gives
                // CHECKIN but "CHECKIN" gives NONE.
                if (text.equalsIgnoreCase(type.text)) {
                    return type;
                }
            }
        }

        return NotificationType.NONE;
    }
}
