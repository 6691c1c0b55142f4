/*
 * Declares notification operations: registering and unregistering an FCM token, reporting an
 * install from an Activity, and creating notification channels.
 */
package io.braneren.bepretty_clientes.repositories

import android.app.Activity
import android.app.Application
import android.content.Context

interface NotificationsRepository {
    fun register(app: Application, fcmToken: String)
    fun unregister(context: Context, fcmToken: String)
    fun reportInstall(activity: Activity)
    fun createChannels(ctx: Context)
}
