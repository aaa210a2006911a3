/*
 * Confirmation popup with Disconnect and Cancel buttons, driven by next, previous, select and back
 * input instead of touch. Next and previous move a clamped highlight index, and its setter redraws
 * both buttons. Select runs the callback of the highlighted button. Cancel and back dismiss the
 * popup unless a caller replaces the cancel callback.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.torvatec.connride.feature.mona.databinding.DisconnectDevicePopupBinding
import popupbase.BasePopupView

class DisconnectDevicePopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: DisconnectDevicePopupBinding =
        DisconnectDevicePopupBinding.inflate(LayoutInflater.from(context), this, true)

    private var onDisconnectClickCallback: (() -> Unit)? = null
    /**
     * The default cancel action only dismisses. setOnCancelClickCallback replaces it, so a
     * replacement must dismiss on its own if the popup should close.
     */
    private var onCancelClickCallback: () -> Unit = { cancelPopup(this) }

    /**
     * Index 0 is Disconnect and 1 is Cancel. The setter clamps, so onNext at 1 assigns 2, which is
     * stored as 1.
     */
    private var highlightedIndex: Int = HIGHLIGHT_CANCEL
        private set(value) {
            field = value.coerceAtMost(1).coerceAtLeast(0)
            updateButtonState()
        }

    /**
     * The initializer above does not run the setter, so this assignment draws the first highlight.
     * It must come after binding is declared, because the setter uses binding.
     */
    init {
        // Handle highlighted item
        highlightedIndex = HIGHLIGHT_CANCEL
    }

    fun setOnCancelClickCallback(callback: () -> Unit) {
        onCancelClickCallback = callback
    }

    fun setOnDisconnectClickCallback(callback: (() -> Unit)?) {
        onDisconnectClickCallback = callback
    }

    /**
     * Updates the appearance of the buttons depending on the currently selected item.
     */
    private fun updateButtonState() {
        if (highlightedIndex == HIGHLIGHT_DISCONNECT) {
            binding.buttonDisconnect.highlight()
            binding.okIcon.visibility = View.VISIBLE

            binding.buttonCancel.unhighlight()
            binding.xIcon.visibility = View.GONE
        } else {
            binding.buttonCancel.highlight()
            binding.xIcon.visibility = View.VISIBLE

            binding.buttonDisconnect.unhighlight()
            binding.okIcon.visibility = View.GONE
        }
    }

    /**
     * Handles the popup cancel/dismiss
     */
    private fun cancelPopup(popup: DisconnectDevicePopup) {
        popup.dismiss()
    }

    override fun onBack(): Boolean {
        // The visibility is read after the cancel callback runs, so the result shows whether that
        // callback hid the popup.
        onCancelClickCallback()
        return visibility == View.VISIBLE
    }

    override fun onSelect(): Boolean {
        if (visibility == View.VISIBLE) {
            if (highlightedIndex == HIGHLIGHT_DISCONNECT) {
                onDisconnectClickCallback?.invoke()
            } else {
                onCancelClickCallback()
            }
        }
        return visibility == View.VISIBLE
    }

    override fun onNext(): Boolean {
        highlightedIndex += 1
        return visibility == View.VISIBLE
    }

    override fun onPrevious(): Boolean {
        highlightedIndex -= 1
        return visibility == View.VISIBLE
    }

    companion object {
        private const val HIGHLIGHT_DISCONNECT = 0
        private const val HIGHLIGHT_CANCEL = 1
    }
}
