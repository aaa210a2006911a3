/*
 * Shows a bundled HTML legal page in a WebView under a toolbar, configured entirely by the
 * launching intent. createIntent packs the title, asset file name and close-icon flag, and
 * onCreate reads them back. The WebView inlines a shared stylesheet ahead of the page and loads
 * the result. Links tapped in the page are never loaded in place but handed to other apps by
 * scheme.
 */
package com.torvatec.connride.ui.legal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.LegalFragmentBinding
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import com.torvatec.connride.utils.ViewHelper
import java.io.IOException
import java.nio.charset.StandardCharsets

class LegalInfoActivity : ToolbarActivity() {
    private lateinit var binding: LegalFragmentBinding

    companion object {
        /**
         * These extra keys must match the ones read in onCreate and buildHtmlContent;
         * htmlAssetFileName is a path relative to the assets root.
         */
        fun createIntent(context: Context, title: String, htmlAssetFileName: String, isXInTitle: Boolean): Intent {
            return Intent(context, LegalInfoActivity::class.java).apply {
                putExtra("extra_title", title)
                putExtra("html_asset_file_name", htmlAssetFileName)
                putExtra("extra_x_in_title", isXInTitle)
            }
        }
    }

    private fun setToolbarTitle(title: CharSequence, isXInTitle: Boolean) {
        binding.toolbar.title = title
        binding.toolbar.apply {
            setNavigationIconClose(isXInTitle)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            ViewHelper.applyFontSizes(this)

            webViewClient = object : WebViewClient() {
                // Routes a link by its prefix: mailto opens a chooser of send-to apps and tel
                // opens the dialer without calling. Anything starting with http, https included,
                // opens a viewer, and other schemes are dropped.
                private fun handleUrl(url: String) {
                    if (url.startsWith("mailto:")) {
                        val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                        startActivity(Intent.createChooser(mailIntent, null))
                    } else if (url.startsWith("tel:")) {
                        val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(phoneIntent)
                    } else if (url.startsWith("http")) {
                        val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(urlIntent)
                    }
                }

                // Both overloads return true, so the WebView never navigates by itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    handleUrl(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    handleUrl(url)
                    return true
                }
            }

            loadContent()
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Returns Legal.css wrapped in a style tag, followed by the named asset. With no file-name
     * extra the result is empty, and a missing asset adds an empty string instead of failing.
     */
    private fun buildHtmlContent(): String {
        val content = intent.extras?.getString("html_asset_file_name")?.let {
            StringBuilder()
                .append("<style>")
                .append(readAssetText("html/Legal.css"))
                .append("</style>")
                .append(readAssetText(it))
        }
        return content?.toString().orEmpty()
    }

    private fun loadContent() {
        // The base URL lets relative links in the HTML resolve against assets/html/.
        binding.webView.loadDataWithBaseURL (
            "file:///android_asset/html/",
            buildHtmlContent(), "text/html", "utf-8", ""
        )
    }

    /**
     * Reads the whole asset as UTF-8 and closes the stream through use; on IOException it logs and
     * returns an empty string.
     */
    private fun readAssetText(fileName: String): String {
        return try {
            assets.open(fileName).bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            LegalInfoLogger.logger.severe("Could not open asset '$fileName': $e")
            ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.legal_info_fragment)
        binding.footer.visibility = View.GONE

        // If the intent carries no extras, neither the toolbar title nor the WebView is set up.
        intent.extras?.apply {
            setToolbarTitle(
                getString("extra_title").orEmpty(),
                getBoolean("extra_x_in_title")
            )
            setupWebView()
        }
    }
}
