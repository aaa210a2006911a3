/*
 * Background WorkManager job that loads every stored bike from the bike DAO and passes each one to
 * the injected service's updateVehicle, running the calls concurrently on the IO dispatcher.
 * createRequest builds the one-time request that carries a connectivity constraint, and doWork
 * reports success only when all updates finish.
 */
package com.torvatec.connride.feature.vehicle.data

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.utils.extensions.loggerDelegate
import com.torvatec.connride.utils.extensions.logWarning
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class DownloadVehicleInfoWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {
    private val LOGGER: Logger by loggerDelegate()
    /**
     * Both dependencies are Koin lazy injections, so they are resolved on first use inside doWork,
     * not at construction.
     */
    private val vehicleService: VehicleImageDao by inject()
    private val vehicleInfoDao: BikeDao by inject()

    companion object {
        // The request runs once, and only while a network connection is available.
        fun createRequest(): WorkRequest = OneTimeWorkRequest.Builder(DownloadVehicleInfoWork::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
    }

    override suspend fun doWork(): Result {
        return try {
            withContext(Dispatchers.IO) {
                // Update every stored bike in parallel and wait for all of them
                vehicleInfoDao.getAllBikes()
                    .map {
                        async {
                            vehicleService.updateVehicle(it)
                        }
                    }
                    .awaitAll()
                // Reached only after all updates complete; if any one throws, awaitAll rethrows it
                // and the catch below handles it.
                Result.success()
            }
        } catch (e: Exception) {
            LOGGER.logWarning(e) { "Failed to download vehicle info" }
            // Failure, not retry, so WorkManager does not reschedule this request.
            Result.failure()
        }
    }
}
