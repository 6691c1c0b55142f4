/*
 * Sends the signed-in user's profile and messaging consent to CleverTap, and can switch that
 * consent off. updateProfile records the profile through onUserLogin, then fetches a push token on
 * a background task and registers it once it arrives. disableNotifications sets every channel flag
 * to false and unregisters the push id. The Activity overload forwards to the Application one.
 */
package io.braneren.bepretty_clientes.util.analytics

import android.app.Activity
import android.app.Application
import android.content.Context

import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied

import io.braneren.bepretty_clientes.models.User

import java.util.HashMap

@Deprecated("Use Analytics")
class CleverTap {
    companion object {
        val COUNTRY_KEY = "bepretty_country"

        @JvmStatic
        fun updateProfile(ctx: Application, user: User, countryCode: String) {
            val profileProperties = HashMap<String, Any>()
            profileProperties["Name"] = user.fullName
            profileProperties["Email"] = user.email
            profileProperties["Phone"] = user.phone
            profileProperties["Photo"] = user.userProfileAvatarThumbnail
            // toLowerCase uses the default locale, so a code such as "AR" is stored as "ar".
            profileProperties[COUNTRY_KEY] = countryCode.toLowerCase()
            profileProperties["MSG-email"] = true
            profileProperties["MSG-push"] = true
            profileProperties["MSG-sms"] = true
            // CleverTap metadata and permission exceptions are swallowed here, so these failures
            // never reach the caller; if one is thrown before the task starts, no token is
            // fetched.
            try {
                val cleverTapAPI: CleverTapAPI = CleverTapAPI.getInstance(ctx)
                cleverTapAPI.onUserLogin(profileProperties)
                val task = RetrieveRegistrationIdTask(object : RetrieveRegistrationIdTask.RegistrationIdListener {
                    override fun onRetrieved(token: String?) {
                        // Runs on the main thread after the background fetch; a null token from a
                        // failed fetch is passed on as it is.
                        cleverTapAPI.data.pushGcmRegistrationId(token, true)
                    }
                })
                task.execute(ctx)

            } catch (e: CleverTapMetaDataNotFoundException) {
            } catch (e: CleverTapPermissionsNotSatisfied) {
            }
        }

        @JvmStatic
        fun updateProfile(ctx: Activity, user: User, countryCode: String) {
            updateProfile(ctx.application, user, countryCode)
        }

        @JvmStatic
        @Throws(CleverTapMetaDataNotFoundException::class, CleverTapPermissionsNotSatisfied::class)
        fun disableNotifications(ctx: Context) {
            // This call sits outside the try, so its exceptions reach the caller, as the Throws
            // annotation declares.
            val cleverTapAPI: CleverTapAPI = CleverTapAPI.getInstance(ctx)
            val profileProperties = HashMap<String, Any>()
            profileProperties["MSG-email"] = false
            profileProperties["MSG-push"] = false
            profileProperties["MSG-sms"] = false
            try {
                cleverTapAPI.onUserLogin(profileProperties)
                // Runs after the consent flags are cleared and withdraws the push registration.
                cleverTapAPI.data.pushGcmRegistrationId(null, false)
            } catch (e: CleverTapMetaDataNotFoundException) {
            } catch (e: CleverTapPermissionsNotSatisfied) {
            }
        }
    }
}
