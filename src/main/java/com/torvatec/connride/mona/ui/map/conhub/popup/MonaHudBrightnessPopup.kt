/*
 * Popup showing a brightness icon and text that the owner sets from outside. Select runs the click
 * listener and back dismisses. Every MmcEvent is handled first by BasePopupView and then passed to
 * the optional event listener, so the owner can react to controller input while the popup is open.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.mona.databinding.HeatingPopupBinding
import com.torvatec.connride.mona.ui.map.conhub.BrightnessLevel
import com.torvatec.connride.feature.cradle.model.input.MmcKey as MmcEvent
import com.torvatec.connride.DrawableResources
import popupbase.BasePopupView

class MonaHudBrightnessPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: HeatingPopupBinding = HeatingPopupBinding.inflate(LayoutInflater.from(context), this, true)

    private var onClickCallback: (() -> Unit)? = null
    private var mmcEventCallback: ((MmcEvent) -> Unit)? = null

    fun setMmcEventListener(callback: ((MmcEvent) -> Unit)?) {
        mmcEventCallback = callback
    }

    fun setOnClickListener(callback: (() -> Unit)?) {
        onClickCallback = callback
    }

    override fun onSelect(): Boolean {
        // Unlike the other popups' select handling, this runs the listener whether or not the
        // popup is visible.
        onClickCallback?.invoke()
        return visibility == View.VISIBLE
    }

    override fun onBack(): Boolean {
        // Dismisses first, so the returned visibility reflects the state after dismissal.
        dismiss()
        return visibility == View.VISIBLE
    }

    private fun getLevelIconRes(brightnessLevel: BrightnessLevel): Int {
        // The when has no else branch, so a new BrightnessLevel constant must get an icon here
        // before the code compiles.
        return when (brightnessLevel) {
            BrightnessLevel.LEVEL_0 -> DrawableResources.brightnessLevel0
            BrightnessLevel.LEVEL_20 -> DrawableResources.brightnessLevel20
            BrightnessLevel.LEVEL_40 -> DrawableResources.brightnessLevel40
            BrightnessLevel.LEVEL_60 -> DrawableResources.brightnessLevel60
            BrightnessLevel.LEVEL_80 -> DrawableResources.brightnessLevel80
            BrightnessLevel.LEVEL_100 -> DrawableResources.brightnessLevel100
            BrightnessLevel.LEVEL_AUTO -> DrawableResources.brightnessLevelAuto
        }
    }

    fun setBrightnessIcon(level: BrightnessLevel) {
        // The drawable is loaded from the application context rather than from the view's own
        // context.
        binding.brightnessIcon.setImageDrawable(
            ContextCompat.getDrawable(
                WelviTixApplication.getInstance().applicationContext,
                getLevelIconRes(level)
            )
        )
    }

    fun setBrightnessText(text: String) {
        binding.brightnessText.text = text
    }

    override fun onMmcEvent(mmcEvent: MmcEvent) {
        super.onMmcEvent(mmcEvent)
        mmcEventCallback?.invoke(mmcEvent)
    }
}
