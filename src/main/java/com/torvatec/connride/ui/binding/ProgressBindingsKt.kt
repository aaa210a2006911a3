/*
 * Animates a ProgressBar's progress property to a new value with ObjectAnimator, using the
 * platform short animation time when no duration is given.
 */
package com.torvatec.connride.ui.binding

import android.animation.ObjectAnimator
import android.widget.ProgressBar

fun ProgressBar.animateProgress(newProgress: Int, duration: Long?) {
    val finalDuration = duration ?: resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    ObjectAnimator.ofInt(this, "progress", newProgress).apply {
        this.duration = duration ?: finalDuration
    }.start()
}
