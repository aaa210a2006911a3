/*
 * Displays a page bundled in the app's assets inside a WebView, as a child screen of a tab
 * container. The companion factory returns a new instance, and onCreateView inflates the binding,
 * starts loading the asset page, sets how the page fits the view and returns the binding root.
 */
package com.torvatec.connride.feature.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.databinding.HofFragmentBinding
import com.torvatec.connride.ui.tabfragment.TabChildFragment

class HofFragment : TabChildFragment(), org.koin.standalone.KoinComponent {

    private lateinit var binding: HofFragmentBinding

    private val url = "file:///android_asset/hof/Hof.html"

    companion object {
        @JvmStatic
        fun create(): HofFragment = HofFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HofFragmentBinding.inflate(inflater, container, false)
        with(binding) {
            webView.loadUrl(url)
            // Wide viewport plus overview mode lets the page lay out at its own width and then
            // zoom out to fit the view.
            webView.settings.loadWithOverviewMode = true
            webView.settings.useWideViewPort = true
        }
        return binding.root
    }

}
