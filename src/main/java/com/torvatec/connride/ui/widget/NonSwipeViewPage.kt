package com.torvatec.connride.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * Disabled paging via swipe gestures.
 */
class NonSwipeViewPage(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    // no scrolling when setting a new page.
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // The smoothScroll argument is ignored, so every page change jumps straight to the page
        // with no animation.
        super.setCurrentItem(item, false)
    }

    // no scrolling when setting a new page.
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    // do not intercept, so child views still react on user interaction
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false means the pager never takes a drag from its children, so a horizontal
        // swipe can never change the page.
        return false
    }

    // consume no events and do nothing
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no events consumed, paging happens only through setCurrentItem.
        return false
    }
}
