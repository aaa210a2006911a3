/*
 * Represents a row for skipped waypoints. It has no location and can be removed. It shows a fixed
 * resource string, and opening it notifies the parent view model.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.text.SpannableStringBuilder
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.resources.AppResources

open class SkippedWaypointViewModel(
    parentViewModel: RouteDetailsPanelViewModel,
    amountWaypointsSkipped: Int
) : RoutePointViewModel(parentViewModel) {
    override val isRemovable = true

    override fun buildDisplayText(): SpannableStringBuilder {
        return SpannableStringBuilder(AppResources.getString(StringResources.GD_WAYPOINTS))
    }

    override fun onOpen() {
        parentViewModel.onSkippedWaypointsOpened()
    }
}
