/*
 * Shows a web page under a tab toolbar. newInstance stores the title and the address in the
 * fragment's arguments, and onCreateView reads them back to set the toolbar's title and load the
 * page into the binding's WebView.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.torvatec.connride.feature.dirc.databinding.FragmentEditUserProfileBinding
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment

/**
 * The profile editor that the login screen's menu opens: the sign-in service's profile page, shown
 * under the given title, in the WebView of fragment_edit_user_profile.
 */
class CustomerLoginEditDialog : TabChildToolbarFragment() {

    /**
     * The page runs with JavaScript on, and the annotation silences lint's warning about that
     * setting.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEditUserProfileBinding.inflate(inflater, container, false)
        binding.toolbar.title = arguments?.getString(ARG_TITLE)
        binding.webView.settings.javaScriptEnabled = true
        // DOM storage is switched on alongside JavaScript for pages that keep state in local
        // storage.
        binding.webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(arguments?.getString(ARG_URL).orEmpty())
        return binding.root
    }

    companion object {
        /**
         * The keys carry the class name as a prefix, so they stay distinct within the arguments
         * bundle.
         */
        private const val ARG_TITLE = "CustomerLoginEditDialog.title"
        private const val ARG_URL = "CustomerLoginEditDialog.url"

        fun newInstance(title: String, url: String) = CustomerLoginEditDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_URL, url)
            }
        }
    }
}
