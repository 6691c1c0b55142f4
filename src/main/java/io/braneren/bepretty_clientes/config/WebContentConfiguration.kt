package io.braneren.bepretty_clientes.config

/**
 * The web pages shown inside the app and the page elements hidden on each.
 */
class WebContentConfiguration(
    val permittedHostUrls: Array<String>,
    val hairTestUrl: String,
    val hairTestSelectorsToHide: List<String>,
    val productsUrl: String,
    val productSelectorsToHide: List<String>,
    val videosUrl: String,
    val blogUrl: String,
    val blogAndVideoSelectorsToHide: List<String>
)
