/*
 * Shows the country's products page in the base web view and hides the configured product
 * selectors. onCreate throws a RuntimeException when no products URL is defined.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.os.Bundle

class ProductsWebViewFragment : CustomWebViewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        urlToLoad = countryConfiguration?.webContentConfiguration?.productsUrl
            ?: throw RuntimeException("Define products url")
    }

    override fun retrieveSelectors(): String {
        return countryConfiguration?.webContentConfiguration?.productSelectorsToHide?.joinToString() ?: ""
    }
}
