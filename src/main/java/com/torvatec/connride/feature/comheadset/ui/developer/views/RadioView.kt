/*
 * Compound view for radio controls: it inflates its layout into itself, shows the current
 * frequency and power state, and forwards previous, next and power taps to one registered
 * callback. Both properties update the view only through their setters. onPowerClick receives the
 * state the view currently shows, so callers must write isRadioOff back for the display to change.
 */
package com.torvatec.connride.feature.comheadset.ui.developer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.torvatec.connride.feature.comheadset.R
import com.torvatec.connride.feature.comheadset.databinding.RadioViewBinding

class RadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: RadioViewBinding
    private var callback: RadioViewCallback? = null
    /**
     * Null or empty hides the frequency title and shows "-" but leaves the stored field unchanged,
     * so the getter keeps returning the last non-empty frequency.
     */
    var radioFrequency: String? = null
    set(value) {
        if (value.isNullOrEmpty()) {
            binding.tvChannelFrequencyTitle.visibility = INVISIBLE
            binding.tvChannelFrequency.text = "-"
        } else {
            field = value
            binding.tvChannelFrequencyTitle.visibility = VISIBLE
            binding.tvChannelFrequency.text = value
        }
    }

    /**
     * Off disables the channel buttons. The initial true does not run the setter, so the layout's
     * defaults apply until the first assignment.
     */
    var isRadioOff = true
        set(value) {
            if (value) {
                binding.icFmChannelPrevious.isEnabled = false
                binding.icFmChannelNext.isEnabled = false
                binding.icFmPower.setImageResource(R.drawable.ic_power_on_press)
            } else {
                binding.icFmChannelPrevious.isEnabled = true
                binding.icFmChannelNext.isEnabled = true
                binding.icFmPower.setImageResource(R.drawable.ic_power_off_press)
            }
            field = value
        }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        binding = RadioViewBinding.inflate(LayoutInflater.from(context), this, true)

        binding.icFmChannelPrevious.setOnClickListener { callback?.onPreviousClick() }
        binding.icFmChannelNext.setOnClickListener { callback?.onNextClick() }
        binding.icFmPower.setOnClickListener {
            callback?.onPowerClick(isRadioOff)
        }
    }

    fun onClick(listener: RadioViewCallback) {
        this.callback = listener
    }

    interface RadioViewCallback {
        fun onPowerClick(isRadioOffStatus: Boolean)
        fun onPreviousClick()
        fun onNextClick()
    }
}
