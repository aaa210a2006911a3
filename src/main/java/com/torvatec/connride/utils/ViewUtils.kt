package com.torvatec.connride.utils

import android.os.SystemClock
import android.view.View

/** Click and selection helpers for the views of a settings row. */
object ViewUtils {

    /** Taps on one view closer together than this count once. */
    private const val DEBOUNCE_MILLIS = 600L

    /** Clears the view's selected (highlighted) state; a checkable view keeps its checked state. */
    fun resetSelection(view: View) {
        view.isSelected = false
    }

    /** Runs [action] on a tap of [view], ignoring a tap that follows the last counted one within [DEBOUNCE_MILLIS]. */
    fun onDebouncedClick(view: View, action: () -> Unit) {
        var lastClick: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick.let { it == null || now - it >= DEBOUNCE_MILLIS }) {
                lastClick = now
                action()
            }
        }
    }
}
