/*
 * Shows a low-power warning for the jacket. Cancelling and confirming both refresh the popup and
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
import com.torvatec.connride.mona.ui.map.conhub.MmcEvent

class MonaJacketLowPowerWarningPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = LowPowerWarningPopupBinding.inflate(LayoutInflater.from(context), this, true)

    override fun cancel(): Boolean {
        refresh()
        return visibility == View.VISIBLE
    }

    var onClickListener: (() -> Unit)? = null

    override fun confirm(): Boolean {
        refresh()
        return visibility == View.VISIBLE
    }

    var mmcEventListener: ((MmcEvent) -> Unit)? = null

    /**
     * The base popup handles the event first, so the listener only sees it afterwards.
     */
    override fun dispatchMmcEvent(mmcEvent: MmcEvent) {
        super.dispatchMmcEvent(mmcEvent)
        mmcEventListener?.invoke(mmcEvent)
    }
}
