/* Stand-in for Google Analytics' install referrer receiver: keeps each referrer it is handed. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    public static final List<String> referrers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only kept here; the real receiver passes it to Analytics.
        synchronized (referrers) {
            referrers.add(intent.getStringExtra("referrer"));
        }
    }
}
