/*
 * Reports events and screen views to Google Analytics and creates a new tracker from the
 * provider's id on each call. Every event uses the category "All" with the event name as its
 * action, and event properties are not sent. identify and logout do nothing.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders

import io.braneren.bepretty_clientes.util.analytics.Properties

class GoogleAnalyticsService(val provider: GoogleAnalyticsIdProvider): AnalyticsService {

    interface GoogleAnalyticsIdProvider {
        val id: String
    }

    override fun track(ctx: Context, eventName: String, properties: Properties?) {
        val t = GoogleAnalytics.getInstance(ctx).newTracker(provider.id)
        t.send(HitBuilders.EventBuilder()
                .setCategory("All")
                .setAction(eventName)
                .build())
    }

    override fun screen(ctx: Context, screenName: String, properties: Properties?) {
        val t = GoogleAnalytics.getInstance(ctx).newTracker(provider.id)
        // The screen name is set on the tracker before the hit is built, so the screen view
        // carries it.
        t.setScreenName(screenName)
        t.send(HitBuilders.ScreenViewBuilder().build())
    }

    override fun identify(ctx: Context, id: String, properties: Properties) {

    }

    override fun logout(ctx: Context) {

    }
}
