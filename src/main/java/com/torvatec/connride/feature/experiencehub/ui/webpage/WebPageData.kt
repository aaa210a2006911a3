package com.torvatec.connride.feature.experiencehub.ui.webpage

/**
 * What the experience hub's web page loads: the address with its extra request headers, and the
 * credentials that answer the page's authentication challenge.
 */
data class WebPageData(
    val username: String,
    val headers: Map<String, String>,
    val password: String,
    val url: String
)
