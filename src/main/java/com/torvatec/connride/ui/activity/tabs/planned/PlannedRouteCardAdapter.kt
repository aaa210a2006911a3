/*
 * Shows planned routes as cards in a RecyclerView, with an optional header row whose click starts
 * an import. On each bind, buildCardModel turns a PlannedTrackItem into a PlannedTrackCardState
 * holding the title, subtitle and selection flags, and setCityNames fills in departure and
 * destination city names, either from a cache or later through reverse geocoding. Taps on a card
 * or its checkbox go to onItemClick, which asks the owner's callback whether that row must be
 * redrawn. The city name cache is shared by every instance of this adapter.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.torvatec.connride.AppResources
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.databinding.TabHeaderBinding
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.foundation.resources.LocalizedStrings
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.ListAdapterWithHeader
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.tabs.HeaderViewHolder
import com.torvatec.connride.ui.activity.tabs.planned.PlannedTrackCard.PlannedTrackCardState
import com.torvatec.connride.ui.tripcards.TripCardSupervisor
import com.torvatec.connride.utils.formatDuration

private const val VIEW_TYPE_HEADER = 1
private const val VIEW_TYPE_CONTENT = 0

internal class PlannedRouteCardAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val onItemClickCallback: (Int) -> Boolean,
    private val onImportButtonClickCallback : () -> Unit
): ListAdapterWithHeader<PlannedTrackItem, RecyclerView.ViewHolder>(DiffCallback()), TripCardSupervisor {
    /**
     * Must match the header count passed to the base class; setShowHeader changes both together.
     */
    private var showHeader = true

    /**
     * Changing the mode re-enables selection and rebinds every row, because buildCardModel reads
     * selectionMode for each card.
     */
    var selectionMode = ActivityContentSelectionMode.NONE
    set(value) {
        field = value
        setSelectionEnabled(true)
        notifyDataSetChanged()
    }

    /**
     * Exposed through isSelectionEnabled; the selectionMode setter resets it to true.
     */
    private var selectable = true

    override fun setSelectionEnabled(value: Boolean) { selectable = value }
    override fun isSelectionEnabled(): Boolean = selectable

    internal fun setShowHeader(value: Boolean) {
        showHeader = value
        setHeaderCount(if (showHeader) 1 else 0)
    }

    /**
     * Returns the planned track id, or -1 when getItem finds no item at this position.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.plannedTrack?.id ?: -1
    }

    /**
     * Only position 0 can be the header, and only while showHeader is true; with the header
     * hidden, position 0 is a route card.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 && showHeader -> VIEW_TYPE_HEADER
        else -> VIEW_TYPE_CONTENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.binding.setOnClickListener(::onImportButtonClick)
            }

            is PlannedTrackCard -> getItem(position)?.apply {
                val context = holder.itemView.context
                holder.bind(buildCardModel(context, this))
                // Listeners are set again on every bind, and onItemClick reads the holder's
                // position at tap time, not the position it was bound at.
                holder.setOnCardClickListener { onItemClick(holder) }
                // A tap on the selection box selects the route as a tap on the card does.
                holder.setOnCheckboxClickListener { onItemClick(holder) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).run {
            when (viewType) {
                VIEW_TYPE_HEADER ->
                    HeaderViewHolder(TabHeaderBinding.inflate(this, parent, false)).apply {
                        binding.title = LocalizedStrings.getString(StringResources.D6)
                    }

                else -> {
                    val binding = RecordedTripCardBinding.inflate(this, parent, false)
                    // Lets the card's data binding observe the LiveData values in its state.
                    binding.lifecycleOwner = lifecycleOwner
                    // The adapter is passed as the card's TripCardSupervisor.
                    PlannedTrackCard(binding, this@PlannedRouteCardAdapter)
                }
            }
        }

    private fun buildCardModel(context: Context, item: PlannedTrackItem): PlannedTrackCardState {
        // This local is true for any mode except NONE and shadows the field of the same name.
        val selectable = selectionMode != ActivityContentSelectionMode.NONE
        return PlannedTrackCardState().apply {
            title.setValue(item.plannedTrack.title.orEmpty())
            isSelectionModeActive = selectable
            isSelected = item.selected
            ignoreFlag(item.expanded)
            plannedTrack = item.plannedTrack
            // The download icon shows for both imported sources and stays hidden for PLANNED.
            isDownloadIconVisible = item.plannedTrack.source == PlannedTrack.Source.IMPORTED || item.plannedTrack.source == PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
            subtitle.setOrPostValue(item.buildSubtitle(context))
            // City texts may be set now from the cache or later when geocoding answers.
            item.setCityNames(this)
        }
    }

    /**
     * A length or duration of zero or less becomes empty text, so a PLANNED track with length 0
     * gets " | " followed by the formatted duration. Imported tracks use the track point count, or
     * the waypoint count when it is 0; with 0 track points and 12 waypoints, 12 picks the plural
     * form and is also the format argument. The when is an expression over every Source value, so
     * a new value needs a branch here.
     */
    private fun PlannedTrackItem.buildSubtitle(context: Context) : String {
        val localized = context.resources

        val durationText = plannedTrack.estimatedDurationInSeconds
            .takeIf { it > 0 }
            ?.let { formatDuration(it.toInt()) }
            .orEmpty()

        val distanceText = plannedTrack.estimatedLengthInMeters
            .takeIf { it > 0 }
            ?.run { DistanceFormatter(localized).formatDistance(TripDistance.ofMeters(this), distanceUnit) }
            .orEmpty()

        return when (plannedTrack.source) {
            PlannedTrack.Source.PLANNED -> "$distanceText | $durationText"
            PlannedTrack.Source.IMPORTED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> {
                val count = if (trackPointCount == 0) wayPointCount else trackPointCount
                localized.getQuantityString(AppResources.c, count, count)
            }
        }
    }

    /**
     * Departure and destination are resolved separately, so their texts can arrive in either
     * order.
     */
    private fun PlannedTrackItem.setCityNames(plannedTrackCardState: PlannedTrackCardState) {
        departureDestinationPair.first.resolveCityName {
            plannedTrackCardState.departureCityText.setOrPostValue(it)
        }
        departureDestinationPair.second.resolveCityName {
            plannedTrackCardState.destinationCityText.setOrPostValue(it)
        }
    }

    /**
     * Does nothing if the navigation manager is not initialized, the position is null or no
     * geocoding is available. On a cache hit the callback runs at once. Integer division truncates
     * toward zero, so latitude 48123456 and -48123456 micro-degrees become 48123000 and -48123000,
     * and nearby points share one entry.
     */
    private fun GeoPosition?.resolveCityName(function: (String) -> Unit) {
        if (!NavigationManager.isInitialized()) return
        this ?: return

        // City names are cached per position rounded to whole milli-degrees
        val cachePos = GeoPosition(
            latitudeMicroDegrees / 1000 * 1000,
            longitudeMicroDegrees / 1000 * 1000
        )

        val c = cityCache[cachePos]

        if (c==null) {

            val geocoding = NavigationManager.getInstance().geocoding ?: return

            geocoding.reverseGeocode(this, object : PoiSearchListener {
                override fun onAborted() {
                }

                // Only the first result's city is used, and a blank name is neither cached nor
                // delivered; isFinal is not checked, so each call with results can deliver again.
                override fun onSearchResults(results: MutableList<SearchResult>, isFinal: Boolean) {
                    results.firstOrNull()?.run { getAddress().city }?.also {
                        if (it.isNotBlank()) {
                            cityCache[cachePos] = it
                            function(it)
                        }
                    }
                }

                // Abort and error leave the text unset and add nothing to the cache, so a later
                // bind tries again.
                override fun onError(error: Error) {
                }
            })
        } else {
            function(c)
        }
    }

    private fun onImportButtonClick(view: View) { onImportButtonClickCallback() }

    private fun onItemClick(card: PlannedTrackCard) {
        // Converts the holder position with toAdapterPosition and stops when the converted value
        // is NO_POSITION.
        val position = toAdapterPosition(card.adapterPosition)
            .takeIf { it != RecyclerView.NO_POSITION }
            ?: return
        // notifyItemChanged runs only when the callback returns true.
        if (onItemClickCallback(position)) {
            notifyItemChanged(position)
        }
    }

    /**
     * areItemsTheSame treats items with the same plannedTrack id as one entry, and
     * areContentsTheSame compares them in full with ==.
     */
    class DiffCallback : DiffUtil.ItemCallback<PlannedTrackItem>() {
        override fun areContentsTheSame(oldItem: PlannedTrackItem, newItem: PlannedTrackItem) = oldItem == newItem
        override fun areItemsTheSame(oldItem: PlannedTrackItem, newItem: PlannedTrackItem): Boolean {
            return oldItem.plannedTrack.id == newItem.plannedTrack.id
        }
    }

    private companion object {
        /**
         * Lives as long as the process and is shared by all adapters; keys are the rounded
         * positions and nothing in this class removes entries.
         */
        private val cityCache = mutableMapOf<GeoPosition, String>()
    }
}
