/* Stand-in for AppsFlyer's old static AppsFlyerLib API (an attribution service; the only versions
   Maven Central serves, 4.8.13+, have no static sendTrackingWithEvent): keeps the events sent. */
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {

    public static final List<Pair<String, String>> events = new ArrayList<>();

    public static synchronized void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        // Kept here only; the real library sends the event to AppsFlyer.
        events.add(Pair.create(eventName, eventValue));
    }
}
