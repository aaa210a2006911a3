package com.torvatec.connride.ui.activity.tabs.recorded

import androidx.recyclerview.widget.DiffUtil
import com.torvatec.connride.ui.activity.RecordedItem
import com.torvatec.connride.ui.activity.RecordedTrackItem
import com.torvatec.connride.ui.activity.RecordedTracksDateDivider

/**
 * Identity rule: tracks match by id and dividers by date. A track never matches a divider.
 */
class RecordedTripsDiffCallback : DiffUtil.ItemCallback<RecordedItem>() {
    override fun areItemsTheSame(oldItem: RecordedItem, newItem: RecordedItem) = when (oldItem) {
        is RecordedTrackItem -> newItem is RecordedTrackItem && oldItem.track.id == newItem.track.id
        is RecordedTracksDateDivider -> newItem is RecordedTracksDateDivider && oldItem.date == newItem.date
    }

    /**
     * Compares only the shown fields plus selection and route flag. A change in any other field
     * does not rebind the row.
     */
    override fun areContentsTheSame(
        oldItem: RecordedItem,
        newItem: RecordedItem
    ) = when (oldItem) {
        is RecordedTrackItem -> newItem is RecordedTrackItem &&
                oldItem.track.date == newItem.track.date &&
                oldItem.track.distance == newItem.track.distance &&
                oldItem.track.name == newItem.track.name &&
                oldItem.track.duration == newItem.track.duration &&
                oldItem.selected == newItem.selected &&
                oldItem.hasRoute == newItem.hasRoute
        is RecordedTracksDateDivider -> newItem is RecordedTracksDateDivider &&
                oldItem.date == newItem.date &&
                oldItem.label == newItem.label
    }
}
