/*
 * Decides where each navigation in the customer login WebView goes: to the view model, to an
 * outside activity, or to the WebView itself.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvatec.connride.feature.dirc.R

internal class CustomerLoginWebViewClient(
        private val viewModel: CustomerLoginViewModel,
        private val context: Context?
) : WebViewClient() {

    /**
     * Only the login page loads in the WebView itself; every other URL is handled outside of it.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = when {
        // A URL with the app's own scheme is passed to the view model as the login response.
        request != null && request.url.scheme == context?.getString(R.string.app_scheme) -> {
            viewModel.handleLoginResponse(request.url.toString())
            true
        }
        // A null request also reaches this branch, so the intent is sent with no data.
        request == null || request.url.path != "/login" -> {
            context?.startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = request?.url
            })
            true
        }
        else -> false
    }
}
