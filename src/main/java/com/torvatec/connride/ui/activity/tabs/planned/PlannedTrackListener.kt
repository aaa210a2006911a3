/*
 * Callbacks to open, delete or share a track, and to report an added track's id and source.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import com.torvatec.connride.persistence.room.entity.PlannedTrack

interface PlannedTrackListener {
    fun onOpen()

    fun onDelete()

    fun onShare()

    fun onTrackAdded(
        id: Long,
        source: PlannedTrack.Source
    )
}
