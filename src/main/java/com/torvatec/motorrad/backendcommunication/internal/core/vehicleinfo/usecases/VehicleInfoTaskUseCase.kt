/*
 * Starts a one-time vehicle-info download in WorkManager under a fixed unique name and exposes its
 * progress as flows. Starting the work records the request, so later state queries follow that
 * request. Before any start, state queries emit a single "NOT_ENQUEUED" value. All flows run
 * upstream on this scope's context.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.work.DownloadVehicleInfoWork
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class VehicleInfoTaskUseCase(
    private val workManager: WorkManager,
    override val coroutineContext: CoroutineContext
) : CoroutineScope {
    /**
     * Replaced on every start, so only the latest request is observed; null until
     * startVehicleInfoWork runs.
     */
    private var workRequest: OneTimeWorkRequest? = null

    fun getVehicleInfoWorkState() =
        workRequest?.id?.let { requestId ->
            workManager.getWorkInfoByIdFlow(requestId)
                .filterNotNull()
                .map { it.state.name }
                .flowOn(coroutineContext)
        } ?: flowOf("NOT_ENQUEUED")

    fun startVehicleInfoWork(): Flow<WorkInfo.State?> {
        workRequest = DownloadVehicleInfoWork.buildWorkRequest()
        // APPEND_OR_REPLACE queues this request behind unfinished work of the same name, or starts
        // a new chain if earlier work failed or was cancelled.
        workManager.enqueueUniqueWork(
            "vehicle_info_work_name",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            workRequest!!
        )
        return workManager.getWorkInfoByIdFlow(workRequest!!.id)
            .filterNotNull()
            .map { it.state }
            .flowOn(coroutineContext)
    }
}
