package com.torvatec.connride.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

class ShowAnimatorListener(
        private val set: AnimatorSet,
        private val overlay: EditToolbarOverlay) :
        AnimatorListenerAdapter()
{
    /**
     * The keyboard is requested only after the toolbar has fully slid in and faded in.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Remove listener of animator set now because everything is over
        set.removeAllListeners()
        // We have to show keyboard at end of animation
        overlay.binding.editToolbar.focusAndShowKeyboard()
    }
}
