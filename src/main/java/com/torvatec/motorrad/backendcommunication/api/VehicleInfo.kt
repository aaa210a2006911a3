/*
 * Offers one shared entry point for vehicle info, running injected use cases on the IO dispatcher.
 * It can start a background work request, expose that request's status as a flow, or download info
 * for a stored bike looked up by id. Dependencies are resolved lazily through Koin on first use,
 * so the Koin module must be loaded before any method here is called.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases.VehicleInfoTaskUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases.VehicleInfoUseCase
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo as VehicleInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import kotlin.coroutines.CoroutineContext

public object VehicleInfo : KoinComponent, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private val taskUseCase: VehicleInfoTaskUseCase by inject()
    private val useCase: VehicleInfoUseCase by inject()
    private val repository: BikeRepository by inject()

    /**
     * Start the VehicleInfo work request
     */
    public fun startVehicleInfoDownload() {
        launch {
            // The no-argument collect drains the flow so its work actually runs, and any emitted
            // values are discarded; the caller returns at once without waiting.
            taskUseCase.startVehicleInfoWork().collect()
        }
    }

    /**
     * Returns a flow of [String]s corresponding to the work status of Vehicle Info work request.
     */
    public suspend fun getVehicleInfoWorkState(): Flow<String> {
        return coroutineScope {
            // The child coroutine is awaited at once, so only the Flow itself is returned, and its
            // status values arrive when the caller collects it.
            async { taskUseCase.getVehicleInfoWorkState() }.await()
        }
    }

    /**
     * Download Vehicle Info
     *
     * @param bikeId [Long]
     */
    public suspend fun downloadVehicleInfo(
        bikeId: Long
    ): Result<List<VehicleInfoModel>> = withContext(Dispatchers.IO) {
        val bike = repository.getBike(bikeId)
        // When no bike is stored under the id, this returns success with an empty list rather than
        // a failure.
        bike?.let { useCase.downloadVehicleInfo(it) } ?: Result.success(emptyList())
    }
}
