/*
 * Shows a web page in a JavaScript-enabled WebView inside a tab fragment, loading the URL and
 * extra request headers that its view model emits. For each emission, the username and password
 * are stored in fields before the page is loaded. The WebViewClient then answers HTTP
 * authentication challenges with those latest credentials. Links keep loading inside the WebView,
 * and the toolbar's navigation button pops the child fragment.
 */
package com.torvatec.connride.feature.experiencehub.ui.webpage

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.torvatec.connride.ui.tabfragment.BaseTabFragment

import s2.ExperienceHubFragmentBinding

import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.viewModel

class ExperienceHubFragment : BaseTabFragment() {

    private var _binding: ExperienceHubFragmentBinding? = null
    private val binding get() = _binding!!

    private val viewModel by viewModel<ExperienceHubViewModel>()

    /**
     * Written by the collector before each load and read by onReceivedHttpAuthRequest.
     */
    private var username: String = ""

    private var password: String = ""

    private var authHost: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExperienceHubFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView itself load every URL it navigates to.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = false

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                // Answers a challenge from the host of the latest emission's URL with its
                // credentials; any other host is cancelled.
                if (host != null && host.equals(authHost, ignoreCase = true)) {
                    handler?.proceed(username, password)
                } else {
                    handler?.cancel()
                }
            }
        }

        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission reloads the page, so a change to any value in the view model's
            // combined flow triggers a fresh load.
            viewModel.getWebPageData()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect {
                    // Stored before loadUrl so that an authentication challenge from this load
                    // sees the matching credentials.
                    username = it.username
                    password = it.password
                    authHost = Uri.parse(it.url).host
                    binding.webView.loadUrl(it.url, it.headers)
                }
        }
    }

    private fun onNavigationClick(view: View) {
        navigateBack()
    }

}
