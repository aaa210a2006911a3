/*
 * Adapts one recorded trip to a collection row: its description and favorite tint set the row's
 * initial look, selecting forwards the trip to the parent, a left swipe toggles its favorite and a
 * right swipe deletes it.
 */
package com.torvatec.connride.ui.more.profile

import android.annotation.SuppressLint
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** ViewModel for an item of the recorded trips list. */
internal class RecordedTripCollectionsItemViewModel(
    parentViewModel: ProfileCollectionsViewModel,
    private val trip: RecordedTrack
) : ProfileCollectionsItemViewModel(
    parentViewModel,
    trip.id,
    trip.profileCollectionsItemDescription,
    DrawableRes.icRecordedTrip,
    if (trip.favorite) ColorRes.favoriteActive else ColorRes.favoriteInactive
) {

    /**
     * Matching is a case-insensitive substring search over the plain description, title and date
     * alike.
     */
    @SuppressLint("DefaultLocale")
    override fun matchesQuery(searchText: String): Boolean =
        description.toString().lowercase().contains(searchText.lowercase())

    override fun onSelect() {
        parentViewModel.onRecordedTripClicked(trip)
    }

    override fun onLeftSwipeAction() {
        parentViewModel.viewModelScope.launch {
            // The swipe closes only after the favorite update finishes, inside the parent's scope.
            parentViewModel.favoriteTripUseCase.updateFavorite(trip, !trip.favorite)
            actions?.closeSwipe()
        }
    }

    override fun onRightSwipeAction() {
        GlobalScope.launch { parentViewModel.deleteTripUseCase.deleteTrack(trip) }
    }
}
