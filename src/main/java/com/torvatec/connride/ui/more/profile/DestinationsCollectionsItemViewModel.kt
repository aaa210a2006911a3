/*
 * Wraps a Place as one row of the profile collections list and maps row events onto it. Search is
 * answered by the place itself, and selection tags the place as a destination before passing it to
 * the parent view model. Both swipe actions launch coroutines in the parent's viewModelScope, so
 * they run only while that view model is alive.
 */
package com.torvatec.connride.ui.more.profile

import androidx.lifecycle.viewModelScope
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.removeFromLastDestinations
import kotlinx.coroutines.launch

/**
 * Inherits from [ProfileCollectionsItemViewModel].
 * Defines the itemViewModel that are displayed in [ProfileCollectionsViewHolder].
 */
internal class DestinationsCollectionsItemViewModel(
    parentViewModel: ProfileCollectionsViewModel,
    private val place: Place
) : ProfileCollectionsItemViewModel(
    parentViewModel,
    place.id,
    place.description,
    DrawableRes.ic_destination,
    place.profileCollectionsItemFavoriteIconRes
) {

    /** This item matches the search filter if it matches the searchText. */
    override fun matchesQuery(searchText: String): Boolean {
        return place.matchesSearch(searchText)
    }


    override fun onSelect() {
        // The source is set before forwarding, so the parent receives a place already tagged as a
        // destination.
        place.locationSource = AnalyticsContext.LocationSource.DESTINATION
        parentViewModel.onPlaceClicked(place)
    }

    override fun onLeftSwipeAction() {
        parentViewModel.viewModelScope.launch {
            // Inside launch the implicit receiver is the CoroutineScope, so the qualified this
            // makes clear that the item view model's updateFavorite is called.
            this@DestinationsCollectionsItemViewModel.updateFavorite(place)
        }
    }

    override fun onRightSwipeAction() {
        parentViewModel.viewModelScope.launch {
            // A right swipe removes this place from the last destinations rather than changing its
            // favorite state.
            place.removeFromLastDestinations()
        }
    }


}
