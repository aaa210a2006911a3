/*
 * Binds recorded-trip list items to card view holders and routes taps on those cards back to the
 * trip items and the tab view model. onBindViewHolder turns each RecordedTrackItem into a card
 * view model and attaches click and long-click handlers that go through the companion helpers. If
 * the item's onClick reports a click as handled, that row is refreshed. In MERGE selection mode,
 * the rows returned by updateMergeableStates are refreshed as well. A long-click passes a copy of
 * the trip with its favorite flag flipped to the item's callback, and notifyTripChanged lets
 * outside code refresh the row that holds a given trip id.
 */
package com.torvatec.connride.ui.activity.tabs.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.tabs.list.items.ListItem
import com.torvatec.connride.ui.activity.tabs.list.items.RecordedTrackItem
import com.torvatec.connride.ui.activity.tabs.list.viewholder.RecordedTripCardViewHolder
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabViewModel
import kotlinx.coroutines.launch

class RecordedTripCardAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val recordedTripsTabViewModel: RecordedTripsTabViewModel,
    private val recordedTrackRepository: RecordedTrackRepository
) : ItemListAdapter(lifecycleOwner) {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        RecordedTripCardViewHolder(
            scope = recordedTripsTabViewModel.viewModelScope,
            binding = RecordedTripCardBinding.inflate(inflater, parent, false),
            adapter = this
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem?, position: Int) {
        // Holders or items of any other type are left unbound, and both checks must pass before
        // the smart casts below hold.
        if (holder !is RecordedTripCardViewHolder) return
        if (item !is RecordedTrackItem) return

        holder.bind(
            lifecycleOwner = lifecycleOwner,
            viewModel = item.toCardViewModel(
                context = holder.itemView.context.applicationContext,
                selectionMode = contentSelectionMode(),
                repository = recordedTrackRepository,
                viewModel = recordedTripsTabViewModel
            )
        )
        // Listeners are set again on every bind, so a recycled holder's handlers capture the item
        // and position of the row it currently shows.
        holder.setOnItemClickListener {
            handleItemClick(this, holder, item, position, it)
        }
        holder.setOnItemLongClickListener {
            handleItemLongClick(this, holder, item, it)
        }
    }

    /**
     * Reached only after a click the item reported as handled. The clicked row is refreshed first.
     * In MERGE mode, updateMergeableStates runs in the view model's scope, and every position it
     * returns is also refreshed.
     */
    private fun onItemSelectionChanged(item: RecordedTrackItem, position: Int) {
        notifyItemChanged(position)

        if (recordedTripsTabViewModel.selectionMode.value == ActivityContentSelectionMode.MERGE) {
            recordedTripsTabViewModel.viewModelScope.launch {
                recordedTripsTabViewModel.updateMergeableStates(item).forEach {
                    notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * Scans from firstItemPosition() to the end and refreshes only the first row whose trip id
     * matches. The return stops the scan, so later rows with the same id are not refreshed.
     * Non-RecordedTrackItem rows and rows with a null trip id are skipped.
     */
    fun notifyTripChanged(tripId: Long) {
        (firstItemPosition() until itemCount).forEach {
            (getItem(it) as? RecordedTrackItem)?.trip?.id?.let { trackId ->
                if (trackId == tripId) {
                    notifyItemChanged(it)
                    return
                }
            }
        }
    }
    companion object {
        private fun handleItemClick( adapter: RecordedTripCardAdapter,
                                     holder: RecyclerView.ViewHolder,
                                     item: ListItem, position: Int, view: View) {
            // Clicks are ignored when the holder's absolute position maps to list index -1. The
            // position passed on is the one captured at bind time, not the current one.
            if(adapter.toListIndex((holder as RecordedTripCardViewHolder).absoluteAdapterPosition)!= -1) {
                val item = item as RecordedTrackItem
                if (item.onClick(item, position)) {
                    adapter.onItemSelectionChanged(item, position)
                }
            }
        }

        private fun handleItemLongClick( adapter: RecordedTripCardAdapter, holder: RecyclerView.ViewHolder,
                                         item: ListItem, view: View) {
            if(adapter.toListIndex((holder as RecordedTripCardViewHolder).absoluteAdapterPosition) != -1){
                val item = item as RecordedTrackItem
                // The trip is copied with favorite inverted, so the item's own trip object is not
                // modified here.
                val updatedTrip = item.trip.copy(favorite = !item.trip.favorite)
                item.favoriteClickCallback(updatedTrip)
            }
        }
    }
}
