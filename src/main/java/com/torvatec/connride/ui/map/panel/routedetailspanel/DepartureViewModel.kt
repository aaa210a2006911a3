/*
 * Represents the departure row of the route details list. A tap goes to the parent view model
 * unless route planning is running. Opening the row publishes a departure selection marked as
 * coming from the list.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.map.WaypointSelection

open class DepartureViewModel(
    parentViewModel: RouteDetailsPanelViewModel,
    location: GeoPosition
) : RoutePointViewModel(parentViewModel, location) {
    override val isEnabled: Boolean
        get() = parentViewModel.isOrderLocked.value!!
    override val isReorderable: Boolean
        get() = !parentViewModel.isOrderLocked.value!! && parentViewModel.shownPoints.value!!.size > 2

    override val isEditable: Boolean = true

    override fun onTap() {
        if (isRoutePlanningBusy) return
        parentViewModel.onDepartureTapped()
    }

    override fun onOpen() {
        parentViewModel.waypointSelection
            .setValueSafely(
                WaypointSelection(WaypointSelection.Type.DEPARTURE)
                    .apply { source = WaypointSelection.Source.LIST }
            )
    }
}
