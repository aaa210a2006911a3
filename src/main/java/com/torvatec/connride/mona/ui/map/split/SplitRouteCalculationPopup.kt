/*
 * Inflates the route calculation popup layout into this view and hands its progress bar, status
 * text, route option text and icon to RouteCalculationView through the base class's abstract view
 * properties. The base class then works on these four views, while this class only decides which
 * layout supplies them.
 */
package com.torvatec.connride.mona.ui.map.split

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.torvatec.connride.feature.mona.databinding.RouteCalculationPopupBinding
import com.torvatec.connride.mona.ui.map.RouteCalculationView

class SplitRouteCalculationPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RouteCalculationView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Passing this view as parent with attachToParent true adds the inflated children to this view
     * as soon as it is constructed, so the four fields below can read views that already exist.
     */
    private val binding = RouteCalculationPopupBinding.inflate(LayoutInflater.from(context), this, true)
    private val statusText: TextView = binding.popupStatusText
    private val progressBar: ProgressBar = binding.popupProgressbar
    private val routeOptionsText: TextView = binding.popupRouteOptionText
    private val popupIcon: ImageView = binding.popupIcon

    /**
     * The overrides are getters over the private fields, so each read returns the view inflated
     * for this instance.
     */
    override val calculationProgressBar: ProgressBar get() = progressBar

    override val calculationRouteOptionsTextView: TextView get() = routeOptionsText

    override val calculationStatusTextView: TextView get() = statusText

    override val popupImageView: ImageView get() = popupIcon
}
