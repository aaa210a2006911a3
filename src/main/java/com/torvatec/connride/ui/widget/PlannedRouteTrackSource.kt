/*
 * Supplies a planned route as a trip segment, querying the repository afresh on each read of
 * points. It uses the route's track points if any exist, otherwise its waypoints, otherwise an
 * empty list. hasTrackData is posted true when either source yields points and false when both are
 * empty.
 */
package com.torvatec.connride.ui.widget

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.details.TripPoint
import com.torvatec.connride.domain.trip.details.TripSegment
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import org.koin.java.standalone.KoinJavaComponent

internal class PlannedRouteTrackSource(private val plannedRoute: PlannedTrack) : TripSegment {
    val hasTrackData = MutableLiveData<Boolean>()

    override val points: List<TripPoint>
        get() {
            // Resolved through Koin on every access of points rather than held in a field.
            val repository: PlannedRouteRepository = KoinJavaComponent.get(PlannedRouteRepository::class.java)

            return repository.getTrackPoints(plannedRoute).takeIf { it.isNotEmpty() }?.let { trackPoints ->
                hasTrackData.postValue(true)
                trackPoints.map { TrackPoint(it.latitude, it.longitude) }
            } ?: repository.getWaypoints(plannedRoute).takeIf { it.isNotEmpty() }?.let { waypoints ->
                hasTrackData.postValue(true)
                waypoints.map { TrackPoint(it.latitude, it.longitude) }
            } ?: emptyList<TrackPoint>().also { hasTrackData.postValue(false) }
        }
}
