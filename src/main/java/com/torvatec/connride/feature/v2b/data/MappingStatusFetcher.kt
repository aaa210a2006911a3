/*
 * Polls the backend for a vehicle's mapping status and reads the LSC status from the repository's
 * flow each round, with a one-second pause between rounds. Failure messages go into
 * mappingFinishedState, a reference owned by the caller and readable after fetch returns.
 */
package com.torvatec.connride.feature.v2b.data

import WelviTix.LscMappingStatus
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

/**
 * Polls the mapping status until it is no longer pending or the token transmission to the LSC failed.
 */
internal class MappingStatusFetcher(
    private val worker: SubscribeMappingWorker,
    private val mappingFinishedState: Ref.ObjectRef<String>
) {

    suspend fun fetch(): Status {
        var currentStatusDelta = fetchStatus()
        var vehicleStatus = firstLscStatusDelta()

        while (true) {
            // After a failed token transmission to the LSC the status is fetched once more and returned
            val tokenFailed = vehicleStatus == LscMappingStatus.MappingStatus_TransmissionTokenFailed
            if (tokenFailed) {
                currentStatusDelta = retryAfterTokenFailure()
            }

            // The pause also runs on the final round, so fetch never returns in under one second.
            delay(1000L)

            if (tokenFailed || currentStatusDelta != Status.PENDING) {
                break
            }

            currentStatusDelta = fetchStatus()
            vehicleStatus = firstLscStatusDelta()
        }

        return currentStatusDelta
    }

    private suspend fun fetchStatus(): Status {
        val result = repository.getVehicleStatus(vin)
        if (result.isFailure) {
            // Only a non-null message overwrites the shared state, and the failure counts as
            // PENDING so polling continues.
            result.exceptionOrNull()?.message?.let { mappingFinishedState.element = it }
            return Status.PENDING
        } else {
            return result.getOrThrow()
        }
    }

    private suspend fun retryAfterTokenFailure(): Status {
        val result = repository.getVehicleStatus(vin)
        if (result.isFailure) {
            // Unlike fetchStatus, a failure here always writes a state, falling back to the
            // MAPPING_IMPOSSIBLE code, and the UNKNOWN result ends the loop.
            mappingFinishedState.element =
                result.exceptionOrNull()?.message
                    ?: SubscribeMappingWorker.MappingFinishedState.MAPPING_IMPOSSIBLE.code
            return Status.UNKNOWN
        } else {
            return result.getOrThrow()
        }
    }

    private suspend fun firstLscStatusDelta(): LscMappingStatus? {
        // Suspends until the flow emits, then keeps only the first component of that first pair.
        return repository.lscStatusFlow.first().first
    }

    /**
     * Read through the worker on each access, so the first poll is what resolves the worker's lazy
     * repository.
     */
    private val repository: V2BRepository get() = worker.repository

    private val vin: String get() = worker.vin
}
