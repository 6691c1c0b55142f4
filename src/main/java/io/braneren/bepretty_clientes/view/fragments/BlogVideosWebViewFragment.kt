/*
 * Shows a country's blog page in the base web view fragment and lets a switch swap it for the
 * videos page. onCreate reads both URLs after the base class has loaded the country configuration
 * and starts on the blog URL. onCreateView wires the switch so each toggle reloads the web view
 * with the chosen page.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import io.braneren.bepretty_clientes.R

class BlogVideosWebViewFragment : CustomWebViewFragment() {
    private lateinit var pageSwitch: Switch
    private lateinit var videosUrl: String
    private lateinit var blogsUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing configuration or URL throws a RuntimeException here, so the fragment cannot be
        // created unless both pages are defined.
        videosUrl = countryConfiguration?.webContentConfiguration?.videosUrl
            ?: throw RuntimeException("Define videos url")
        blogsUrl = countryConfiguration?.webContentConfiguration?.blogUrl
            ?: throw RuntimeException("Define blog url")

        urlToLoad = blogsUrl
    }

    override fun loadLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_blog_videos_web_view, container, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        if (rootView != null) {
            pageSwitch = rootView.findViewById(R.id.pageSwitch)
        }

        // Checked loads videos and unchecked loads blogs. urlToLoad is updated as well, so
        // refresh() reloads whichever page is currently shown.
        pageSwitch.setOnCheckedChangeListener { _, isChecked ->
            urlToLoad = if (isChecked) {
                videosUrl
            } else {
                blogsUrl
            }

            webView.loadUrl(urlToLoad)
        }

        return rootView
    }

    override fun retrieveSelectors(): String {
        return countryConfiguration?.webContentConfiguration?.blogAndVideoSelectorsToHide?.joinToString() ?: ""
    }
}
