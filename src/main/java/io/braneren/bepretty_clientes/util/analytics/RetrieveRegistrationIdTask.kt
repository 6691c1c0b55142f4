/*
 * Fetches a GCM push token for the first Application argument on a background thread and hands it
 * to the listener on the main thread. With no argument, or when the fetch throws any exception,
 * the listener receives null.
 */
package io.braneren.bepretty_clientes.util.analytics

import android.app.Application
import android.os.AsyncTask

import com.google.android.gms.iid.InstanceID

import io.braneren.bepretty_clientes.SharedConstants

class RetrieveRegistrationIdTask(val listener: RegistrationIdListener) :
    AsyncTask<Application, Void, String?>() {

    override fun doInBackground(vararg params: Application): String? {
        var token: String? = null
        if (params.isNotEmpty()) {
            try {
                val instanceID = InstanceID.getInstance(params[0])
                token = instanceID.getToken(SharedConstants.SENDER_ID, "GCM", null)
            } catch (e: Exception) {
            }
        }
        return token
    }

    override fun onPostExecute(token: String?) {
        // Runs once per execution, even when the token is null, so listeners must handle a missing
        // token.
        listener.onRetrieved(token)
    }

    /**
     * Listener to trigger callback with retrieved token
     */
    interface RegistrationIdListener {
        fun onRetrieved(token: String?)
    }
}
