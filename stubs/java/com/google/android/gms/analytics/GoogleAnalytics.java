/* Stand-in for Google Analytics (Play services, not served without its maker's servers): each
   tracker's hits are kept, with the tracker's id, in the order they are sent. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** Every hit sent, with "tid" the tracker's id and "screen" the screen set on it. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public final class Tracker {
        private final String trackingId;
        private String screenName;

        Tracker(String trackingId) {
            this.trackingId = trackingId;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public void send(Map<String, String> params) {
            Map<String, String> hit = new HashMap<>(params);
            hit.put("tid", trackingId);
            if (screenName != null) {
                hit.put("screen", screenName);
            }
            // Only kept in memory; the real tracker queues hits and sends them to Analytics.
            synchronized (hits) {
                hits.add(hit);
            }
        }
    }
}
