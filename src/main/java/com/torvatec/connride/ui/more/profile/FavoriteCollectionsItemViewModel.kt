/*
 * Shows a favorite Place as a profile collections row. Selecting it tags its location source as
 * favorite and hands it to the parent, the left swipe goes to the parent's favorite handler, and
 * the right swipe removes it from favorites.
 */
package com.torvatec.connride.ui.more.profile

import androidx.lifecycle.viewModelScope
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.removeFromFavorites
import kotlinx.coroutines.launch

class FavoriteCollectionsItemViewModel(
    parentViewModel: ProfileCollectionsViewModel,
    private val place: Place
) : ProfileCollectionsItemViewModel(
    parentViewModel = parentViewModel,
    id = place.id,
    description = place.description,
    icon = DrawableRes.savedItemIcon
) {

    override fun matchesQuery(searchText: String): Boolean =
        place.matchesSearch(searchText)

    override fun onSelect() {
        // The tag is set before handing the place on, so the parent receives it already marked.
        place.locationSource = AnalyticsContext.LocationSource.FAVORITE
        parentViewModel.onPlaceClicked(place)
    }

    override fun onLeftSwipeAction() {
        parentViewModel.onFavoriteClicked(place)
    }

    override fun onRightSwipeAction() {
        val ctx = parentViewModel
        // The parent's viewModelScope cancels the removal if that view model is cleared.
        ctx.viewModelScope.launch {
            place.removeFromFavorites()
        }
    }
}
