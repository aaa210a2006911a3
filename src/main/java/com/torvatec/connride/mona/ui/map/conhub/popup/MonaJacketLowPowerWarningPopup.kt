/*
 * Shows a low-power warning for the jacket. Going back and selecting both dismiss the popup and
 * report whether it is still visible. Controller events go to the base popup before they reach
 * mmcEventListener.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import popupbase.BasePopupView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.torvatec.connride.feature.mona.databinding.LowPowerWarningPopupBinding
import com.torvatec.connride.feature.cradle.model.input.MmcKey as MmcEvent

class MonaJacketLowPowerWarningPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = LowPowerWarningPopupBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onBack(): Boolean {
        dismiss()
        return visibility == View.VISIBLE
    }

    var onClickListener: (() -> Unit)? = null

    override fun onSelect(): Boolean {
        dismiss()
        return visibility == View.VISIBLE
    }

    var mmcEventListener: ((MmcEvent) -> Unit)? = null

    /**
     * The base popup handles the event first, so the listener only sees it afterwards.
     */
    override fun onMmcEvent(mmcEvent: MmcEvent) {
        super.onMmcEvent(mmcEvent)
        mmcEventListener?.invoke(mmcEvent)
    }
}
