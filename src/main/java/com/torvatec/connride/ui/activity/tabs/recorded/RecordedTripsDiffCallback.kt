/*
 * Tells RecyclerView's DiffUtil how to match and compare the two kinds of rows in the recorded
 * trips list, track rows and date dividers. A track row matches by track id and a divider by date.
 * Contents compare only the fields listed, so each row is redrawn only when one of those fields
 * changes.
 */
package com.torvatec.connride.ui.activity.tabs.recorded

import androidx.recyclerview.widget.DiffUtil
import com.torvatec.connride.ui.activity.RecordedItem
import com.torvatec.connride.ui.activity.RecordedTrackItem
import com.torvatec.connride.ui.activity.RecordedTracksDateDivider

class RecordedTripsDiffCallback : DiffUtil.ItemCallback<RecordedItem>() {
    /**
     * A row never matches one of the other kind, so a divider compared with a track row gives
     * false.
     */
    override fun areItemsTheSame(oldItem: RecordedItem, newItem: RecordedItem) = when (oldItem) {
        is RecordedTrackItem -> newItem is RecordedTrackItem && oldItem.track.id == newItem.track.id
        is RecordedTracksDateDivider -> newItem is RecordedTracksDateDivider && oldItem.date == newItem.date
    }

    /**
     * A change in any track field not listed here is not reported as a content change.
     */
    override fun areContentsTheSame(
        oldItem: RecordedItem,
        newItem: RecordedItem
    ) = when (oldItem) {
        is RecordedTrackItem -> newItem is RecordedTrackItem &&
                oldItem.track.created == newItem.track.created &&
                oldItem.track.lengthInMeters == newItem.track.lengthInMeters &&
                oldItem.track.title == newItem.track.title &&
                oldItem.track.durationInSeconds == newItem.track.durationInSeconds &&
                oldItem.selected == newItem.selected &&
                oldItem.hasRoute == newItem.hasRoute
        is RecordedTracksDateDivider -> newItem is RecordedTracksDateDivider &&
                oldItem.date == newItem.date &&
                oldItem.label == newItem.label
    }
}
