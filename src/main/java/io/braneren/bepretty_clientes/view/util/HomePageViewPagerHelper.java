/*
 * Keeps one ViewPager per Context in a static thread-safe map so that other code holding the same
 * context can reach it.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.concurrent.ConcurrentHashMap;

public class HomePageViewPagerHelper {
    /**
     * Entries stay until removeViewPager runs, and until then the map keeps both the context and
     * the pager reachable.
     */
    private static ConcurrentHashMap<Context, ViewPager> hashMap = new ConcurrentHashMap<>();

    public static void registerViewPager(Context context, ViewPager viewPager) {
        ViewPager contextViewPager = hashMap.get(context);
        // The first pager registered for a context is kept, and later ones are ignored until its
        // entry is removed.
        if (contextViewPager == null) {
            hashMap.put(context, viewPager);
        }
    }

    public static void removeViewPager(Context context) {
        hashMap.remove(context);
    }

    public static ViewPager getViewPager(Context context) {
        return hashMap.get(context);
    }
}
