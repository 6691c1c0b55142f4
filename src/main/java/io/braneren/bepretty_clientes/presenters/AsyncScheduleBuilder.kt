/*
 * Builds the schedule data set on a background thread through AsyncTask and hands it to a Listener
 * when done.
 */
package io.braneren.bepretty_clientes.presenters

import android.os.AsyncTask
import io.braneren.bepretty_clientes.models.BeautyProvider
import io.braneren.bepretty_clientes.view.util.ScheduleHandler
import org.joda.time.DateTime

/**
 * AsyncTask used to build the schedule data set in the background.
 */
class AsyncScheduleBuilder(val scheduleHandler: ScheduleHandler, val providerId: Int,
                           val date: DateTime, val beautyServiceProviders: List<BeautyProvider>,
                           val l: Listener): AsyncTask<Void, Void, List<Any>>() {

    /**
     * Runs off the main thread; every input comes from the constructor, so params is ignored.
     */
    override fun doInBackground(vararg params: Void?): List<Any> {
        return scheduleHandler.buildScheduleDataSet(providerId, date, beautyServiceProviders)
    }

    override fun onPostExecute(result: List<Any>?) {
        // Runs on the main thread; a null result becomes an empty list, so onFinish never receives
        // null.
        l.onFinish(result ?: arrayListOf())
    }

    interface Listener {
        fun onFinish(l: List<Any>)
    }
}
