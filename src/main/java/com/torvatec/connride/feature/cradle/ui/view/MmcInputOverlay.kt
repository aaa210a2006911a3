/*
 * Shows an on-screen panel that echoes MMC key presses and can be dragged around. When the setting
 * is off, bindInput hides the panel. Otherwise it installs the drag listener, hands
 * MmcInputController to the overlay binding and registers a controller listener that flashes the
 * matching key view. A flash highlights the view and sets the shared title to the source name; a
 * main-looper handler reverts both after 250 ms. DragTouchListener moves the panel by rewriting
 * its FrameLayout margins, clamped so it stays inside the root view.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.databinding.CradleLayoutBinding
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings

class MmcInputOverlay(
    private val binding: CradleLayoutBinding,
    private val resources: Resources
) {

    private val handler = Handler(Looper.getMainLooper())
    private val touchListener = DragTouchListener()

    @SuppressLint("ClickableViewAccessibility")
    fun bindInput() {
        with(binding.inputOverlay) {
            if (CradleSettings.isShowMmcInputOverlay) {
                rootLayout.setOnTouchListener(touchListener)

                setInput(MmcInputController)

                MmcInputController.addListener(object : MmcInputController.Listener {
                    override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, longPress: Int) {
                        // FAKE events are ignored; keys other than the six directional ones fall
                        // into the empty branch.
                        if (mmcSource == MmcSource.FAKE) {
                            return
                        }

                        when (mmcKey) {
                            MmcKey.UP -> flashPress(upLayout, mmcSource)
                            MmcKey.DOWN -> flashPress(downLayout, mmcSource)
                            MmcKey.LEFT -> flashPress(leftLayout, mmcSource)
                            MmcKey.RIGHT -> flashPress(rightLayout, mmcSource)
                            MmcKey.RIGHT_LONG -> flashPress(
                                rightLongLayout,
                                mmcSource
                            )
                            MmcKey.LEFT_LONG -> flashPress(
                                leftLongLayout,
                                mmcSource
                            )
                            else -> {}
                        }
                    }
                })
            } else {
                rootLayout.visibility = View.GONE
            }
        }
    }

    private fun setHighlight(view: View, highlighted: Boolean, label: String? = null) {
        view.setBackgroundColor(
            resources.getColor(
                if (highlighted) {
                    CradleColorRes.mmcHighlight
                } else {
                    CradleColorRes.mmcBackground
                },
                null as Resources.Theme?
            )
        )

        // The title is shared by all key views, so any revert resets it to the default text.
        val textView = binding.inputOverlay.titleText

        textView.text = label ?: textView.resources.getString(CradleResourceIds.mmcTitleDefault)

        textView.setTextColor(
            textView.resources.getColor(
                if (highlighted) {
                    CradleColorRes.mmcHighlight
                } else {
                    CradleColorRes.mmcText
                },
                null as Resources.Theme?
            )
        )
    }

    /**
     * Null key views are skipped. Each press posts its own revert, so overlapping presses each
     * clear after their own 250 ms.
     */
    private fun flashPress(view: View?, mmcSource: MmcSource) {
        view ?: return
        setHighlight(view, true, mmcSource.name)
        handler.postDelayed({
            setHighlight(view, false)
        }, 250)
    }

    private class DragTouchListener : View.OnTouchListener {

        /**
         * Gap between the raw finger position and the panel's margins at ACTION_DOWN, which keeps
         * the grab point under the finger while dragging.
         */
        private var grabOffsetX: Int = 0
        private var grabOffsetY: Int = 0

        // Cached values
        private var maxX: Int = 0
        private var maxY: Int = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (view == null) {
                return true
            }

            if (event == null) {
                return true
            }

            // A zero bound is recomputed on the next touch; once nonzero it is kept, so later size
            // changes of the root or panel are not picked up.
            if (maxX == 0) {
                maxX = view.rootView.width - view.width
            }

            if (maxY == 0) {
                maxY = view.rootView.height - view.height
            }

            // Raw screen coordinates, so moving the panel does not shift the frame the finger
            // position is measured in.
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()

            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // The panel's layout params must be FrameLayout.LayoutParams, otherwise the
                    // cast throws.
                    val lParams = view.layoutParams as FrameLayout.LayoutParams
                    grabOffsetX = x - lParams.leftMargin
                    grabOffsetY = y - lParams.topMargin
                }
                MotionEvent.ACTION_UP -> Unit
                MotionEvent.ACTION_POINTER_DOWN -> Unit
                MotionEvent.ACTION_POINTER_UP -> Unit
                MotionEvent.ACTION_MOVE -> {
                    val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                    run {
                        // Example: DOWN at rawX 300 with leftMargin 100 gives offset 200. A move
                        // to rawX 350 then sets margin 150, or maxX if that is smaller, and never
                        // below 0.
                        val newX = (x - grabOffsetX).coerceIn(0..maxX)
                        layoutParams.leftMargin = newX
                    }

                    run {
                        val newY = (y - grabOffsetY).coerceIn(0..maxY)
                        layoutParams.topMargin = newY
                    }

                    view.layoutParams = layoutParams
                }
            }

            // Runs after every event, including pointer and ignored actions.
            view.rootView.invalidate()

            return true
        }
    }
}
