/*
 * Callbacks the recorded trips tab makes to request sync, delete, merge, and to open or select a
 * trip.
 */
package com.torvatec.connride.ui.activity.tabs.recorded

import com.torvatec.connride.model.StringResource

interface RecordedTripsTabDelegate {
    fun onSyncRequested()
    fun onDeleteRequested()
    fun onTripClicked(trip: StringResource)
    fun onTripSelected(trackId: Long)
    fun onMergeRequested()
}
