package com.torvatec.connride.domain.search

import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingStationSearchResponse

/**
 * The charging-station search of the places backend as ChargingStationRepository calls it: the
 * request body (an extended search or a details request, as JSON) is sent to the endpoint of
 * requestType, and the answer comes back, or null when the body could not be sent.
 */
interface ChargingStationsUseCase {
    suspend fun getChargingStationsPlaces(
        requestType: String,
        language: String,
        profile: String,
        isPremium: Boolean,
        body: String
    ): ChargingStationSearchResponse?
}
