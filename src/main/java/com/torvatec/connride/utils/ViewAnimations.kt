package com.torvatec.connride.utils

import android.view.View

/** Fades the view in, then runs [onEnd]. */
fun View.showAnimated(onEnd: () -> Unit = {}) {
    visibility = View.VISIBLE
    alpha = 0f
    animate().alpha(1f).withEndAction(onEnd)
}

/** Fades the view out and removes it from the layout, then runs [onEnd]. */
fun View.hideAnimated(onEnd: () -> Unit = {}) {
    animate().alpha(0f).withEndAction {
        visibility = View.GONE
        alpha = 1f
        onEnd()
    }
}
