/*
 * Common contract for every analytics backend, so callers can send events, screen views,
 * identification and logout to any provider through one type.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.content.Context

import io.braneren.bepretty_clientes.util.analytics.Properties

interface AnalyticsService {

    fun track(ctx: Context, eventName: String, properties: Properties?)

    fun screen(ctx: Context, screenName: String, properties: Properties?)

    fun identify(ctx: Context, id: String, properties: Properties)

    fun logout(ctx: Context)
}
