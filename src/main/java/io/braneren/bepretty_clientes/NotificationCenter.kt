/*
 * Wraps LocalBroadcastManager as an in-app observer list: a NotificationType's name is used as the
 * intent action, so each receiver added for a type gets every post of that type. A receiver must
 * be removed using the same instance that was added.
 */
package io.braneren.bepretty_clientes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import java.util.HashMap

@Suppress("ConstantConditionIf")
class NotificationCenter {

	enum class NotificationType {
		SelectedCityUpdated
	}

	////
	//// NotificationCenter Functions
	////

	companion object {
		@JvmStatic
		fun addObserver(
			context: Context,
			notification: NotificationType,
			responseHandler: BroadcastReceiver) {
				LocalBroadcastManager.getInstance(context).registerReceiver(
					responseHandler, IntentFilter(notification.name)
				)
		}

		@JvmStatic
		fun removeObserver(
			context: Context,
			responseHandler: BroadcastReceiver) {
				// Removes the receiver from every type it was added for, not just one.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(responseHandler)
			}

		@JvmStatic
		fun postNotification(
				context: Context,
				notification: NotificationType,
				params: HashMap<String,String>?) {
					// Params become string extras on the intent; a null map posts the bare action
					// with no extras.
					val intent = Intent(notification.name)
					if (params != null) {
						for (entry in params.entries) {
							intent.putExtra(entry.key, entry.value)
						}
					}
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
				}
	}

}
