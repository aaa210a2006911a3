package com.google.android.material.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The app's bottom sheet behavior (in Material's package) for a sheet holding a [ViewPager]: the
 * sheet scrolls along with the page on show, not with the first scrolling view it finds. Its
 * callers use the shrunk names: [a] for from, [G0] for the pager, [l0] for a callback, [p0] for
 * setState.
 */
class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    private var viewPager: ViewPager? = null

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun G0(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pager.post { pager.requestLayout() }
            }
        })
    }

    fun l0(callback: BottomSheetCallback) = addBottomSheetCallback(callback)

    fun p0(state: Int) = setState(state)

    override fun findScrollingChild(view: View?): View? {
        val pager = viewPager
        if (pager == null || view !== pager) return super.findScrollingChild(view)
        // The page on show is the one that starts where the pager has scrolled to
        val page = (0 until pager.childCount).map(pager::getChildAt).firstOrNull { it.left == pager.scrollX }
        return page?.let { super.findScrollingChild(it) }
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <V : View> a(view: V): ViewPagerBottomSheetBehavior<V> = from(view) as ViewPagerBottomSheetBehavior<V>
    }
}
