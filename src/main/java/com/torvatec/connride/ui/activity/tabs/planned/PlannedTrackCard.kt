/*
 * Binds a planned track to the shared trip-card view holder. It sets a planned-track icon and
 * draws the route outline. bindCardFields swaps in the card state, and bindButtons then uses that
 * state's plannedTrack. A view tag keeps the outline from being rebuilt when the same track
 * instance is bound again. The download status comes from loading the outline, and a track without
 * a file counts as downloaded.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.tripcards.TripCardSupervisor
import com.torvatec.connride.ui.tripcards.TripCardViewHolder
import com.torvatec.connride.ui.tripcards.TripCardViewModel

class PlannedTrackCard(
    binding: RecordedTripCardBinding,
    supervisor: TripCardSupervisor
) : TripCardViewHolder<PlannedTrackCard.PlannedTrackCardState>(
    binding, supervisor
) {
    override var cardViewModel: PlannedTrackCardState = PlannedTrackCardState()

    override fun bindCardFields(viewModel: PlannedTrackCardState) {
        cardViewModel = viewModel
    }

    override fun bindTexts() {
        binding.contentLayout.tripTypeIcon.setImageDrawable(
            androidx.appcompat.content.res.AppCompatResources.getDrawable(
                binding.root.context,
                DrawableRes.plannedTrackIcon
            )
        )
    }

    override fun bindButtons() {
        if (cardViewModel.isTripOutlineVisible) {
            cardViewModel.plannedTrack?.let { track ->
                // Only reload the outline when a different track instance is bound
                if (track !== binding.contentLayout.tripOutline.getTag(ResIdTable.plannedTrackTag)) {
                    binding.contentLayout.tripOutline.setTag(ResIdTable.plannedTrackTag, track)
                    // setPlannedRoute returns the LiveData that becomes the card's download
                    // status.
                    cardViewModel.isDownloaded = binding.contentLayout.tripOutline.setPlannedRoute(track)
                    if (track.filename == null)
                        // This replaces the LiveData returned above.
                        cardViewModel.isDownloaded = MutableLiveData(true)
                }
            }
        }
    }

    /**
     * Card state with the navigate button and trip outline turned on, plus the track to draw.
     */
    class PlannedTrackCardState : TripCardViewModel(
        isNavigateButtonVisible = true,
        isTripOutlineVisible = true
    ) {
        var plannedTrack: PlannedTrack? = null
    }
}
