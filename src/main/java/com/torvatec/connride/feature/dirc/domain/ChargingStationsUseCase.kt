/*
 * Forwards a raw JSON body to the charging-station backend, decoding it first as an extended
 * search request and, when that does not decode, as a details request. The request-type string is
 * mapped to a backend type before either call, and the backend's answer is returned, or null after
 * logging any other exception.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.motorrad.backendcommunication.api.ChargingStations
import com.torvatec.motorrad.backendcommunication.models.chargingStation.GetDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchExtendedRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingStationSearchResponse
import java.util.logging.Logger
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal class ChargingStationsUseCase : org.koin.standalone.KoinComponent, com.torvatec.connride.domain.search.ChargingStationsUseCase {

    private val logger: Logger by lazyLogger("DircChargingStationsUseCase")

    override suspend fun getChargingStationsPlaces(
        requestType: String,
        language: String,
        profile: String,
        isPremium: Boolean,
        body: String
    ): ChargingStationSearchResponse? {
        // Only the first matching catch runs, so an exception thrown while decoding or sending the
        // details request inside the first catch reaches the caller instead of the generic catch.
        return try {
            val request = Json.decodeFromString<SearchExtendedRequest>(body)
            searchExtended(requestType, language, profile, isPremium, request)
        } catch (jsonException: SerializationException) {
            // Not a search request: treat the body as a details request
            val request = Json.decodeFromString<GetDetailsRequest>(body)
            getDetails(requestType, language, profile, isPremium, request)
        } catch (e: Exception) {
            logger.severe("Couldn't parse json body because of $e")
            null
        }
    }

    /**
     * Compares the string with each entry's urlPath exactly; an unmatched or empty string falls
     * back to PLACES.
     */
    private fun findRequestType(requestType: String) = ChargingStations.RequestType.entries.find {
        it.urlPath == requestType
    } ?: ChargingStations.RequestType.PLACES

    private suspend fun searchExtended(
        requestType: String,
        language: String,
        profile: String,
        isPremium: Boolean,
        request: SearchExtendedRequest
    ) = ChargingStations.searchExtended(findRequestType(requestType), language, profile, isPremium, request)

    private suspend fun getDetails(
        requestType: String,
        language: String,
        profile: String,
        isPremium: Boolean,
        request: GetDetailsRequest
    ) = ChargingStations.getDetails(findRequestType(requestType), language, profile, isPremium, request)
}
