/*
 * Finishes an overlay's hide animation: it detaches all listeners from the animator set, sets the
 * overlay GONE and only then runs the optional callback.
 */
package com.torvatec.connride.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class HideAnimatorListener(
        private val set: AnimatorSet,
        private val overlay: EditToolbarOverlay,
        private val callback: (() -> Unit)?) :
        AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator) {
        // Remove listener of animator set now because everything is over
        set.removeAllListeners()

        overlay.visibility = View.GONE
        callback?.invoke()
    }
}
