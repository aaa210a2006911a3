/*
 * Runs as a WorkManager coroutine job that refreshes vehicle information while showing an ongoing
 * data-sync notification. doWork first promotes the worker to the foreground. On the IO dispatcher
 * it then synchronizes bikes, stores freshly fetched vehicle infos in an in-memory store, and
 * downloads vehicle info for every known bike concurrently. The notification helpers share one
 * channel id and notification id 1002, and each path creates or checks the channel before building
 * a notification. Cancellation maps to retry and other errors to failure, while buildWorkRequest
 * produces the network-constrained request with exponential backoff.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases.VehicleInfoUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import d5.NotificationIcons
import d5.PolicyTextIds
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import e5.BikeSynchronizer
import datastore.InMemoryDataStore
import e5.VehicleInfoProvider
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class DownloadVehicleInfoWork(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), org.koin.standalone.KoinComponent {

    private val logger: Logger by LoggerFactory.createLogger("DownloadVehicleInfoWork")

    /**
     * Each dependency is resolved through getKoin() on first access and then cached for this
     * worker instance, so one that is never touched is never looked up; for example,
     * vehicleInfoUseCase stays unresolved when the bike list is empty.
     */
    private val vehicleInfoUseCase: VehicleInfoUseCase by lazy {
        getKoin().get<VehicleInfoUseCase>()
    }

    private val bikeRepository: BikeRepository by lazy {
        getKoin().get<BikeRepository>()
    }

    private val vehicleInfoProvider: VehicleInfoProvider by lazy {
        getKoin().get<VehicleInfoProvider>()
    }

    private val bikeSynchronizer: BikeSynchronizer by lazy {
        getKoin().get<BikeSynchronizer>()
    }

    private val inMemoryDataStore: InMemoryDataStore by lazy {
        getKoin().get<InMemoryDataStore>()
    }

    /**
     * Guards the foreground promotion in doWork. It becomes true after the first attempt whether
     * or not setForeground succeeded, so this instance does not try a failed promotion again.
     */
    private var foregroundStarted = false

    // Notification configuration - load from string resources
    private val notificationTitle: String by lazy { loadNotificationTitle() }

    /**
     * Both notification texts are read from string resources once, on the first notification
     * build, and reused for later builds by this instance.
     */
    private val notificationText: String by lazy { loadNotificationText() }

    /**
     * Falls back to a fixed title when the resource lookup throws, for example when the id is not
     * found, so building the notification never fails on a missing string.
     */
    private fun loadNotificationTitle(): String {
        return try {
            applicationContext.getString(PolicyTextIds.VehicleInfoNotificationTitleId)
        } catch (e: Exception) {
            "Acme Vehicle Info" // Safe fallback
        }
    }

    private fun loadNotificationText(): String {
        return try {
            applicationContext.getString(PolicyTextIds.VehicleInfoNotificationTextId)
        } catch (e: Exception) {
            "Downloading vehicle information..." // Safe fallback
        }
    }

    /**
     * Builds the ongoing notification for the foreground service after creating and then verifying
     * the channel it posts to. Channel problems are only logged, so the builder still runs even if
     * the channel could not be made.
     */
    private fun buildForegroundInfo(): ForegroundInfo {
        // Ensure the notification channel exists before using it
        createNotificationChannel()
        ensureNotificationChannel()

        // The channel id must match the one registered by createNotificationChannel. On Android 8
        // and later the channel's low importance, not the high priority set here, governs how the
        // notification is shown.
        val notification =
            NotificationCompat.Builder(
                applicationContext,
                "vehicle_info_notification_channel"
            )
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setSmallIcon(NotificationIcons.smallIcon)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false) // Don't auto-dismiss
                .setOnlyAlertOnce(true)
                .build()

        // Both builders use notification id 1002 and the data-sync service type, so the fallback
        // replaces the same notification instead of adding a second one.
        return ForegroundInfo(1002, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }

    /**
     * Uses only literal texts and skips the resource-backed lazy properties, so it cannot fail on
     * a string lookup. getForegroundInfo takes this path when buildForegroundInfo throws.
     */
    private fun buildFallbackForegroundInfo(): ForegroundInfo {
        ensureNotificationChannel()
        val notification =
            NotificationCompat.Builder(
                applicationContext,
                "vehicle_info_notification_channel"
            )
                .setContentTitle("Acme Vehicle Info") // Safe fallback
                .setContentText("Downloading...") // Minimal fallback
                .setSmallIcon(NotificationIcons.smallIcon)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .build()
        return ForegroundInfo(1002, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }

    /**
     * Registers the channel with low importance and no badge, lights or vibration. Any exception
     * is caught and logged, so callers continue even when registration fails, and a missing
     * NotificationManager skips the call.
     */
    private fun createNotificationChannel() {
        try {
            val channel =
                NotificationChannel(
                        "vehicle_info_notification_channel",
                        "Vehicle Info Downloads",
                        NotificationManager.IMPORTANCE_LOW
                    )
                    .apply {
                        description = "Notifications for vehicle information downloads"
                        setShowBadge(false)
                        enableLights(false)
                        enableVibration(false)
                    }

            val notificationManager =
                applicationContext.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
            logger.info("Vehicle info notification channel created successfully")
        } catch (e: Exception) {
            logger.severe("Failed to create vehicle info notification channel: $e")
        }
    }

    /**
     * Reads the channel back by id and calls createNotificationChannel when the channel is absent
     * or when the lookup itself throws, so every outcome ends with either a found channel or
     * another registration attempt.
     */
    private fun ensureNotificationChannel() {
        // Verify the channel exists, recreate it otherwise
        try {
            val notificationManager =
                applicationContext.getSystemService(NotificationManager::class.java)
            val channel =
                notificationManager?.getNotificationChannel(
                    "vehicle_info_notification_channel"
                )
            if (channel == null) {
                logger.warning("Vehicle info notification channel not found, recreating...")
                createNotificationChannel()
            }
        } catch (e: Exception) {
            logger.severe("Failed to check vehicle info notification channel: $e")
            createNotificationChannel()
        }
    }

    /**
     * Returns success both when all downloads finish and when there are no bikes. The Result
     * returned from inside withContext leaves the outer try directly.
     */
    override suspend fun doWork(): Result {
        return try {
            // Ensure notification channel exists before any foreground operations
            createNotificationChannel()

            if (!foregroundStarted) {
                try {
                    val foregroundInfo = buildForegroundInfo()
                    // setForeground suspends until the worker is promoted. If it throws, the
                    // download still proceeds without foreground status.
                    setForeground(foregroundInfo)
                    foregroundStarted = true
                    logger.info("Foreground service started successfully")
                } catch (e: Exception) {
                    logger.warning("Failed to start foreground service: $e")
                    // Continue anyway - the work can still complete
                    foregroundStarted = true
                }
            }

            logger.info("Starting enhanced vehicle info download work")

            // Steps run in order on the IO dispatcher: synchronize completes before vehicle infos
            // are fetched and stored, and the bike list is read only after both.
            return withContext(Dispatchers.IO) {
                // Synchronize bikes first
                bikeSynchronizer.synchronize()

                // Store vehicle info data in memory store
                inMemoryDataStore.store(vehicleInfoProvider.fetchVehicleInfos())

                val bikes = bikeRepository.getAllBikes()
                // An empty list ends the work as success rather than failure, so no retry is
                // scheduled for it.
                if (bikes.isEmpty()) {
                    logger.warning("No bikes available for vehicle info download")
                    return@withContext Result.success()
                }

                logger.info("Downloading vehicle info for ${bikes.size} bikes")

                // Download vehicle info for all bikes in parallel
                bikes.map { bike ->

                        async(Dispatchers.IO) {
                            // One coroutine runs per bike, so three bikes give three concurrent
                            // downloads. awaitAll rethrows the first failure, the scope then
                            // cancels the remaining downloads, and that exception reaches the
                            // handlers below.
                            vehicleInfoUseCase.downloadVehicleInfo(bike)
                        }
                    }
                    .awaitAll()

                Result.success()
            }
        } catch (e: CancellationException) {
            // Cancellation, including cancellation raised from the downloads, is reported as
            // retry, which WorkManager schedules with the backoff set in buildWorkRequest.
            logger.info("Vehicle info download work was cancelled, will retry")
            return Result.retry() // Let WorkManager retry instead of failing
        } catch (e: Exception) {
            // The branches differ only in the log text. Matching is a case-insensitive substring
            // test on the exception message, so a message that names one of these classes gets the
            // specific log line, while a null message falls through to the generic one.
            when {
                e.message?.contains("ForegroundServiceDidNotStartInTimeException", ignoreCase = true) ==
                    true -> {
                    logger.severe(
                        "Android 15 foreground service timeout: $e"
                    )
                }
                e.message?.contains("ForegroundServiceStartNotAllowedException", ignoreCase = true) ==
                    true -> {
                    logger.severe(
                        "Android 15 foreground service start not allowed: $e"
                    )
                }
                e.message?.contains("CannotPostForegroundServiceNotificationException", ignoreCase = true) ==
                    true -> {
                    logger.severe(
                        "Android 15 notification posting failed: $e"
                    )
                }
                else -> logger.severe("Vehicle info download work failed: $e")
            }
            // Every error other than cancellation ends as failure, which WorkManager does not
            // retry.
            return Result.failure()
        }
    }

    /**
     * Tries the full notification first and returns the fallback built from literal texts if
     * building it throws.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return try {
            // Ensure channel exists before creating notification
            createNotificationChannel()
            buildForegroundInfo()
        } catch (e: Exception) {
            logger.severe("Failed to create foreground info: $e")
            // Return a minimal fallback notification
            buildFallbackForegroundInfo()
        }
    }

    companion object {
        /**
         * Requires any connected network and leaves battery and charging unrestricted. Retry
         * delays grow exponentially from 10000 ms: about 10 s, then 20 s, then 40 s for successive
         * retries, up to WorkManager's maximum.
         */
        fun buildWorkRequest(): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<DownloadVehicleInfoWork>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    10000L,
                    TimeUnit.MILLISECONDS
                )
                .build()
    }
}
