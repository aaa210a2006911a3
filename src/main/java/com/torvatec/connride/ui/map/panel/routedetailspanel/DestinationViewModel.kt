/*
 * Represents the destination row of the route details list, which is always drawn highlighted. A
 * tap goes to the parent view model, and opening the row publishes a destination selection marked
 * as coming from the list.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.map.WaypointSelection

open class DestinationViewModel(
    parentViewModel: RouteDetailsPanelViewModel,
    location: GeoPosition?
) : RoutePointViewModel(parentViewModel, location) {

    override val isEnabled: Boolean
        get() = parentViewModel.isOrderLocked.value!!
    override val isReorderable: Boolean
        get() = !parentViewModel.isOrderLocked.value!! && parentViewModel.shownPoints.value!!.size > 2
    override val isHighlighted: Boolean = true

    override fun onTap() {
        // Taps are dropped while the parent reports route planning in progress.
        if (isRoutePlanningBusy) return
        parentViewModel.onDestinationTapped()
    }

    override fun onOpen() {
        parentViewModel.waypointSelection
            .setValueSafely(
                WaypointSelection(WaypointSelection.Type.DESTINATION)
                    .apply { source = WaypointSelection.Source.LIST }
            )
    }
}
