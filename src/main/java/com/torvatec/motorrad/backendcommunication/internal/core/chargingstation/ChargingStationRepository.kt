/*
 * Sends charging-station searches and detail requests to the places service.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.chargingstation

import com.torvatec.motorrad.backendcommunication.internal.network.api.ChargingStationApi
import com.torvatec.motorrad.backendcommunication.models.chargingStation.GetDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchExtendedRequest
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Both requests post to the same places call and differ only in the body; urlPath, tenant, accept
 * and clientRest pass through unchanged.
 */
internal class ChargingStationRepository(private val api: ChargingStationApi, private val json: Json) {
    /**
     * Media type of the JSON bodies built below.
     */
    private val mediaType = "application/json".toMediaType()

    /**
     * The request is encoded with its explicit serializer using the shared Json, whose
     * explicitNulls = false leaves null fields out of the body.
     */
    suspend fun searchExtended(urlPath: String, tenant: String, accept: String, clientRest: Boolean, searchExtendedRequest: SearchExtendedRequest) =
        api.places(urlPath, tenant, accept, clientRest, json.encodeToString(SearchExtendedRequest.serializer(), searchExtendedRequest).toRequestBody(mediaType))

    /**
     * Same path as searchExtended; only the serializer and the body's type change.
     */
    suspend fun getDetails(urlPath: String, tenant: String, accept: String, clientRest: Boolean, getDetailsRequest: GetDetailsRequest) =
        api.places(urlPath, tenant, accept, clientRest, json.encodeToString(GetDetailsRequest.serializer(), getDetailsRequest).toRequestBody(mediaType))
}
