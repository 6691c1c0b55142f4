/*
 * Sends "Opened Home Screen" to CleverTap at most once per process through a static flag shared by
 * all instances. The flag is set before the push, so a failed push is not retried.
 */
package io.braneren.bepretty_clientes.util.analytics.events;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

public class HomeScreenOpenedOnce implements AnalyticsEvent {

    private static boolean wasOpened = false;

    @Override
    public synchronized void track(Context context) {
        if(!wasOpened){
            try{
                wasOpened = true;
                CleverTapAPI.getInstance(context).event.push("Opened Home Screen");
            }catch (Exception ex){
                //Tracking failures are ignored
            }
        }

    }
}
