/*
 * Shows route calculation progress in a popup. Its bound icon, progress bar, route option text and
 * status text are handed to RouteCalculationView through overridden properties. The layout is
 * inflated into this view on construction, and consumeFirstInput lets the popup claim input only
 * while it is visible.
 */
package com.torvatec.connride.mona.ui.map.regular

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.torvatec.connride.feature.mona.databinding.PopupRouteCalculationBinding
import com.torvatec.connride.mona.ui.map.RouteCalculationView
import com.torvatec.connride.utils.extensions.view.isVisible

internal class RegularRouteCalculationPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RouteCalculationView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * attachToParent is true, so the inflated layout becomes this view's child and the views below
     * exist from construction on.
     */
    private val binding = PopupRouteCalculationBinding.inflate(LayoutInflater.from(context), this, true)

    private val statusText = binding.popupStatusText
    private val progressBar = binding.popupProgressbar
    private val routeOptionText = binding.popupRouteOptionText

    private val iconView = binding.popupIcon

    override val popupImageView: ImageView
        get() = iconView
    override val calculationProgressBar: ProgressBar
        get() = progressBar
    override val calculationRouteOptionsTextView: TextView
        get() = routeOptionText
    override val calculationStatusTextView: TextView
        get() = statusText
    /**
     * The cancel button's pressed state follows the right key only while visible. The return value is the
     * visibility after that.
     */
    override fun consumeFirstInput(attached: Boolean): Boolean {
        // When hidden, the button state is left untouched and false is returned, which lets the
        // input pass on.
        if (isVisible) {
            binding.popupCancelButton.isPressed = attached
        }
        return isVisible
    }
}
