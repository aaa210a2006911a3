/*
 * Lets the user drag a HUD preview inside its parent and mirrors the HUD's element visibility onto
 * it. The position lives in the container's left and top margins, clamped to the parent's free
 * space, and reaches the listener as fractions of that space once the first placement is done. A
 * stored fractional position is placed a single time, after a later parent layout or once the
 * height ratio proves unchanged, and a one-shot pre-draw pass first applies the visibility
 * settings.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvatec.cnrd.feature.conhub.binding.HudSettingsBinding
import com.torvatec.connride.utils.extensions.view.isVisible
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
@ExperimentalUnsignedTypes
class HudPreviewPositioner(
    val binding: HudSettingsBinding,
    private val listener: ConHubHudSettingsFragment.OnDeviceSettingsChangedListener
) {

    private val preDrawListener = PreDrawListener()
    /**
     * Becomes true after the first pending position is placed and never resets; it gates both
     * further pending placements and reporting to the listener.
     */
    private var positioned = false
    /**
     * Set once the parent has re-laid out after its first layout, or once the height ratio was
     * already current; pending positions wait for it.
     */
    private var layoutChanged = false
    private var visibility: HudVisibilitySettings? = null
    private var pendingPosition: Pair<Float, Float>? = null
    private var interceptDisallowed = false
    private val touchListener = object : View.OnTouchListener {

        private var grabOffsetX = 0
        private var grabOffsetY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v == null || event == null) {
                return true
            }

            // Calculate displacement of touch from top left corner
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()

            val layoutParams = v.layoutParams as ConstraintLayout.LayoutParams
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // Distance from the margins to the finger in screen coordinates; e.g. a down
                    // at rawX 300 with leftMargin 120 stores 180, so a move to 350 puts the margin
                    // at 170.
                    grabOffsetX = x - layoutParams.leftMargin
                    grabOffsetY = y - layoutParams.topMargin
                    updateInterceptDisallowed(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    placeView(v, x - grabOffsetX, y - grabOffsetY)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    updateInterceptDisallowed(false)
                }
            }
            return true
        }
    }

    init {
        previewContainer.setOnTouchListener(touchListener)
        binding.hudSettingPosition.root.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        previewParent.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (oldLeft != 0 || oldTop != 0 || oldRight != 0 || oldBottom != 0) {
                layoutChanged = true
                // Before the first placement the stored fraction is applied; afterwards the
                // current margins are re-clamped to the new ranges.
                if (!positioned) {
                    applyPendingPosition()
                } else {
                    val layoutParams =
                        previewContainer.layoutParams as ConstraintLayout.LayoutParams
                    placeView(previewContainer, layoutParams.leftMargin, layoutParams.topMargin)
                }
            }
        }
    }

    fun setPendingPosition(position: Pair<Float, Float>?) {
        if (pendingPosition == position) return
        pendingPosition = position

        applyPendingPosition()
    }

    private fun applyPendingPosition() {
        // Nothing is placed until a layout has settled, and only once; later calls just store the
        // pair.
        if (!layoutChanged) return
        if (positioned) return
        // A fraction maps onto the free range: parent width 1000 and container 400 give a range of
        // 600, so x 0.5 becomes leftMargin 300. A null pair leaves the preview unplaced.
        pendingPosition?.let { (x, y) ->
            placeView(
                binding.hudSettingPosition.previewContainer,
                (x * horizontalRange).roundToInt(),
                (y * verticalRange).roundToInt()
            )
            // Set after placeView so this initial placement is not reported to the listener.
            positioned = true
        }
    }

    fun setVisibilitySettings(settings: HudVisibilitySettings?) {
        if (visibility == settings) return
        visibility = settings

        updateVisibility()
    }

    private fun updateVisibility() {
        visibility?.let { v ->
            with(binding.hudSettingPosition) {
                // Single indicators turn INVISIBLE so they keep their space in the row, while
                // whole rows turn GONE.
                sli.visibility =
                    if (v.speedLimitVisible) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }

                // Speedometer
                speed.visibility =
                    if (v.currentSpeedVisible) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }

                gear.visibility =
                    if (v.currentGearVisible) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }

                // Top row
                toprow.visibility =
                    if (sli.isVisible || speed.isVisible || gear.isVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Navigation
                navmin.visibility =
                    if (v.navigationVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                navfull.visibility =
                    if (v.navigationFullVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Keep the resized preview inside its parent
                val layoutParams = previewContainer.layoutParams as ConstraintLayout.LayoutParams
                val oldRatio = layoutParams.matchConstraintPercentHeight
                // Each visible row adds its share, scaled by 0.4325; top row plus short navigation
                // give (0.277 + 0.312) × 0.4325 ≈ 0.2547, and all three give 0.4325.
                val newRatio = ((if (toprow.isVisible) {
                    // Top row - 27.7%
                    0.277f
                } else {
                    0f
                }) + (if (navmin.isVisible) {
                    // Navigation - 31.2%
                    0.312f
                } else {
                    0f
                }) + (if (navfull.isVisible) {
                    // Navigation Full - 41.1%
                    0.411f
                } else {
                    0f
                })) * 0.4325f

                // The new height is predicted as the current one scaled by newRatio / oldRatio,
                // and the top margin is pulled up to keep the bottom inside: a 400-pixel preview
                // going from 0.2547 to 0.4325 in a 1000-pixel parent grows to about 679, so maxTop
                // is 321.
                if (positioned && oldRatio > 0f && oldRatio != newRatio) {
                    val maxTop =
                        (previewParent.height - previewContainer.height * newRatio / oldRatio).roundToInt()
                    layoutParams.topMargin = layoutParams.topMargin.coerceIn(0..maxTop)
                }

                // When the height ratio is unchanged, the pending position is applied here instead of waiting for
                // a layout change.
                if (layoutParams.matchConstraintPercentHeight == newRatio) {
                    layoutChanged = true
                    applyPendingPosition()
                } else {
                    // A changed ratio is only written here; the pending position then waits for
                    // the layout-change listener.
                    layoutParams.matchConstraintPercentHeight = newRatio
                }
            }
        }
    }

    private val horizontalRange: Int
        get() = previewParent.width - previewContainer.width

    private val verticalRange: Int
        get() = previewParent.height - previewContainer.height

    private val previewContainer: ConstraintLayout
        get() = binding.hudSettingPosition.previewContainer

    private val previewParent: View
        get() = previewContainer.parent as View

    private fun updateInterceptDisallowed(disallow: Boolean) {
        if (interceptDisallowed == disallow) return
        interceptDisallowed = disallow
        binding.scrollView.requestDisallowInterceptTouchEvent(disallow)
    }

    private fun placeView(view: View, x: Int, y: Int) {
        val safeX = x.coerceIn(0..horizontalRange)
        val safeY = y.coerceIn(0..verticalRange)
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        val moved = layoutParams.leftMargin != safeX || layoutParams.topMargin != safeY
        if (moved) {
            layoutParams.leftMargin = safeX
            layoutParams.topMargin = safeY
            view.layoutParams = layoutParams
        }

        // The initial placement is not reported back, nor a layout's re-placement at the same margins
        // (its rounded or resized ranges would give another position). A range of 0 gives NaN here.
        if (positioned && moved) {
            // The report inverts applyPendingPosition: leftMargin 300 in a range of 600 is sent as
            // 0.5.
            listener.onPositionChanged(
                safeX.toFloat() / horizontalRange,
                safeY.toFloat() / verticalRange
            )
        }
    }

    inner class PreDrawListener : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removes itself first so visibility is applied on the first draw only; returning true
            // lets that draw proceed.
            binding.hudSettingPosition.root.viewTreeObserver.removeOnPreDrawListener(this)
            updateVisibility()
            return true
        }
    }
}
