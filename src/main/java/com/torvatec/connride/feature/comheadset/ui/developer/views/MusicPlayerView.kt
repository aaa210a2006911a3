/*
 * Compound view for music playback controls: it inflates its layout into itself, forwards
 * previous, next and power taps to one registered callback, and shows the isMusicPlayerON flag in
 * the controls. The view never changes the flag itself, so callers set it after handling
 * onPowerClick.
 */
package com.torvatec.connride.feature.comheadset.ui.developer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.torvatec.connride.feature.comheadset.R
import com.torvatec.connride.feature.comheadset.databinding.MusicPlayerViewBinding

class MusicPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: MusicPlayerViewBinding
    private var callback: MusicPlayerViewCallback? = null

    /**
     * The initial true does not run the setter, so the inflated layout's own icon and enabled
     * states apply until the first assignment. True enables the skip buttons and shows pause;
     * false disables them and shows play.
     */
    var isMusicPlayerON = true
        set(value) {
            if (value) {
                binding.icMpChannelPrevious.isEnabled = true
                binding.icMpChannelNext.isEnabled = true
                binding.icMpPower.setImageResource(R.drawable.ic_pause)
            } else {
                binding.icMpChannelPrevious.isEnabled = false
                binding.icMpChannelNext.isEnabled = false
                binding.icMpPower.setImageResource(R.drawable.ic_play)
            }
            field = value
        }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        binding = MusicPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)

        binding.icMpChannelPrevious.setOnClickListener { callback?.onPreviousClick() }
        binding.icMpChannelNext.setOnClickListener { callback?.onNextClick() }
        binding.icMpPower.setOnClickListener {
            // Passes the state from before the tap, e.g. true while playing, and leaves the new
            // state to the caller.
            callback?.onPowerClick(isMusicPlayerON)
        }
    }

    fun onClick(listener: MusicPlayerViewCallback) {
        callback = listener
    }

    interface MusicPlayerViewCallback {
        fun onPowerClick(isMusicPlayerON: Boolean)

        fun onPreviousClick()

        fun onNextClick()
    }


}
