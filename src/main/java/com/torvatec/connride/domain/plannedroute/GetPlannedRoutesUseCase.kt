package com.torvatec.connride.domain.plannedroute

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.map
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlinx.coroutines.CoroutineScope

/**
 * The planned and imported routes of the trips tab: all of them, those whose title matches the
 * search text, and one route with its end points, duration and distance.
 */
class GetPlannedRoutesUseCase(
    private val plannedTrackRepository: PlannedRouteRepository,
    private val bikeRepository: IBikeRepository
) {
    private val filterText = LiveDataFactory.newNonNullMutableLiveData("")

    fun getPlannedRoutes(): NonNullLiveData<List<PlannedTrack>> = plannedTrackRepository.observeAllPlannedRoutes()

    /** Null, empty or blank text passes every route. */
    fun getFilteredPlannedRoutes(): LiveData<List<PlannedTrack>> =
        combineLatest(getPlannedRoutes(), filterText) { routes, text ->
            if (text.isBlank()) routes else routes.filter { it.title?.contains(text, ignoreCase = true) == true }
        }

    fun setFilterText(text: String?) = filterText.setOrPostValue(text ?: "")

    suspend fun fetchTrackEndpoints(plannedTrack: PlannedTrack): Pair<GeoPosition?, GeoPosition?> =
        plannedTrackRepository.loadFirstAndLastPoints(plannedTrack)

    suspend fun fetchTrackPointCount(plannedTrack: PlannedTrack): Long = plannedTrackRepository.getTrackPointsCount(plannedTrack)

    suspend fun fetchWaypointCount(plannedTrack: PlannedTrack): Long = plannedTrackRepository.getWaypointsCount(plannedTrack)

    /** A route that is deleted (or never was) gives a success without a value, on which its details screen closes. */
    fun observePlannedRoute(plannedRouteId: Long, scope: CoroutineScope): LiveData<DataResult<PlannedTrack?>> =
        plannedTrackRepository.observePlannedRoute(plannedRouteId).map { route: PlannedTrack? -> DataResult.Success(route) }
}
