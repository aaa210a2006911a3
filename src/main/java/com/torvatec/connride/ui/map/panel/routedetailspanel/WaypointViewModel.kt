/*
 * Represents an intermediate waypoint row that carries its waypoint index. A tap passes the index
 * to the parent, and opening the row puts it into a waypoint selection marked as coming from the
 * list.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.map.WaypointSelection

open class WaypointViewModel(
    parentViewModel: RouteDetailsPanelViewModel,
    location: GeoPosition?,
    waypointIndex: Int
) : RoutePointViewModel(parentViewModel, location) {
    override val index: Int = waypointIndex

    /**
     * Always false, so by the base rule this row is draggable whenever route planning is idle.
     */
    override val isEnabled: Boolean
        get() = false
    override val isReorderable: Boolean
        get() = true

    override fun onTap() {
        if (isRoutePlanningBusy) return
        parentViewModel.onWaypointTapped(index)
    }

    override fun onOpen() {
        parentViewModel.waypointSelection
            .setValueSafely(
                WaypointSelection(WaypointSelection.Type.WAYPOINT, index)
                    .apply { source = WaypointSelection.Source.LIST }
            )
    }
}
