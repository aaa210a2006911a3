/*
 * The vehicle-to-business mapping service, at the NetworkConfig that the V2B feature registered
 * with BackendApi. The app's callers use two names for some calls; both are here.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.network.api.V2BRestApi
import com.torvatec.motorrad.backendcommunication.internal.network.http.BackendHttp
import com.torvatec.motorrad.backendcommunication.models.v2b.DeleteMappingRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.DynamicDataRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenRequest
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Pairs of names (refresh and requestToken aside) lead to one call each: vehicles to getVehicles,
 * checkPrecondition to preconditionCheck, removeMapping to deleteMapping.
 */
object V2BBackendApi : KoinComponent {
    private val http: BackendHttp get() = get()

    /**
     * Each read looks up the V2B config in BackendApi and builds a new service at its base URL, so
     * a config registered later is picked up; until one is registered every call here throws
     * IllegalStateException.
     */
    private val api: V2BRestApi
        get() = http.create(BackendApi.networkConfig(NetworkConfig.Backend.V2B).backend.baseUrl)

    suspend fun requestToken(request: TokenRequest) = api.requestToken(request)

    suspend fun refresh(request: TokenRequest) = api.refresh(request)

    suspend fun getVehicles() = api.getVehicles()

    suspend fun vehicles() = getVehicles()

    suspend fun getSubscribers(request: SubscribersRequest) = api.getSubscribers(request)

    suspend fun getDynamicData(request: DynamicDataRequest) = api.getDynamicData(request)

    suspend fun preconditionCheck(request: PreconditionCheckRequest) = api.preconditionCheck(request)

    /**
     * Gives only the first item of what preconditionCheck returns.
     */
    suspend fun checkPrecondition(request: PreconditionCheckRequest) = preconditionCheck(request).first()

    /**
     * Any non-2xx answer becomes an HttpException carrying the response; on success nothing is
     * returned.
     */
    suspend fun deleteMapping(request: DeleteMappingRequest) {
        val response = api.deleteMapping(request)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
    }

    suspend fun removeMapping(request: DeleteMappingRequest) = deleteMapping(request)
}
