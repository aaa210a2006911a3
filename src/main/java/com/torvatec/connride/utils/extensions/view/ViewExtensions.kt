/*
 * Small View helpers for density conversion, fades that change visibility, and visibility toggles.
 * setVisibilityAnimated picks fadeIn for VISIBLE and fadeOut for anything else. Both fades cancel
 * the view's running animation first, so a new fade replaces an old one. A fade-out applies its
 * target visibility only when its animation ends.
 */
package com.torvatec.connride.utils.extensions.view

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.AnimRes
import com.torvatec.connride.utils.extensions.android.dpToPx as contextDpToPx

fun View.dpToPx(dp: Float) = context.contextDpToPx(dp)

fun View.dpToPxFromInt(dp: Int) = dpToPx(dp.toFloat())

fun View.fadeIn(duration: Long = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()): Animation? {
    val ctx = context ?: return null
    animation?.cancel()
    // The view is made visible before the animation starts, since a hidden view would not draw the
    // fade.
    visibility = View.VISIBLE
    return AnimationUtils.loadAnimation(ctx, AnimRes.fadeIn).apply {
        setDuration(duration)
        startAnimation(this)
    }
}

fun View.fadeOut(
    visibilityAfter: Int = View.INVISIBLE,
    duration: Long = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
): Animation? {
    // A switch between INVISIBLE and GONE has nothing on screen to fade, so the new state is set
    // at once and null is returned.
    if (visibilityAfter == View.INVISIBLE && visibility == View.GONE || visibilityAfter == View.GONE && visibility == View.INVISIBLE) {
        visibility = visibilityAfter
        return null
    }
    val ctx = context ?: return null
    animation?.cancel()
    return AnimationUtils.loadAnimation(ctx, AnimRes.fadeOut).apply {
        setDuration(duration)
        this.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(finishedAnimation: Animation?) {
                visibility = visibilityAfter
            }
        })
        startAnimation(this)
    }
}

val View.isVisible: Boolean get() = visibility == View.VISIBLE

/**
 * Maps true to VISIBLE and false to falseState, which is GONE unless given.
 */
fun NonNullLiveData<Boolean>.mapToVisibility(falseState: Int = View.GONE): NonNullLiveData<Int> =
    map { if (it) View.VISIBLE else falseState }

fun View.setVisibilityAnimated(visibility: Int) {
    // An unchanged visibility starts no animation, and a fade-out still running no longer changes it
    // at its end.
    if (visibility == this.visibility) return run { animation?.setAnimationListener(null) }
    if (visibility == View.VISIBLE) fadeIn() else fadeOut(visibility)
}

fun View.setVisibleAnimated(visible: Boolean) {
    setVisibilityAnimated(if (visible) View.VISIBLE else View.GONE)
}

/**
 * Sets visibility at once without cancelling anything, so a fade-out still running will apply its
 * own visibility when it ends.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun androidx.recyclerview.widget.RecyclerView.smoothScrollToTop() = smoothScrollToPosition(0)
