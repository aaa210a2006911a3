/*
 * Forwards charging-station detail and extended-search calls to a repository resolved through
 * Koin. The chosen RequestType is turned into its URL path segment, and every other argument is
 * passed through unchanged.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.chargingstation.ChargingStationRepository
import com.torvatec.motorrad.backendcommunication.models.chargingStation.GetDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchExtendedRequest
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object ChargingStations : KoinComponent {
    /**
     * Looked up in Koin on each call, so a ChargingStationRepository must be registered before
     * either method runs.
     */
    private val repository: ChargingStationRepository get() = get()

    /**
     * Each constant carries the path segment sent as urlPath.
     */
    enum class RequestType(val urlPath: String) {
        PLACES("places"),
        PLACES_DETAILS("places/details"),
    }

    /**
     * Neither method is bound to one RequestType, so getDetails with PLACES passes "places" as
     * urlPath, not "places/details".
     */
    suspend fun getDetails(
        requestType: RequestType,
        tenant: String,
        accept: String,
        clientRest: Boolean,
        getDetailsRequest: GetDetailsRequest,
    ) =
        repository.getDetails(
            urlPath = requestType.urlPath,
            tenant = tenant,
            accept = accept,
            clientRest = clientRest,
            getDetailsRequest = getDetailsRequest,
        )

    suspend fun searchExtended(
        requestType: RequestType,
        tenant: String,
        accept: String,
        clientRest: Boolean,
        searchExtendedRequest: SearchExtendedRequest,
    ) =
        repository.searchExtended(
            urlPath = requestType.urlPath,
            tenant = tenant,
            accept = accept,
            clientRest = clientRest,
            searchExtendedRequest = searchExtendedRequest,
        )
}
