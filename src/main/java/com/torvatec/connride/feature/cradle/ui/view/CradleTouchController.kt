/*
 * Turns touches on the cradle layout into directional MMC keys and forwards raw events to
 * registered swipe listeners. One SwipeTouchListener, shared by every layout passed to attachTo,
 * measures movement in view heights. Once the movement passes a threshold, it dispatches at most
 * one key per touch-down. Raw-event forwarding and key dispatch both go through shouldBlockInput
 * first. That check refuses input while the tutorial is showing or the speed is at or above the
 * WhileDrivingWarning threshold, and shows a rate-limited toast instead.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.helpers.CratosToaster
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import kotlin.math.abs

@ExperimentalUnsignedTypes
object CradleTouchController {
    val instance get() = this


    private val resources: Resources
        get() {
            return WelviTixApplication.requireInstance().applicationContext.resources
        }

    private var swiping = false
    /**
     * Starts at zero, so the first blocked input always gets its toast.
     */
    private var lastToastTime = 0L

    private val touchListener = SwipeTouchListener()
    /**
     * Notified in registration order; duplicates are kept, so a listener added twice is called
     * twice.
     */
    private val listeners = ArrayList<SwipeListener>()

    private fun forwardEvent(event: MotionEvent, dimension: Float) {
        val eventName = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> "down"
            MotionEvent.ACTION_UP -> "up"
            MotionEvent.ACTION_MOVE -> "move"
            else -> event.actionMasked.toString()
        }

        // Runs for every event, so a blocked gesture tries to toast on each move; showToast's
        // two-second gate keeps that to one toast.
        if (shouldBlockInput()) {
            return
        }

        listeners.forEach { it.onSwipe(event, dimension) }
    }

    private fun showTutorialIfNeeded(): Boolean {
        val activity = WelviTixApplication.requireInstance().getCurrentActivity()
        if (activity is CradleActivity && activity.isMmcTutorialShowing) {
            val message = resources.getString(CradleResourceIds.tutorialDescription)
            showToast(message)
            return true
        }
        return false
    }

    private fun showNoTouchHintIfNeeded(): Boolean {
        if (WhileDrivingWarning.isAboveSpeedThreshold() && !CradleSettings.isDisableTouchLockDuringRide) {
            val message = resources.getString(CradleResourceIds.noTouchDescription)
            showToast(message)
            return true
        }
        return false
    }

    /**
     * Short-circuits: while the tutorial is showing, the speed check is skipped. A true result
     * blocks input even when showToast suppressed the toast.
     */
    private fun shouldBlockInput() = showTutorialIfNeeded() ||
        showNoTouchHintIfNeeded()

    private fun currentTimeMillis(): Long = System.currentTimeMillis()

    private fun showToast(anchor: String) {
        // A toast appears only if more than 2000 ms have passed since the last one shown; a block
        // 1500 ms after it stays silent.
        if (currentTimeMillis() - lastToastTime > 2000) {
            CratosToaster.toast(
                anchor,
                resources.getString(CradleResourceIds.touchBlockedTitle),
                DrawableRes.iconTouchBlocked,
                2000L
            )
            lastToastTime = currentTimeMillis()
        }
    }

    fun isSwiping() = swiping

    /**
     * Replaces any existing touch listener on the layout; all attached layouts share one listener
     * and so one gesture state.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(layout: RelativeLayout) {
        layout.setOnTouchListener(touchListener)
    }

    private class SwipeTouchListener : View.OnTouchListener {

        private var startPoint: PointF? = null
        /**
         * Applies to both axes, since x and y are both divided by the view height.
         */
        private val threshold = 0.2f
        /**
         * Marks that a key was attempted in this gesture, so the closing ACTION_UP is withheld
         * from listeners; only ACTION_UP clears it.
         */
        private var consumed = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            // A null view or event is consumed without work; every path returns true, so the view
            // keeps receiving the whole gesture.
            val dimension = view?.height?.toFloat() ?: return true

            if (event == null) {
                return true
            }

            // Don't forward certain events along
            if (event.actionMasked == MotionEvent.ACTION_UP && consumed) {
                // Skip
            } else {
                forwardEvent(event, dimension)
            }

            val point = PointF(event.x / dimension, event.y / dimension)

            val eventName = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> "down"
                MotionEvent.ACTION_UP -> "up"
                MotionEvent.ACTION_MOVE -> "move"
                else -> event.actionMasked.toString()
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startPoint = PointF(point.x, point.y)
                }
                MotionEvent.ACTION_UP -> {
                    consumed = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // A missing startPoint (no DOWN seen, or a key already dispatched) ends the
                    // event early. Example with height 1000: start (400, 500) and now (150, 560)
                    // give delta (-0.25, 0.06). Since 0.25 exceeds 0.2 and 1.41 × 0.06, RIGHT is
                    // dispatched.
                    val delta = PointF(
                        point.x - (startPoint?.x ?: return true),
                        point.y - (startPoint?.y ?: return true)
                    )

                    // The horizontal test runs first; movement toward negative x maps to RIGHT.
                    // The consumed flag below is set even when dispatchKey was blocked.
                    if (abs(delta.x) > threshold && abs(delta.x) > abs(delta.y) * 1.41) {
                        // We're swipe horizontally
                        dispatchKey(if (delta.x < 0) MmcKey.RIGHT else MmcKey.LEFT)
                        consumed = true
                    } else if (!isSwiping() && abs(delta.y) > threshold && abs(delta.y) > abs(delta.x) * 1.41) {
                        // Swiping vertically
                        dispatchKey(if (delta.y < 0) MmcKey.UP else MmcKey.DOWN)
                        consumed = true
                    }
                }
            }

            return true
        }

        /**
         * On success, clearing startPoint makes later moves in the gesture dispatch nothing; a
         * blocked key keeps startPoint, so further moves retry.
         */
        private fun dispatchKey(key: MmcKey) {
            if (shouldBlockInput()) {
                return
            }

            MmcInputController.onSwipeKey(key)
            startPoint = null
        }
    }

    fun addListener(listener: SwipeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SwipeListener) {
        listeners.remove(listener)
    }

    /**
     * Consulted only for vertical swipes; horizontal keys and event forwarding ignore it.
     */
    fun setSwiping(swiping: Boolean) {
        CradleTouchController.swiping = swiping
    }

    fun interface SwipeListener {
        fun onSwipe(event: MotionEvent, dimension: Float)
    }
}
