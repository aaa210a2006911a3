package com.torvatec.connride.ui.activity

import com.torvatec.connride.persistence.room.entity.RecordedTrack

/**
 * hasRoute is true at construction only when the track has a finished value. Later changes to the
 * track do not update it.
 */
class RecordedTrackItem(val track: RecordedTrack) : RecordedItem() {
    /**
     * Flag to indicate whether this item is currently selected in selection mode.
     */
    var selected: Boolean = false

    /**
     * Flag to store if individual items can be expanded.
     */
    var expanded: Boolean = true

    /**
     * Flag to store if this item has a route associated.
     */
    var hasRoute: Boolean = track.finished != null

    /**
     * Flag to store if this item is eligible for selection.
     */
    var selectable: Boolean = false

    /**
     * Equality and hash use only the track, so the selected, expanded, hasRoute and selectable
     * flags never affect comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordedTrackItem) return false

        if (track != other.track) return false

        return true
    }

    override fun hashCode() = track.hashCode()

    override fun toString() = "RecordedTrackItem(track=$track)"
}
