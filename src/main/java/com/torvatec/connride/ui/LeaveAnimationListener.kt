package com.torvatec.connride.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listener implementation for the leaving launch activity animation.
 */
class LeaveAnimationListener(private val runWhenFinished: () -> Unit) : AnimatorListenerAdapter() {

    /**
     * Runs the given function once the animation has ended.
     * @param animation The running animation
     * */
    override fun onAnimationEnd(animation: Animator) {
        // Also runs after a cancel, because Animator calls onAnimationEnd then too.
        LaunchActivityLogger.logger.finest("animation finished")
        runWhenFinished()
    }
}
