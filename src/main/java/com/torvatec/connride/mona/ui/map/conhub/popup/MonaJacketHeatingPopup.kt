/*
 * Shows a jacket heating level as a label and an icon, and lets the controller change it one step
 * at a time. The level is kept as an index into OFF, LOW, MEDIUM and HIGH. Every change goes
 * through setCurrentHeatingIndex, which stores the index and redraws both views. UP and DOWN
 * events step the index, and confirming passes the current index to onClickListener.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import popupbase.BasePopupView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.jacket.model.ble.communication.Level as JacketLevel
import com.torvatec.connride.feature.mona.databinding.HeatingPopupBinding
import com.torvatec.connride.feature.cradle.model.input.MmcKey as MmcEvent
import com.torvatec.connride.R
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class MonaJacketHeatingPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = HeatingPopupBinding.inflate(LayoutInflater.from(context), this, true)
    private val levels = listOf(
        JacketLevel.OFF,
        JacketLevel.LOW,
        JacketLevel.MEDIUM,
        JacketLevel.HIGH
    )

    /**
     * OFF, and null, use the off text. The three higher levels fill one shared string with the
     * numbers 1 to 3.
     */
    private fun levelLabel(level: JacketLevel?) = when (level) {
        null, JacketLevel.OFF -> context.getString(R.string.jacket_heating_off)
        JacketLevel.LOW -> context.getString(R.string.jacket_heating_level, "1")
        JacketLevel.MEDIUM -> context.getString(R.string.jacket_heating_level, "2")
        JacketLevel.HIGH -> context.getString(R.string.jacket_heating_level, "3")
    }

    private fun iconResId(heatingLevel: JacketLevel) = when (heatingLevel) {
        JacketLevel.OFF -> R.drawable.ic_jacket_heating_off
        JacketLevel.LOW -> R.drawable.ic_jacket_heating_low
        JacketLevel.MEDIUM -> R.drawable.ic_jacket_heating_medium
        JacketLevel.HIGH -> R.drawable.ic_jacket_heating_high
    }

    private fun updateLabel(text: String) {
        binding.label.text = text
    }

    private fun updateIcon(level: JacketLevel) {
        binding.icon.setImageDrawable(
            ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, iconResId(level))
        )
    }

    private var heatingIndex: Int = 0

    override fun onBack(): Boolean {
        dismiss()
        return visibility == View.VISIBLE
    }

    fun setInitialHeatingLevelIndex(index: Int) {
        setCurrentHeatingIndex(index)
    }

    var onClickListener: ((heatingLevelIndex: Int) -> Unit)? = null
    /**
     * Only passes the index on. The popup is not dismissed here, and the result is whether it is
     * still visible.
     */
    override fun onSelect(): Boolean {
        onClickListener?.invoke(heatingIndex)
        return visibility == View.VISIBLE
    }

    override fun onMmcEvent(mmcEvent: MmcEvent) {
        super.onMmcEvent(mmcEvent)
        stepLevel(mmcEvent)
    }

    /**
     * The label and the icon both come from the same JacketLevel, so they always match the stored
     * index.
     */
    private fun setCurrentHeatingIndex(index: Int) {
        heatingIndex = index
        val level = JacketLevel.fromOrdinal(index)
        updateLabel(levelLabel(level))
        updateIcon(level)
    }

    /**
     * The index is clamped to 0..3. UP at HIGH (3) stays at 3 and DOWN at OFF (0) stays at 0, but
     * the label and icon are still redrawn. Other events are ignored.
     */
    private fun stepLevel(event: MmcEvent) {
        when (event) {
            MmcEvent.UP -> setCurrentHeatingIndex((heatingIndex + 1).coerceAtMost(levels.size - 1))
            MmcEvent.DOWN -> setCurrentHeatingIndex((heatingIndex - 1).coerceAtLeast(0))
            else -> {}
        }
    }
}
