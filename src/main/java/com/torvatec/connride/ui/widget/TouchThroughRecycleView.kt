package com.torvatec.connride.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.util.logging.Logger

class TouchThroughRecycleView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {
    companion object {
        private val LOG = Logger.getLogger(TouchThroughRecycleView::class.java.simpleName)
    }

    var enableTouchThrough = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val resultFromSuper = super.onInterceptTouchEvent(event)

        LOG.finer("onInterceptTouchEvent: ${event.actionMasked} $resultFromSuper")

        return resultFromSuper
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var resultFromSuper = super.onTouchEvent(event)

        val downAction = event.actionMasked == MotionEvent.ACTION_DOWN
        val scrolling = scrollState != SCROLL_STATE_IDLE

        // If touch through is enabled, we don't handle it when it's:
        // 1. not scrolling AND
        // 2. it's a down action AND
        // 3. the superclass says it handled the touch event
        if (enableTouchThrough && !scrolling && downAction) {
            // Declining an idle ACTION_DOWN lets the touch reach views behind this list. By
            // Android dispatch, this view then gets no further events of that gesture unless a
            // child took the down.
            resultFromSuper = false
        }

        LOG.finer("onTouchEvent: ${event.actionMasked} $resultFromSuper")

        return resultFromSuper
    }
}
