/*
 * Displays recorded trips in a RecyclerView as an optional tab header row, date divider rows and
 * trip cards. getItemViewType sorts each position into one of the three kinds, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder builds a fresh card view model from the
 * current distance unit and selection mode. Taps on a card go to the view model, which decides
 * whether the selection changed. Favorite taps go to the injected callback. Setters for the unit
 * and the mode rebind every row, because cards read these values only when they are bound.
 */
package com.torvatec.connride.ui.activity.tabs.recorded

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.ColorRes
import com.torvatec.connride.R
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.databinding.SectionHeaderBinding
import com.torvatec.connride.databinding.TabHeaderBinding
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.ui.ListAdapterWithHeader
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.RecordedItem
import com.torvatec.connride.ui.activity.RecordedTrackItem
import com.torvatec.connride.ui.activity.RecordedTracksDateDivider
import com.torvatec.connride.ui.activity.RecordedTripsViewModel
import com.torvatec.connride.ui.activity.tabs.HeaderViewHolder
import com.torvatec.connride.ui.activity.tabs.ItemViewHolder
import com.torvatec.connride.ui.tripcards.TripCardSupervisor
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.CoordinateFormatter
import kotlinx.coroutines.launch

/**
 * The header count given to the base class is fixed from headerEnabled at construction.
 * setHeaderEnabled keeps the flag and the count in step afterwards.
 */
class RecordedTripCardAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: RecordedTripsViewModel,
    private var distanceUnit: DistanceUnit,
    private val recordedTrackRepository: RecordedTrackRepository,
    private val favoriteClickCallback: (RecordedTrack) -> Unit,
    private var headerEnabled: Boolean = false
) : ListAdapterWithHeader<RecordedItem, RecyclerView.ViewHolder>(
    RecordedTripsDiffCallback(),
    if (headerEnabled) 1 else 0
), TripCardSupervisor {
    /**
     * Read by cards through TripCardSupervisor. setSelectionMode turns it back on whenever the
     * mode changes.
     */
    private var selectionEnabled: Boolean = true
    /**
     * Changed only through setSelectionMode, which rebinds all rows so cards pick up the new mode.
     */
    private var selectionMode: ActivityContentSelectionMode = ActivityContentSelectionMode.NONE

    /**
     * Function to create ["RecordedTripCardViewModel"][RecordedTripCardViewHolder.RecordedTripCardViewModel] from
     * ["RecordedTrackItem"][RecordedTrackItem]
     */
    private fun createCardViewModel(
        tripItem: RecordedTrackItem,
        context: Context,
        distanceUnit: DistanceUnit
    ) = tripItem.track.let { recordedTrack ->
        val timestamp = CoordinateFormatter.formatDateTime(recordedTrack.created, context)
        // Formats the track's lengthCategory in the current unit, so a unit change needs a rebind
        // to show up.
        val length = DistanceFormatter(context.resources).formatDistance(recordedTrack.lengthCategory, distanceUnit)
        // True for every mode other than NONE, for example MERGE.
        val isDriving = selectionMode != ActivityContentSelectionMode.NONE

        // A new card view model is built on each bind, so its values reflect the item and adapter
        // state at bind time.
        RecordedTripCardViewHolder.RecordedTripCardViewModel().apply {
            title.postValue(
                if (recordedTrack.finished == null) context.getString(R.string.activity_recording)
                else recordedTrack.title
            )
            subtitle.postValue("$timestamp | $length")
            titleColor = if (recordedTrack.finished == null) ColorRes.activeTripTitle else ColorRes.recordedTripTitle
            isTripOutlineVisible = recordedTrack.finished != null
            isFavoriteButtonVisible = recordedTrack.finished != null
            isFavorite = recordedTrack.favorite
            isCancelButtonVisible = recordedTrack.finished == null
            isSelectionModeActive = isDriving && recordedTrack.finished != null
            isSelected = tripItem.selected
            ignoreFlag(tripItem.selectable)
            // Example: an unfinished trip is enabled in NONE mode and disabled in any other mode.
            // A finished trip is enabled only when hasRoute is true, whatever the mode.
            isEnabled = if (recordedTrack.finished == null) !isDriving else tripItem.hasRoute
            // The card's view holder loads the track points of the outline itself.
            trip = recordedTrack
            // The card's picture: the trip's last photo.
            recordedTrackImage = recordedTrackRepository.observeTrackMainImage(recordedTrack.id)

            // Untitled finished trips are titled with the coordinates of their last track point
            if (recordedTrack.finished != null && recordedTrack.title.isBlank()) {
                // The title is looked up later, so a blank title is shown first. viewModelScope
                // resumes on the main thread, which lets title.value be assigned directly. If
                // there is no last point, or either coordinate is null, the title stays blank.
                viewModel.viewModelScope.launch {
                    val lastTrackPoint = recordedTrackRepository.lastTrackPoint(recordedTrack)
                    if (lastTrackPoint != null) {
                        lastTrackPoint.latitude?.toDouble()?.let { latitude ->
                            lastTrackPoint.longitude?.toDouble()?.let { longitude ->
                                title.value = CoordinateFormatter.formatCoordinate(latitude, longitude)
                            }
                        }
                    }
                }
            }

            // Example with selected ids {3, 7}: track 5 gives true and track 7 gives false. A null
            // id set gives false for every track.
            isDownloaded =
                viewModel.selectedTrackIdsLiveData.switchMap2 { selectedIds ->
                    LiveDataFactory.newLiveDataWithValue(selectedIds != null && !selectedIds.contains(recordedTrack.id))
                }
        }
    }

    /**
     * Stable ids come from the track id. Headers, dividers and positions without a track get
     * NO_ID.
     */
    override fun getItemId(position: Int): Long = getTripViewModelAt(position)?.track?.id ?: RecyclerView.NO_ID

    /**
     * Values 1 (header), 2 (divider) and 0 (card) must match the branches in onCreateViewHolder.
     * Position 0 is checked for the header before getItem is consulted.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 && headerEnabled -> 1
        getItem(position) is RecordedTracksDateDivider -> 2
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // The listener is set again on each bind, replacing the one from the previous
                // item.
                holder.binding.setOnClickListener {
                    viewModel.clearDircState()
                }
            }

            is ItemViewHolder -> {
                // A non-divider item at this position falls back to an empty label instead of
                // failing.
                holder.binding.setText((getItem(position) as? RecordedTracksDateDivider)?.label ?: "")
            }

            is RecordedTripCardViewHolder -> {
                // If the position holds no track item, the card is left with its previous binding.
                getTripViewModelAt(position)?.let { tripItem ->
                    holder.bindTrip(
                        createCardViewModel(
                            tripItem,
                            holder.itemView.context.applicationContext,
                            distanceUnit
                        )
                    )

                    val onCardClick = View.OnClickListener {
                        // The position is read when the tap happens, not at bind time, so a row
                        // that moved since binding still reports its current place. A value of -1
                        // drops the tap.
                        val clickedAdapterPosition = toAdapterPosition(holder.adapterPosition)
                        // The row is refreshed only when onTrackClicked returns true.
                        if (clickedAdapterPosition != -1 && viewModel.onTrackClicked(clickedAdapterPosition))
                            onItemSelectionChanged(holder)
                    }
                    holder.setOnCardClickListener(onCardClick)
                    // A tap on the selection box selects the trip as a tap on the card does.
                    holder.setOnCheckboxClickListener(onCardClick)

                    holder.setOnFavoriteClickListener {
                        if (toAdapterPosition(holder.adapterPosition) != -1) {
                            // The callback gets a copy with the favorite flag flipped. The bound
                            // item is not changed, so the star updates only after new data arrives
                            // and the row is rebound.
                            favoriteClickCallback(tripItem.track.copy(favorite = !tripItem.track.favorite))
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The card branch passes the adapter itself as the TripCardSupervisor, which is how cards
        // query isSelectionEnabled.
        return when (viewType) {
            // The header title is set once here, since bind only attaches the click listener.
            1 -> HeaderViewHolder(TabHeaderBinding.inflate(inflater, parent, false)).apply {
                binding.setTitle(StringResources.getString(R.string.recorded_trips_header))
            }

            2 -> ItemViewHolder(SectionHeaderBinding.inflate(inflater, parent, false))

            else -> RecordedTripCardViewHolder(
                viewModel.viewModelScope,
                RecordedTripCardBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    // Gives the binding a lifecycle owner so its LiveData fields, such as title
                    // and subtitle, update the views.
                    setLifecycleOwner(this@RecordedTripCardAdapter.lifecycleOwner)
                },
                this
            )
        }
    }

    override fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    override fun isSelectionEnabled(): Boolean = selectionEnabled

    fun getDistanceUnit() = distanceUnit

    /**
     * Only forces a rebind of the first matching row; the selection state itself comes from the
     * item. The scan starts after the header rows, and nothing happens if no track matches.
     */
    fun selectTrip(trackId: Long) {
        for (i in getHeaderCount() until itemCount) {
            with(getItem(i)) {
                if (this is RecordedTrackItem && track.id == trackId) {
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
        setHeaderCount(if (headerEnabled) 1 else 0)
    }

    fun setDistanceUnit(distanceUnit: DistanceUnit) {
        this.distanceUnit = distanceUnit
        // Every row is rebound because cards format their length at bind time.
        notifyDataSetChanged()
    }

    /**
     * A new mode also re-enables selection, and the full rebind recomputes isDriving for every
     * card.
     */
    fun setSelectionMode(selectionMode: ActivityContentSelectionMode) {
        this.selectionMode = selectionMode
        setSelectionEnabled(true)
        notifyDataSetChanged()
    }

    /**
     * Returns null for header and divider positions, which callers use to skip them.
     */
    private fun getTripViewModelAt(position: Int): RecordedTrackItem? = getItem(position) as? RecordedTrackItem

    private fun onItemSelectionChanged(holder: RecyclerView.ViewHolder) {
        notifyItemChanged(holder.adapterPosition)

        // In merge mode, also refresh the positions the view model reports for the selected item
        if (viewModel.selectionMode.value == ActivityContentSelectionMode.MERGE) {
            viewModel.viewModelScope.launch {
                val tripViewModelAt = getTripViewModelAt(holder.adapterPosition) ?: return@launch
                // Each position returned by the view model is converted to Int and refreshed, so
                // related cards update along with the tapped one.
                viewModel.updateMergeableStatesOf(tripViewModelAt).forEach { notifyItemChanged(it.toInt()) }
            }
        }
    }
}
