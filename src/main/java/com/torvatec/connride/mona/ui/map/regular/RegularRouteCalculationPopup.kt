package com.torvatec.connride.mona.ui.map.regular

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.torvatec.connride.feature.mona.databinding.PopupRouteCalculationBinding
import com.torvatec.connride.mona.ui.map.RouteCalculationView
import com.torvatec.connride.utils.extensions.view.isAttachedNow

/**
 * Route-calculation popup that maps the inflated layout's views onto RouteCalculationView.
 */
internal class RegularRouteCalculationPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RouteCalculationView(context, attrs, defStyleAttr, defStyleRes) {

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
     * Reading this fires onCancelClick whenever the view is attached. Attachment is checked again
     * afterwards, so a callback that detaches the view makes this read return false.
     */
    override val isAttached: Boolean
        get() {
            if (isAttachedNow()) {
                onCancelClick?.invoke()
            }
            return isAttachedNow()
        }
    /**
     * The cancel button's pressed state changes only while attached. The return value is the
     * attachment state after that.
     */
    override fun setAttached(attached: Boolean): Boolean {
        if (isAttachedNow()) {
            binding.popupCancelButton.isPressed = attached
        }
        return isAttachedNow()
    }
}
