/*
 * Activity base that builds its delegate through the subclass's instantiateDelegate right after
 * the base onCreate, so delegate must not be read before that.
 */
package io.braneren.bepretty_clientes.view.activity.delegate

import android.os.Bundle

import io.braneren.bepretty_clientes.view.activity.BaseActivity

abstract class BaseDelegateActivity<T : ActivityDelegate> : BaseActivity() {
    lateinit var delegate: T

    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       delegate = instantiateDelegate()
    }

    abstract fun instantiateDelegate(): T
}
