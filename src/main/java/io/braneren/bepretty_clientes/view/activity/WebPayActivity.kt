/*
 * Shows a web payment form in a WebView and reports how it ended to the launching activity through
 * a result code. The companion builds the launch Intent with the payment URL, token and one-click
 * flag. onCreate reads those extras back and POSTs the token to the payment URL. From then on the
 * WebViewClient watches navigation and HTTP errors: leaving the verification pages ends with
 * WEB_PAY_FINISHED, and a 404 from the configured API host ends with WEB_PAY_NOT_FOUND. The close
 * item or back ends with WEB_PAY_CANCELED.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.util.Libcomun

class WebPayActivity : AppCompatActivity() {

    /**
     * The numbers 1 to 3 are the result codes handed to setResult, and the strings are the extra
     * keys that getDismissIntent writes and onCreate reads.
     */
    companion object {
        val WEB_PAY_REQUEST = 0
        val WEB_PAY_FINISHED = 1
        val WEB_PAY_CANCELED = 2
        val WEB_PAY_NOT_FOUND = 3
        val PAYMENT_URL = "PAYMENT_URL"
        val TOKEN = "TOKEN"
        val ONE_CLICK = "ONE_CLICK"

        /**
         * onCreate force-unwraps PAYMENT_URL, so the Intent must carry it. Without JvmOverloads,
         * Java callers see only the four-argument form despite the default.
         */
        @JvmStatic fun getDismissIntent(ctx: Context, paymentUrl: String, token: String, oneClick: Boolean = false): Intent {
            val intent = Intent(ctx, WebPayActivity::class.java)
            intent.putExtra(PAYMENT_URL, paymentUrl)
            intent.putExtra(TOKEN, token)
            intent.putExtra(ONE_CLICK, oneClick)
            return intent
        }
    }

    private lateinit var context: Context
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private var paymentUrl: String? = null
    private var token: String? = null
    private var oneClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_pay)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        context = this

        val bundle = intent.extras

        paymentUrl = bundle?.getString(PAYMENT_URL)
        token = bundle?.getString(TOKEN)
        // getBoolean already returns false for a missing key, so the elvis only covers a null
        // bundle.
        oneClick = bundle?.getBoolean(ONE_CLICK) ?: false

        webView = findViewById(R.id.webview) as WebView
        progressBar = findViewById(R.id.progress_bar) as ProgressBar

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // Shows some progress before the first onProgressChanged callback arrives.
        progressBar.progress = 10

        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // The stored country code picks the configuration whose endpoint host is compared
                // with the failing request's host. A 404 from another host, or another status from
                // this host, leaves the page as it is.
                val countryConfig = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context))
                val apiUrl = countryConfig.getEndPoint()
                val uri = Uri.parse(apiUrl).buildUpon().build()
                if (request.url.host == uri.host &&
                        errorResponse.statusCode == 404) {
                    dismissOnPaymentNotFound()
                }
            }

            // Both overloads feed the private helper, so the older String callback and the newer
            // request callback decide the same way.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return shouldOverrideUrlLoading(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoading(request.url.toString())
            }

            // Any navigation other than the verification code page ends the payment flow
            private fun shouldOverrideUrlLoading(url: String): Boolean {
                Log.i("WebPayActivity", "shouldOverrideUrlLoading() URL : $url")
                if (url != "https://webpay3gint.transbank.cl/webpaymobile/cod-verificacion.cgi" &&
                        url != "https://webpay3g.transbank.cl/webpaymobile/cod-verificacion.cgi") {
                    // Returning true keeps the WebView from loading the URL, and the URL goes back
                    // in the result Intent under PAYMENT_URL.
                    dismissOnFinished(url)
                    return true
                }
                // Only the two verification pages are loaded by the WebView itself; any other
                // link is not followed.
                return false
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Shows the bar again when a new page starts after an earlier one reached 100. For
                // example, 100 hides it and a later 30 makes it visible.
                if (newProgress < 100 && progressBar.visibility == View.INVISIBLE) {
                    progressBar.visibility = View.VISIBLE
                }

                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.INVISIBLE
                }

            }
        }

        // The body is a single form field, for example token_ws=abc for a normal payment or
        // TBK_TOKEN=abc in one-click mode.
        val postData = "${getTokenFieldName()}=$token".toByteArray()
        webView.postUrl(paymentUrl!!, postData)
    }

    private fun getTokenFieldName(): String {
        return if (oneClick) "TBK_TOKEN" else "token_ws"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return true
    }

    public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        // The listener is attached again each time the menu is prepared. It does the same as
        // dismissOnCanceled, and returning true marks the click as consumed.
        menu.findItem(R.id.action_close).setOnMenuItemClickListener {
            val intent = getDismissIntent(context)
            setResult(WEB_PAY_CANCELED, intent)
            finish()
            true
        }
        return true
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity as well.
        dismissOnCanceled()
        super.onBackPressed()
    }

    fun dismissOnCanceled() {
        val intent = getDismissIntent(context)
        setResult(WEB_PAY_CANCELED, intent)
        finish()
    }

    fun dismissOnPaymentNotFound() {
        val intent = getDismissIntent(context)
        setResult(WEB_PAY_NOT_FOUND, intent)
        finish()
    }

    fun dismissOnFinished(url: String) {
        val intent = getDismissIntent(context, url)
        setResult(WEB_PAY_FINISHED, intent)
        finish()
    }

    val PAYMENT_URL = "PAYMENT_URL"

    /**
     * The result Intent targets BaseActivity and carries PAYMENT_URL only on completion. It uses
     * the member constant, whose value matches the companion key.
     */
    private fun getDismissIntent(
        ctx: Context, paymentUrl: String? = null
    ): Intent {
        val intent = Intent(ctx, BaseActivity::class.java)
        if (paymentUrl != null) {
            intent.putExtra(PAYMENT_URL, paymentUrl)
        }
        return intent
    }

}
