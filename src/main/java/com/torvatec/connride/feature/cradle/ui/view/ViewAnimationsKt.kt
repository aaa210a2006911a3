/*
 * Animates visibility changes over 150 ms instead of switching at once. Showing sets VISIBLE at
 * the animation's start and animates alpha to 1; slides also return translation to 0. Hiding
 * animates alpha to 0, and slides move by one width or height. GONE is set only at the end.
 */
@file:JvmName("ViewAnimationsKt")
package com.torvatec.connride.feature.cradle.ui.view

import android.view.View

fun fadeVisibility(view: View, visible: Boolean) {
    if (visible) {
        view.animate().withStartAction {
                view.visibility = View.VISIBLE
            }
            .setDuration(150L)
            .alpha(1f)
            .start()
    } else {
        view.animate()
            .setDuration(150L)
            .alpha(0f)
            .withEndAction {
                view.visibility = View.GONE
            }
            .start()
    }
}

fun slideHorizontally(view: View, visible: Boolean) {
    slideHorizontallyBy(view, visible, false)
}

fun slideHorizontallyReversed(view: View, visible: Boolean) {
    slideHorizontallyBy(view, visible, true)
}

/**
 * Shared by the normal and reversed horizontal slides; reversed only flips the hide direction.
 */
private fun slideHorizontallyBy(view: View, visible: Boolean, reversed: Boolean) {
    if (visible) {
        view.animate().withStartAction {
                view.visibility = View.VISIBLE
            }
            .translationX(0f)
            .setDuration(150L)
            .alpha(1f)
            .start()
    } else {
        // Relative to the current translation: a width of 200 moves right by 200, or left when
        // reversed. An unmeasured width of 0 only fades.
        view.animate().translationXBy(view.width.toFloat() * (if (reversed) -1 else 1))
            .setDuration(150L)
            .alpha(0f)
            .withEndAction {
                view.visibility = View.GONE
            }
            .start()
    }
}

fun View.slideVertically(visible: Boolean) {
    slideVerticallyBy(this, visible, false)
}

fun slideVerticallyReversed(view: View, visible: Boolean) {
    slideVerticallyBy(view, visible, true)
}

private fun slideVerticallyBy(view: View, visible: Boolean, reversed: Boolean) {
    if (visible) {
        view.animate().withStartAction {
                view.visibility = View.VISIBLE
            }
            .translationY(0f)
            .setDuration(150L)
            .alpha(1f)
            .start()
    } else {
        // Same as the horizontal case on the Y axis; reversed hides upward.
        view.animate().translationYBy(view.height.toFloat() * (if (reversed) -1 else 1))
            .setDuration(150L)
            .alpha(0f)
            .withEndAction {
                view.visibility = View.GONE
            }
            .start()
    }
}

// The navigation overlay binding's visibility adapters, each one of the animations above.
fun animateRightOverlayVisibility(view: View, visible: Boolean) = slideHorizontally(view, visible)

/**
 * Hides by sliding up by its own height and slides back to 0 when shown.
 */
fun animateSpeedLimitVisibility(view: View, visible: Boolean) = slideVerticallyReversed(view, visible)

fun animateInfoVisibility(view: View, visible: Boolean) = fadeVisibility(view, visible)

fun animateProgressVisibility(view: View, visible: Boolean) = fadeVisibility(view, visible)

fun animateOverlayVisibility(view: View, visible: Boolean) = fadeVisibility(view, visible)
