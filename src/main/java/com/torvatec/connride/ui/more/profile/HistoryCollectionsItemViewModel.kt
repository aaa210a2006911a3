/*
 * Shows a history Place as a profile collections row, with an end icon taken from the place.
 * Selecting it tags its location source as history and hands it to the parent, the left swipe runs
 * the base updateFavorite, and the right swipe removes it from history.
 */
package com.torvatec.connride.ui.more.profile

import androidx.lifecycle.viewModelScope
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.removeFromHistory
import kotlinx.coroutines.launch

class HistoryCollectionsItemViewModel(
    parentViewModel: ProfileCollectionsViewModel,
    private val place: Place
) : ProfileCollectionsItemViewModel(
    parentViewModel = parentViewModel,
    id = place.id,
    description = place.description,
    icon = DrawableRes.historyItemIcon,
    iconEnd = place.profileCollectionsItemFavoriteIconRes,
) {

    override fun matchesQuery(searchText: String): Boolean =
        place.matchesSearch(searchText)

    override fun onSelect() {
        place.locationSource = AnalyticsContext.LocationSource.HISTORY
        parentViewModel.onPlaceClicked(place)
    }

    override fun onLeftSwipeAction() {
        val ctx = parentViewModel
        ctx.viewModelScope.launch {
            // The qualified this targets the item itself, because inside launch the receiver is
            // the coroutine scope.
            this@HistoryCollectionsItemViewModel.updateFavorite(place)
        }
    }

    override fun onRightSwipeAction() {
        val ctx = parentViewModel
        ctx.viewModelScope.launch {
            place.removeFromHistory()
        }
    }
}
