/* Stand-in for CleverTap 3.x's NotificationInfo: whether a push payload is CleverTap's. */
package com.clevertap.android.sdk;

public final class NotificationInfo {

    public final boolean fromCleverTap;

    NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
