/*
 * Shows a web page whose address, toolbar title and optional menu come from the launching intent's
 * extras, and tells the caller whether the user confirmed. The menu is inflated only when a menu
 * resource id was passed. Choosing the confirm item returns RESULT_OK, while back or the home
 * arrow returns RESULT_CANCELED. The page is set up and loaded in onResume, so it loads again each
 * time the activity returns to the foreground.
 */
package com.torvatec.connride.ui.more

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.ActivityWebViewBinding
import com.torvatec.connride.ui.toolbar.ToolbarActivity

class WebViewActivity : ToolbarActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, LayoutIds.activityWebView)
        val bundle = intent.extras
        binding.toolbar.title = bundle?.getString(ARG_TITLE)
        attachToolbar(binding.toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // -1 marks an absent ARG_MENU extra, so no items are inflated and only the cancel path
        // remains.
        val menuRes = intent.getIntExtra(ARG_MENU, -1)
        if (menuRes != -1) {
            menuInflater.inflate(menuRes, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResIdTable.actionConfirm -> {
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            android.R.id.home -> {
                // Sends the home arrow through onBackPressed so both exits set the same canceled
                // result.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {

        const val ARG_TITLE = "WebViewActivity.ARG_TITLE"
        const val ARG_URL = "WebViewActivity.ARG_URL"
        const val ARG_MENU = "WebViewActivity.ARG_MENU"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onResume() {
        super.onResume()
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.apply {
            javaScriptEnabled = true
            userAgentString = "desktop"
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
        }
        // A missing ARG_URL becomes an empty string rather than null.
        binding.webView.loadUrl(intent.extras?.getString(ARG_URL).orEmpty())
    }
}
