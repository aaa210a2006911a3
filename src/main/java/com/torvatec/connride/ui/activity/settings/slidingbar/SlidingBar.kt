/*
 * A labelled seek bar driven by a SlidingBarAdapter, which supplies the range, end labels, units,
 * labels for each position and the current value. setAdapter sizes the bar and wires up
 * SeekBarListener. That listener pushes each progress change to the adapter and redraws the value
 * text and end labels through updateDisplay. refresh pulls the adapter's value back into the bar
 * after outside changes, and until setAdapter is called both refresh and updateDisplay do nothing.
 */
package com.torvatec.connride.ui.activity.settings.slidingbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import com.torvatec.connride.databinding.SlidingBarBinding

class SlidingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding = SlidingBarBinding.inflate(LayoutInflater.from(context), this, true)
    private var adapter: SlidingBarAdapter? = null

    /** Whether the current value shows above the thumb (the com headset's volume bars set false). */
    var hasFollowText = true

    /** Set by the com headset's volume bars; the seek bar draws its progress in the theme's colour either way. */
    var hasColoredProgress = false

    /**
     * For example, "5" and "km" give "5 km", while a null or empty unit gives just "5".
     */
    private fun joinValueAndUnit(value: String, unit: String?): String {
        return value + if (unit.isNullOrEmpty()) "" else " $unit"
    }

    private fun setMaxLabel(value: String, unit: String) {
        binding.maxText.text = joinValueAndUnit(
            value,
            unit
        )
    }

    private fun setMinLabel(value: String, unit: String) {
        binding.minText.text = joinValueAndUnit(
            value,
            unit
        )
    }

    /**
     * Shows the current value above the thumb unless it sits at either end, and highlights the reached end label.
     */
    private fun updateDisplay(progress: Int) {
        val adapter = adapter ?: return
        val atMin = progress <= 0
        // With maxIndex 2, progress 1 shows the value text and disables both end labels, while
        // progress 2 hides it and enables only the max label.
        val atMax = progress >= adapter.maxIndex
        binding.valueText.visibility = if (!hasFollowText || atMin || atMax) View.INVISIBLE else View.VISIBLE
        binding.minText.isEnabled = atMin
        binding.maxText.isEnabled = atMax
        binding.valueText.text = joinValueAndUnit(adapter.getLabel(progress), adapter.getUnit(progress))
        val thumb = binding.seekBar.thumb
        // Places the value text at the thumb's horizontal centre.
        binding.valueText.translationX = thumb.bounds.centerX().toFloat()
    }

    fun refresh() {
        val adapter = adapter ?: return
        // Setting progress triggers SeekBarListener, which also redraws and hands the same value
        // back to the adapter.
        if (binding.seekBar.progress != adapter.value) {
            binding.seekBar.progress = adapter.value
            updateDisplay(binding.seekBar.progress)
        }
    }

    fun hasAdapter() = adapter != null

    fun setAdapter(adapter: SlidingBarAdapter) {
        this.adapter = adapter
        // Max is set before progress so the value isn't clamped to the old range, and the listener
        // is attached afterwards so this first value isn't written back to the adapter.
        binding.seekBar.max = adapter.maxIndex
        binding.seekBar.progress = adapter.value
        binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(adapter, this))
        // The min label uses the short unit and the max label uses the long unit.
        setMinLabel(adapter.minLabel, adapter.shortUnit)
        setMaxLabel(adapter.maxLabel, adapter.longUnit)
        // The thumb bounds are only known after layout.
        post { updateDisplay(adapter.value) }
    }

    fun setBottomSeparator(visible: Boolean) {
        binding.setBottomSeparatorVisible(visible)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) {
            1.0f
        } else {
            0.5f
        }
        setInteractionEnabled(enabled)
    }

    /**
     * Blocks input without the dimming that setEnabled adds.
     */
    fun setInteractionEnabled(interactionEnabled: Boolean) {
        binding.seekBar.isEnabled = interactionEnabled
    }

    class SeekBarListener(private val adapter: SlidingBarAdapter, private val bar: SlidingBar) :
        SeekBar.OnSeekBarChangeListener {
        /**
         * fromUser is ignored, so programmatic progress changes also reach adapter.setValue.
         */
        override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
            adapter.setValue(progress)
            bar.updateDisplay(progress)
        }

        override fun onStartTrackingTouch(seekbar: SeekBar) {
            // Nothing to do here.
        }

        /**
         * Fires only when a touch drag ends, not for programmatic changes.
         */
        override fun onStopTrackingTouch(seekbar: SeekBar) {
            adapter.onSelectionFinished(seekbar.progress)
        }
    }
}
