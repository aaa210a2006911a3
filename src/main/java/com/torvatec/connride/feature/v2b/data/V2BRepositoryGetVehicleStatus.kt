/*
 * Fetches the vehicle list from the backend, publishes it to the shared VIN state on success, and
 * derives the status of one VIN. A pending requested entry wins over a confirmed mapping, and a
 * VIN found in neither gives UNKNOWN.
 */
package com.torvatec.connride.feature.v2b.data

import com.torvatec.motorrad.backendcommunication.api.V2BBackendApi
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import status.VehicleStatusMapper
import java.util.concurrent.CancellationException

internal suspend fun V2BRepository.getVehicleStatus(vin: String): Result<Status> {
    val response = try {
        val vehicles = V2BBackendApi.vehicles()
        // A requested vehicle carrying an error id makes the whole request fail
        val requested = vehicles.requested.find { v -> v.vin == vin }
        if (requested?.logErrorId != null) {
            throw Exception(requested.logErrorId)
        }
        Result.success(vehicles)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    // Only a successful response is emitted; on failure nothing is published.
    response.getOrNull()?.let { res ->
        vehicleVinsState.emit(V2BMapper.toSharedVehicles(response = res, success = true))
    }
    response.exceptionOrNull()?.let {
        logger.warning("Failed to request vehicles because of ${it.localizedMessage}")
    }
    // Exactly one of getOrNull and exceptionOrNull is non-null, so the forced unwrap in the
    // failure branch always has an exception.
    return response.getOrNull()?.let {
        val statusResult = it.requested.find { v -> v.vin == vin }?.let { v ->
            VehicleStatusMapper.fromRequested(v)
        } ?: it.confirmed.mappings?.flatMap { m -> m.mappings ?: listOf() }?.find { m -> m.vin == vin }?.let { m ->
            VehicleStatusMapper.fromMapping(m)
        } ?: Status.UNKNOWN
        Result.success(statusResult)
    } ?: Result.failure(response.exceptionOrNull()!!)
}
