/*
 * Turns LIN MMC state snapshots into controller key events. As a LiveData observer it receives
 * each state, feeds the left and right pressed flags to two long-press detectors that emit short
 * or long keys, and converts the change in wheel position into an UP or DOWN key with a step
 * count. A null state, or the availability flag turning false, clears the detectors and the
 * remembered position, so the next position only sets a new baseline.
 */
package com.torvatec.connride.feature.cradle.model.lin.mmc

import androidx.lifecycle.Observer
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey

private const val LONG_PRESS_THRESHOLD_MILLIS = 500

@ExperimentalUnsignedTypes
object LinMmcInputHandler : Observer<LinMmcInputState?> {

    private var lastPosition: Int? = null

    private val leftTracker = LongPressDetector(MmcKey.LEFT, MmcKey.LEFT_LONG)
    private val rightTracker = LongPressDetector(MmcKey.RIGHT, MmcKey.RIGHT_LONG)

    init {
        LinMmcInputAvailability.availableState.observeForever { available ->
            if (!available) {
                reset()
            }
        }
    }

    private fun reset() {
        leftTracker.reset()
        rightTracker.reset()
        lastPosition = null
    }

    private val now get() = System.currentTimeMillis()

    /**
     * The position is stored after sending, so each step count is measured from the previous
     * snapshot.
     */
    private fun applyState(state: LinMmcInputState) {
        leftTracker.update(state.isLeftPressed)
        rightTracker.update(state.isRightPressed)
        sendShortestDirection(
            lastPosition,
            state.mmcPosition
        )
        lastPosition = state.mmcPosition
    }

    /**
     * Tells short from long presses by the times of successive update calls rather than a timer,
     * so a long press fires only when an update arrives after the threshold.
     */
    class LongPressDetector(
        private val shortPressKey: MmcKey,
        private val longPressKey: MmcKey
    ) {
        private var pressStartTime: Long? = null
        private var longPressFired = false

        fun update(pressed: Boolean) {
            val start = pressStartTime
            if(start != null) {
                // For example, a press first seen at 1000 ms and released in an update at 1300 ms
                // fires the short key; a held update at 1600 ms fires the long key instead.
                val longPressActive = now - start > LONG_PRESS_THRESHOLD_MILLIS
                when {
                    !longPressActive && !pressed -> {
                        // if not triggered as long yet, and released, trigger short press and reset
                        MmcInputController.onLinKey(shortPressKey)
                        pressStartTime = null
                    }
                    // This branch also matches a release first seen after the threshold, so the
                    // long key still fires and the next unpressed update resets.
                    longPressActive && !longPressFired -> {
                        // Press held so long, fire it as a long press
                        MmcInputController.onLinKey(longPressKey)
                        longPressFired = true
                    }
                    longPressActive && longPressFired && !pressed -> {
                        // long already fired, and released, reset
                        longPressFired = false
                        pressStartTime = null
                    }
                }
            } else if(pressed) {
                // button was pressed just now -> start timer
                pressStartTime = now
            }

        }

        fun reset() {
            pressStartTime = null
            longPressFired = false
        }
    }



    override fun onChanged(value: LinMmcInputState?) {
        when (value) {
            null -> reset()
            else -> applyState(value)
        }
    }

    /**
     * Positions wrap at 255, so both directions are measured and the shorter sent; last 250 and
     * current 5 give up 10 and down 245, sending UP with amount 10. The two distances always sum
     * to 255, so they never tie.
     */
    fun sendShortestDirection(
        lastPosition: Int?,
        currentPosition: Int?
    ) {
        // Nothing is sent when either position is null, as right after a reset, or when the wheel
        // has not moved.
        if (lastPosition != null && currentPosition != null && currentPosition != lastPosition) {
            // Send the direction that takes the least amount of steps
            val distanceUp = when {
                currentPosition > lastPosition -> currentPosition - lastPosition
                else -> currentPosition + 255 - lastPosition
            }
            val distanceDown = when {
                currentPosition < lastPosition -> lastPosition - currentPosition
                else -> lastPosition + 255 - currentPosition
            }

            if (distanceUp < distanceDown) {
                MmcInputController.onLinKey(MmcKey.UP, distanceUp)
            } else {
                MmcInputController.onLinKey(MmcKey.DOWN, distanceDown)
            }
        }
    }
}
