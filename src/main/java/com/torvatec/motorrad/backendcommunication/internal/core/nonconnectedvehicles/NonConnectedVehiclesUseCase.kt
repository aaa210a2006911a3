/*
 * Wraps the login client's user-information calls for non-connected vehicles: deletion sends
 * CustomerData encoded as JSON, and retrieval decodes the response body as a BusinessPartnerData
 * list. Both methods share one lazily resolved Json and a logger, and turn failures into a plain
 * value after logging a warning.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.nonconnectedvehicles

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginClient
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.BusinessPartnerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.CustomerData
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.standalone.KoinComponent
import java.util.logging.Logger

internal class NonConnectedVehiclesUseCase(
    private val loginClient: CustomerLoginClient,
) : KoinComponent {
    private val logger: Logger by LoggerFactory.lazyLogger("NonConnectedVehiclesUseCase")

    // Resolved lazily from the root Koin scope
    private val json: Json by lazy {
        getKoin().get<Json>()
    }

    /**
     * Returns true only when the client's result holds a value; a failed result is rethrown by
     * getOrThrow inside runCatching, logged, and turned into false.
     */
    suspend fun deleteNonConnectedVehicles(
        data: CustomerData,
    ): Boolean {
        // Encoding runs before runCatching, so a serialization exception reaches the caller
        // instead of becoming false.
        val payload = json
            .encodeToString(CustomerData.serializer(), data)
            .toRequestBody("application/json; charset=UTF8".toMediaType())
        return loginClient.changeUserInformation(payload)
            .runCatching { getOrThrow(); true }
            .onSuccess { logger.info("Non-connected vehicles deleted successfully") }
            .onFailure { logger.warning("Failed to delete non-connected vehicles because of $it") }
            .getOrElse { false }
    }

    /**
     * An empty list comes back both when there are no vehicles and when the request or the JSON
     * parse fails, since both failures end in getOrElse.
     */
    suspend fun getNonConnectedVehicles(): List<BusinessPartnerData> {
        return loginClient.getUserInformation()
            .runCatching { json.decodeFromString(ListSerializer(BusinessPartnerData.serializer()), getOrThrow().string()) }
            .onSuccess { logger.info("Non-connected vehicles retrieved successfully") }
            .onFailure { logger.warning("Failed to retrieve non-connected vehicles because of $it") }
            .getOrElse { emptyList() }
    }
}
