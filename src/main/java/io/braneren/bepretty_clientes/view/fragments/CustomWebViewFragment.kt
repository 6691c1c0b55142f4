/*
 * Base fragment that hosts a configured web page in a WebView, lets it load links only to listed
 * hosts, and hides page elements with injected CSS after each page finishes. onCreate resolves the
 * country configuration from the stored country code. Subclasses call super.onCreate first and
 * then set urlToLoad from that configuration. onCreateView installs the client and settings and
 * loads urlToLoad only if the fragment is already visible; otherwise refresh() does the loading
 * later.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfiguration
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.util.Libcomun

open class CustomWebViewFragment : Fragment() {
    protected lateinit var webView: WebView
    protected lateinit var progressIndicator: ProgressBar
    private lateinit var allowedHosts: Array<String>
    protected var countryConfiguration: CountryConfiguration? = null

    protected lateinit var urlToLoad: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countryConfiguration =
            CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context))

        // The !! throws a NullPointerException when the configuration or its host list is missing,
        // so every subclass needs permittedHostUrls defined.
        allowedHosts = countryConfiguration?.webContentConfiguration?.permittedHostUrls!!

        // Gives the lateinit a value so reading it cannot throw before a subclass assigns a real
        // URL.
        urlToLoad = ""
    }

    fun refresh() {
        webView.loadUrl(urlToLoad)
    }

    open fun loadLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_custom_web_view, container, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = loadLayout(inflater, container)

        webView = rootView.findViewById(R.id.webView)
        progressIndicator = rootView.findViewById(R.id.progressIndicator)

        val client = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (view != null) {
                    injectSelectorsJS(view)
                }

                webView.visibility = View.VISIBLE
                progressIndicator.visibility = View.INVISIBLE
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }

            // Hides the page behind the progress bar until onPageFinished reverses this, so the
            // page stays hidden until the hiding style has been injected.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressIndicator.visibility = View.VISIBLE
                webView.visibility = View.INVISIBLE
            }

            // Returning false lets the WebView load the link itself. A null URL, a URL without a
            // host, or a host not equal to an entry in allowedHosts returns true, so the WebView
            // does not load it. For example, a subdomain of an allowed host is not loaded.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val host = Uri.parse(url ?: return true).host
                return host == null || !allowedHosts.contains(host)
            }
        }

        webView.webViewClient = client

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.defaultTextEncodingName = "utf-8"

        if (isVisible) {
            webView.loadUrl(urlToLoad)
        }

        return rootView
    }

    // Hides the configured selectors by appending a style rule to the page head
    open fun injectSelectorsJS(webView: WebView) {
        // joinToString separates with ", ", so the selectors ["#a", ".b"] produce <style>#a, .b {
        // display: none; }</style>, which the script appends to document.head.
        val style = "<style>" + retrieveSelectors() + " { display: none; }</style>"
        val script = "document.head.insertAdjacentHTML('beforeend', '" + style + "')"

        webView.loadUrl(
            "javascript:(function f() {\n" +
                    "               $script\n" +
                    "            })()"
        )
    }

    open fun retrieveSelectors(): String {
        return ""
    }
}
