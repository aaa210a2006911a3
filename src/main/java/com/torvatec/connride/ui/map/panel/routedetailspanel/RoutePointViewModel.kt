package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.utils.formatted

// The route detail points can be:
// * The trip point (first item in the list)
// * Regular or skipped waypoints
// * A destination (last item in the list)
abstract class RoutePointViewModel(
    protected val parentViewModel: RouteDetailsPanelViewModel,
    val location: GeoPosition? = null,
    private var selected: Boolean = false
) {
    open val index = -1
    open val isHighlighted: Boolean = false
    protected open val isEnabled: Boolean = true
    /**
     * Throws if routePlanningState has no value yet.
     */
    protected val isRoutePlanningBusy: Boolean
        get() = parentViewModel.routePlanningState.value!!.isInProgress

    open val isEditable: Boolean = false

    open val isReorderable: Boolean = false
    open val isRemovable: Boolean = false

    // Whether the item can be dragged to another position in the list
    val isSelectable: Boolean
        get() = !isEnabled && !isRoutePlanningBusy

    // Override this with additional text building.
    open fun buildDisplayText(): SpannableStringBuilder = SpannableStringBuilder().apply {
        val geocodedPosition = location as? GeocodedPosition

        // The bold span covers 0 to length while only the title and its trailing space are in the
        // builder, so the address stays regular.
        geocodedPosition?.title?.trim()?.let {
            append("$it ")
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // If title and address are both missing or blank, the text falls back to
        // location.formatted(); location may be null there.
        geocodedPosition?.address?.trim()?.let { append(it) }
    }.takeIf { !it.isBlank() } ?: SpannableStringBuilder(location.formatted())

    /**
     * Built once, on first access; later changes to the location's title or address are not shown.
     */
    val displayText: SpannableStringBuilder by lazy { buildDisplayText() }

    abstract fun onOpen()

    // Actual tap of the view item.
    open fun onTap() {
        // Intentionally left blank.
    }

    /**
     * Only stores the flag; setting it notifies nothing, so the row shows the change only after a
     * rebind.
     */
    var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
        }
}
