/*
 * Contract for a view that handles incoming intents, can warn about a wrong country configuration,
 * and exposes its context.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context
import android.content.Intent

import io.braneren.bepretty_clientes.config.CountryConfiguration

interface LinkDispatcherView {
    fun handleIntent(intent: Intent)
    fun showWrongCountryDialog(country: CountryConfiguration)
    fun getContext(): Context
}
