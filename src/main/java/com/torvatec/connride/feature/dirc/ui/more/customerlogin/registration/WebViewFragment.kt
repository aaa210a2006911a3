/*
 * Shows a web page inside a toolbar fragment, configured entirely from its arguments Bundle.
 * newInstance writes the URL, title, optional menu resource, onboarding flag and base fragment
 * name. onCreateView then sets the toolbar title, onToolbarAttached inflates the menu, and onStart
 * installs the link handler, applies the settings and loads the URL. Links whose path is not
 * "/register" are sent out as ACTION_VIEW intents. The customer login menu action pushes
 * CustomerLoginSettingsFragment and passes the stored onboarding flag and base fragment name
 * through to it.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StyleRes
import com.torvatec.connride.feature.dirc.databinding.CustomerWebviewFragmentBinding
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

/**
 * Provides functionality to configure a WebView (load URL, set title, menu item, custom WebViewClient).
 */
class WebViewFragment : TabChildToolbarFragment() {

    /**
     * Assigned in onCreateView; onStart reads it, so it relies on the view being created first.
     */
    private lateinit var binding: CustomerWebviewFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // View binding.
        binding = CustomerWebviewFragmentBinding.inflate(
            LayoutInflater.from(ContextThemeWrapper(context, StyleRes.themeRes)),
            container,
            false
        )

        // Null when newInstance received a null title.
        binding.toolbar.setTitle(arguments?.getString("WebViewActivity.ARG_TITLE"))
        return binding.root
    }

    override fun onMenuItemSelected(itemId: Int) = when (itemId) {
        ResIdTable.actionCustomerLogin -> {
            // newInstance always stores this key, mapping null to false, so the value is null only
            // when arguments itself is null.
            val isOnboarding = arguments?.getBoolean("WebViewActivity.ARG_ORIGIN_IS_ONBOARDING")
            val baseFragmentName = arguments?.getString("CustomerPortalWebViewFragment.baseFragmentName")
            pushChild(CustomerLoginSettingsFragment.newInstance(isOnboarding, baseFragmentName))
            true
        }
        android.R.id.home -> {
            navigateBack()
            true
        }
        else -> super.onMenuItemSelected(itemId)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onStart() {
        super.onStart()
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request is also treated as external, in which case the intent is started
                // with null data.
                if (request == null || request.url.path != "/register") {
                    // Open anything but the registration page outside of this WebView
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = request?.url
                    context?.startActivity(intent)
                }

                // Returning false lets the WebView follow the registration link itself; every
                // other link is handled outside of it.
                return request == null || request.url.path != "/register"
            }
        }

        binding.webView.settings.apply {
            javaScriptEnabled = true
            userAgentString = "desktop"
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
        }

        // WebView.url stays null until a page has loaded, so the start URL is loaded once and a
        // restart keeps whatever page the user reached.
        if (binding.webView.url == null) {
            binding.webView.loadUrl(arguments?.getString("WebViewActivity.ARG_URL") ?: "")
        }
    }

    /**
     * The key is present only when newInstance got a non-null menuId; otherwise the safe cast
     * yields null and no menu is inflated.
     */
    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        (arguments?.get("WebViewActivity.ARG_MENU") as? Int)?.let(toolbar::inflateMenu)
    }

    companion object {
        fun newInstance(
            url: String,
            title: String?,
            menuId: Int?,
            isOnboarding: Boolean?,
            baseFragmentName: String?
        ) = WebViewFragment().apply {
            arguments = Bundle().also {
                it.putString("WebViewActivity.ARG_URL", url)
                it.putString("WebViewActivity.ARG_TITLE", title)
                menuId?.let { id -> it.putInt("WebViewActivity.ARG_MENU", id) }
                // A null onboarding flag is stored as false.
                it.putBoolean("WebViewActivity.ARG_ORIGIN_IS_ONBOARDING", isOnboarding ?: false)
                it.putString("CustomerPortalWebViewFragment.baseFragmentName", baseFragmentName)
            }
        }
    }
}
