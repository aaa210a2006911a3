package com.torvatec.connride.network.chargingstationsearch

import com.torvatec.connride.domain.search.ChargingStationSearchQuery
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.Place
import v4.ChargingStationModel
import v4.PlaceExtensionMapper

/**
 * The charging-station search as ChargingStationRepository serves it and ChargingStationUtils
 * calls it: stations around a point, the current details of one station place, and stations along
 * the given route positions. Each failure comes back as a Result.failure.
 */
interface ChargingStationDataSource {

    suspend fun loadChargingStations(
        searchQuery: ChargingStationSearchQuery,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>>

    suspend fun loadChargingStationInformation(favourite: Place): Result<ChargingStationModel>

    suspend fun loadChargingStationsAlongRoute(
        route: List<GeoPosition>,
        maxDistanceMeters: Int?,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>>
}
