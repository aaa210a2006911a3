/*
 * Shows a PlannedTrack as a profile collections row. Selecting it and the left swipe both open it
 * through the parent, and the right swipe deletes it through the parent's planned route
 * repository.
 */
package com.torvatec.connride.ui.more.profile

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlannedRouteCollectionsItemViewModel(
    parentViewModel: ProfileCollectionsViewModel,
    private val route: PlannedTrack
) : ProfileCollectionsItemViewModel(
    parentViewModel = parentViewModel,
    id = route.id,
    description = route.description,
    icon = DrawableRes.savedItemIcon
) {

    private val repository: PlannedRouteRepository = parentViewModel.plannedRouteRepository

    override fun matchesQuery(searchText: String): Boolean =
        route.title?.contains(searchText, ignoreCase = true) ?: false

    override fun onSelect() =
        parentViewModel.onPlannedRouteClicked(route)

    override fun onLeftSwipeAction() =
        onSelect()

    override fun onRightSwipeAction() {
        // Unlike viewModelScope, GlobalScope keeps the delete running after the parent view model
        // is cleared.
        GlobalScope.launch {
            repository.deletePlannedRouteById(route.id)
        }
    }
}
