package com.torvatec.connride.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * Fades views in and out, and switches a screen between its normal and full-screen look.
 */
object ViewAnimationUtil {
    private const val DEFAULT_DURATION = 200L

    /**
     * Makes the view visible from transparent; onEnd runs when it is fully shown.
     */
    @JvmStatic
    fun fadeIn(view: View, onEnd: (() -> Unit)?) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(DEFAULT_DURATION).withEndAction { onEnd?.invoke() }.start()
    }

    /**
     * Fades the view out and then hides it (GONE); onEnd runs after that.
     */
    @JvmStatic
    fun fadeOut(view: View, onEnd: (() -> Unit)?) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DEFAULT_DURATION).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
            onEnd?.invoke()
        }.start()
    }

    /**
     * Fades viewOut out to the given visibility while viewIn fades in, both over duration ms.
     */
    @JvmStatic
    fun crossfade(viewOut: View, visibilityOut: Int, viewIn: View, duration: Long) {
        viewIn.animate().cancel()
        viewOut.animate().cancel()
        if (viewIn.visibility != View.VISIBLE) {
            viewIn.alpha = 0f
            viewIn.visibility = View.VISIBLE
        }
        viewIn.animate().alpha(1f).setDuration(duration).start()
        viewOut.animate().alpha(0f).setDuration(duration).withEndAction {
            viewOut.visibility = visibilityOut
            viewOut.alpha = 1f
        }.start()
    }

    /**
     * Leaves full screen when the bars are hidden (visible false), and enters it when they show:
     * the toolbar and the other bar fade out and the status bar is hidden.
     */
    @JvmStatic
    fun toggleFullscreen(activity: Activity, visible: Boolean, toolbar: View?, bar: View) {
        if (visible) {
            toolbar?.let { fadeOut(it, null) }
            fadeOut(bar, null)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            toolbar?.let { fadeIn(it, null) }
            fadeIn(bar, null)
        }
    }
}
