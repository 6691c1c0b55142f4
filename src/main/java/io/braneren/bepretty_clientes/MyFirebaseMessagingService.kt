/*
 * Handles Firebase push events. A new token is saved to shared preferences and unregistered, then
 * registered again through the notifications repository when a user is stored. A data message that
 * carries both Customer.io delivery fields is tracked as opened; if it also has a notification
 * part, it is shown as a marketing notification. Any other data message is copied into a Bundle
 * and shown only when its receiver_id matches the stored user's id or is 0, and its receipt is
 * tracked in Analytics. Messages with an empty data payload are ignored.
 */
package io.braneren.bepretty_clientes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.repositories.NotificationsRepository
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.analytics.trackers.CustomerIOAnalytics
import io.braneren.bepretty_clientes.view.notifications.NotificationFactory
import io.braneren.bepretty_clientes.view.notifications.NotificationsRepositoryImpl

class MyFirebaseMessagingService : FirebaseMessagingService() {
	val TAG = "FirebaseMessaging"
	val NOTIFICATION_ID = 2
	val MESSAGE = "message"
	val TITLE = "title"
	val TYPE = "type"

	var notificationsRepository: NotificationsRepository = NotificationsRepositoryImpl()

	override fun onNewToken(token: String?) {
		// TODO - Better handle this error scenario.
		token?.let {
			Log.d(TAG, "Refreshed token: $token")
			// Kept where getStoredToken reads it, so a later login or sign-up registers it.
			getSharedPreferences("firebaseToken", MODE_PRIVATE).edit().putString("firebaseToken", token).apply()
			// Clear this token first in case it's changed.
			notificationsRepository.unregister(applicationContext, token)

			// Without a stored user the token stays unregistered until a later login picks it up.
			if (StorageAPI(this).user != null) {
				notificationsRepository.register(application, token)
			}
		}
	}

	override fun onMessageReceived(remoteMessage: RemoteMessage) {

		// Check if message contains a data payload.

		if (remoteMessage.data.isNotEmpty()) {
			Log.d(TAG, "Message data payload: " + remoteMessage.data)

			//Check if message is comming from Customer.io
			val deliveryId: String? = remoteMessage.data["CIO-Delivery-ID"]
			val deliveryToken: String? = remoteMessage.data["CIO-Delivery-Token"]
			// Both fields must be present; a message with only one of them goes down the bePretty
			// path instead.
			if (deliveryId != null && deliveryToken != null) {
				val analyticsPlugin = CustomerIOAnalytics(applicationContext).analyticsService
				analyticsPlugin.trackPushNotificationOpened(applicationContext, deliveryId, deliveryToken)
				// Without a notification part the message is tracked but nothing is shown.
				if(remoteMessage.notification != null) {
					val intent = Intent()
					intent.putExtra(TYPE, "marketing")
					intent.putExtra(TITLE, remoteMessage.notification!!.title)
					intent.putExtra(MESSAGE, remoteMessage.notification!!.body)
					val notification = NotificationFactory.getNotification(
						NOTIFICATION_ID,
						this,
						applicationContext,
						intent.extras
					)
					notification.send()
				}
			} else {
				handleBePrettyNotification(remoteMessage.data)
			}

		}
	}

	/**
	 * Handle bePretty notification
	 */

	private fun handleBePrettyNotification( data: MutableMap<String, String>?){
		if(data !== null && !data!!.isEmpty()) {
			val bundle = Bundle()

			for (entry in data){
				bundle.putString(entry.key, entry.value)
			}

			// Any failure is caught and printed, and then no notification is sent; for example a
			// non-numeric receiver_id, or a missing id entry hitting the !! below.
			try {
				val storageAPI = StorageAPI(applicationContext)
				val user = storageAPI.user
				//Prevent receiving notification for other user
				if (data.containsKey("receiver_id")) {
					val receiverId = Integer.parseInt( data[ "receiver_id" ] )
					// With no stored user, userId is 0, so only receiver_id 0 matches; receiver_id
					// 42 is shown only when a user with id 42 is stored.
					val userId = if (user != null) user.id else 0
					// A receiver id of 0 targets every user
					if(receiverId == userId || receiverId == 0){
						val notification = NotificationFactory.getNotification(NOTIFICATION_ID, this, applicationContext, bundle)
						Analytics.getInstance().trackReceivedNotification(data["id"]!! , data["type"])
						notification!!.send()
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Returns the token that onNewToken saved, or "empty" if none has been saved yet.
	 */
	fun getStoredToken(context: Context): String {
		val sharedPref = context.getSharedPreferences("firebaseToken", MODE_PRIVATE)
		return sharedPref.getString("firebaseToken", "empty")
	}

	companion object {
		@JvmField
		var NOTIFICATION = "notification"
		const val NOTIFICATION_ID = 2
	}
}
