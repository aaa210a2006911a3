/*
 * Turns one recorded track into a list item and into the card model that its view holder draws.
 * Title, subtitle and most card flags depend on whether the track has an endTime: a finished track
 * shows its stored title, and a track still recording shows a fixed recording string.
 * toCardViewModel fills a fresh RecordedTripCardModel from the track, the selection mode and the
 * repository. For a finished track with a blank title, it starts a coroutine in the tab view
 * model's scope that reverse-geocodes the first track point and posts the result into the card's
 * title.
 */
package com.torvatec.connride.ui.activity.tabs.list.items

import android.content.Context
import androidx.lifecycle.c
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.StringResources
import com.torvatec.connride.TripIcon
import com.torvatec.connride.livedata.liveDataOf
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.tabs.list.viewholder.RecordedTripCardViewHolder
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.Geocoder
import com.torvatec.connride.utils.formatCoordinates
import com.torvatec.connride.utils.formatToHumanReadable
import kotlinx.coroutines.launch
import u3.DistanceFormatter
import x4.RecordedTrack

/**
 * tripId defaults to the track's id, and unselectableTripFrom is passed straight to the base
 * class.
 */
class RecordedTrackItem(
    val track: RecordedTrack,
    val distanceUnit: DistanceUnit,
    val favoriteClickCallback: (trip: RecordedTrack) -> Unit,
    val onClick: (trackItem: RecordedTrackItem, position: Int) -> Boolean,
    unselectableTripFrom: Pair<String, DistanceUnit>?,
    override val tripId: Long = track.id,
    override val viewType: Int = ListItem.defaultViewType()
) : TrackListItem(unselectableTripFrom = unselectableTripFrom) {
    var isSelected = false

    var highlighted = false

    /**
     * Starts true exactly when the track has ended; it is mutable, feeds isEnabled for finished
     * trips, and is part of equals.
     */
    var hasTitle = track.endTime != null

    var isVisible = true

    /**
     * Equality covers only fields that change what is drawn. Two items differing only in
     * highlighted or isVisible are equal.
     */
    override fun equals(other: Any?): Boolean = other is RecordedTrackItem &&
            other.track.endTime == track.endTime &&
            other.track.isFavorite == track.isFavorite &&
            other.track.title == track.title &&
            other.distanceUnit == distanceUnit &&
            other.track.updatedAt == track.updatedAt &&
            other.isSelected == isSelected &&
            other.hasTitle == hasTitle &&
            other.unselectableReason == unselectableReason

    /**
     * Each term is multiplied by 31 and the results are summed; a null unselectableReason adds 0.
     */
    override fun hashCode(): Int = tripId.hashCode() * 31 +
            track.isFavorite.hashCode() * 31 +
            track.updatedAt.hashCode() * 31 +
            distanceUnit.hashCode() * 31 +
            isSelected.hashCode() * 31 +
            hasTitle.hashCode() * 31 +
            (unselectableReason?.hashCode() ?: 0) * 31

    /**
     * Yields, for example, "<formatted duration> | <formatted distance>", with the distance in
     * this item's unit rather than a global one.
     */
    override fun getSubtitle(context: Context): String {
        val duration = track.duration.formatToHumanReadable(context)
        val distance = DistanceFormatter(context.resources).format(track.distance, distanceUnit)

        return "$duration | $distance"
    }

    /**
     * A finished track returns its title even when blank, and the geocoding in toCardViewModel may
     * later replace it; a recording track gets the generic recording string.
     */
    override fun getTitle(context: Context) = track.endTime?.let {
        track.title
    } ?: context.getString(StringResources.recording_trip_title)

    fun toCardViewModel(
        context: Context,
        selectionModel: ActivityContentSelectionMode,
        recordedTrackRepository: RecordedTrackRepository,
        recordedTripsTabViewModel: RecordedTripsTabViewModel
    ): RecordedTripCardViewHolder.RecordedTripCardModel {
        val trip = track
        return RecordedTripCardViewHolder.RecordedTripCardModel().apply {
            // Every mode other than NONE counts as selection mode.
            val isSelectionMode = selectionModel != ActivityContentSelectionMode.NONE

            title.r(getTitle(context))
            subtitle = getSubtitle(context)
            icon = if (trip.endTime == null) TripIcon.ic_trip_recording else TripIcon.ic_trip_recorded
            isRecorded = trip.endTime != null
            isFavoriteEnabled = trip.endTime != null
            isFavorite = trip.isFavorite
            isRecording = trip.endTime == null
            isSelectable = isSelectionMode && trip.endTime != null
            isSelected = this@RecordedTrackItem.isSelected
            isHighlighted = highlighted
            // A finished trip is enabled only while hasTitle is true. A recording trip is enabled
            // only outside selection mode, so during selection it gives false.
            isEnabled = trip.endTime?.let {
                hasTitle
            } ?: !isSelectionMode
            this.trip = trip
            // Fetched by trip id; the view holder observes it to load the card image.
            picture = recordedTrackRepository.getPicture(trip.id)

            unselectableReason?.let { unselectableMessage = it }
            isUnselectable = unselectableReason != null
            // The lookup runs only for finished trips whose title is blank. The coroutine is
            // cancelled together with the tab view model's viewModelScope.
            trip.endTime?.also {
                if (trip.title.isBlank()) {
                    // We don't need to keep track of this coroutine.
                    @Suppress("DeferredResultUnused")
                    recordedTripsTabViewModel.viewModelScope.launch {
                        // Returns without touching the title when there is no first point or
                        // either coordinate is null.
                        val point = recordedTrackRepository.getFirstTrackPoint(trip) ?: return@launch
                        val latitude = point.latitude?.toDouble() ?: return@launch
                        val longitude = point.longitude?.toDouble() ?: return@launch
                        Geocoder.reverseGeocode(
                            GeocodedPosition(latitude = latitude, longitude = longitude),
                            object : Geocoder.GeocodeCallback {
                                override fun onAddressResolved(address: Address?) {
                                    // postValue is used, so the callback does not need the main
                                    // thread. A null address or a missing formattedAddress falls
                                    // back to the formatted coordinates.
                                    title.postValue(
                                        address?.formattedAddress
                                            ?: formatCoordinates(latitude, longitude)
                                    )
                                }
                            })
                    }
                }

            }

            // Becomes true while the tab view model's trip id list does not contain this trip's
            // id, and false as soon as it does.
            isAvailable = recordedTripsTabViewModel.tripIdsLiveData.c { list ->
                liveDataOf(!list.contains(trip.id))
            }
        }
    }
}
