/*
 * Holds a ButterKnife binding of this delegate to a view: onCreate creates it, and onDestroy
 * releases it if one exists.
 */
package io.braneren.bepretty_clientes.view.activity.delegate

import android.view.View

import butterknife.ButterKnife
import butterknife.Unbinder

abstract class ActivityDelegate {
    private var unbinder: Unbinder? = null

    open fun onCreate(v: View) {
        unbinder = ButterKnife.bind(this, v)
    }

    open fun onDestroy() {
        unbinder?.unbind()
    }
}
