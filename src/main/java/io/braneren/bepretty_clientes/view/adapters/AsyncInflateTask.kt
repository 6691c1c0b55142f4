/*
 * Inflates one layout several times on a background thread and hands the resulting stack of views
 * to a listener on the main thread. The parent supplies the context and layout params, but the
 * views are not attached to it.
 */
package io.braneren.bepretty_clientes.view.adapters

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Stack

class AsyncInflateTask(parent: ViewGroup?, layoutToInflate: Int, listener: Listener)
    : AsyncTask<Int, String, Stack<View>>() {

    var inflater: LayoutInflater
    var parent: ViewGroup? = null
    var layoutToInflate: Int
    var listener: Listener

    init {
        this.parent = parent
        this.inflater = LayoutInflater.from(parent!!.context)
        this.layoutToInflate = layoutToInflate
        this.listener = listener
    }

    override fun doInBackground(vararg ints: Int?): Stack<View> {
        var res = Stack<View>()

        if (ints.size > 0 && ints[0] != null) {
            // One fewer view than requested is inflated: passing 5 yields 4 views, while 1, 0 or a
            // missing argument yields an empty stack.
            var runs = (ints[0] as Int) - 1
            if (runs > 0) {
                for (i in 0 until runs) {
                    res.push(LayoutInflater.from(parent!!.context)
                            .inflate(layoutToInflate, parent, false))
                }
            }
        }

        return res
    }

    override fun onPostExecute(views: Stack<View>) {
        parent = null
        listener.onFinish(views)
    }

    interface Listener {

        fun onFinish(list: Stack<View>)

    }


}
