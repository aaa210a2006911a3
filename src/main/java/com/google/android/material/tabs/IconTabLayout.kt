package com.google.android.material.tabs

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The app's tab layout (in Material's package): set up with a pager whose adapter provides icons
 * ([a_2]), each tab shows the icon of its page.
 */
class IconTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    /**
     * Implemented by pager adapters: the icon of the page at a position.
     */
    interface a_2 {
        fun a(context: Context, position: Int): Drawable?
    }

    private var pager: ViewPager? = null

    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        pager = viewPager
        super.setupWithViewPager(viewPager, autoRefresh)
    }

    /**
     * The tabs are (re)built from the pager's adapter through here, so the icon is set whenever
     * a page's tab is made.
     */
    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        (pager?.adapter as? a_2)?.a(context, position)?.let { tab.icon = it }
        super.addTab(tab, position, setSelected)
    }
}
