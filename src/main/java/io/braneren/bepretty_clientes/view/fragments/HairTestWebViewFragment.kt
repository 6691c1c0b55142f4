/*
 * Shows the country's hair test page in the base web view and hides its configured selectors.
 * onCreate throws a RuntimeException when no URL is configured.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.os.Bundle

class HairTestWebViewFragment : CustomWebViewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        urlToLoad = countryConfiguration?.webContentConfiguration?.hairTestUrl
            ?: throw RuntimeException("Define hair test url")
    }

    override fun retrieveSelectors(): String {
        return countryConfiguration?.webContentConfiguration?.hairTestSelectorsToHide?.joinToString() ?: ""
    }
}
