/*
 * Receives what the user does on profile collection rows: picking a place or trip, removing a
 * place, and running a named item action passed as a lambda.
 */
package com.torvatec.connride.ui.more.profile

import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack

interface ProfileCollectionsListener {
    fun onPlaceSelected(place: Place)
    fun onPlaceRemoved(place: Place)
    fun onPlannedTripSelected(plannedTrack: PlannedTrack)
    fun onRecordedTripSelected(trip: RecordedTrack)
    fun onItemAction(nameResource: StringResource, action: () -> Unit)
}
