/*
 * Runs a WorkManager background job that refreshes the customer login and records the time of the
 * last successful refresh. buildRequest schedules the job to repeat, only on a connected network.
 * WorkManager then calls doWork on a coroutine. doWork refreshes the login. A successful result
 * stores the current time and succeeds, while any other result or any exception retries until the
 * attempt limit is reached.
 */
package com.torvatec.connride.feature.dirc.domain

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.utils.extensions.createLogger
import org.joda.time.DateTime
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the token in regular intervals.
 *
 * Default interval is 25 days.
 */
class LoginRefreshWork(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    private val logger: Logger by createLogger("LoginRefreshWork")

    private val customerLoginUseCase: CustomerLoginUseCase by inject()
    private val loginPreferences: CustomerLoginUserRepository by inject()

    override suspend fun doWork(): Result {
        return try {
            withContext(Dispatchers.IO) {
                logger.info("Refresh user token")

                val result = awaitNextValue(customerLoginUseCase.refresh())

                if (result is HashedGcidResult.Success) {
                    // The time is stored as epoch milliseconds, and only after a successful result.
                    loginPreferences.saveLastLoginRefresh(DateTime.now().millis)
                    Result.success()
                } else {
                    logger.warning("Failed to refresh user token")
                    // runAttemptCount starts at 0, so a count of 4 still gives retry and a count
                    // of 5 gives failure.
                    if(runAttemptCount < 5) Result.retry() else Result.failure()
                }
            }
        } catch (e: Exception) {
            // Exceptions use the same attempt limit as an unsuccessful result.
            logger.warning("Failed to refresh user token: ${e.message}")
            if(runAttemptCount < 5) Result.retry() else Result.failure()
        }
    }

    companion object {
        fun buildRequest(
            repeatIntervalTime: Long = 25L,
            repeatIntervalTimeUnit: TimeUnit = TimeUnit.DAYS
        ): PeriodicWorkRequest {
            // The initial delay equals the interval, so with the defaults the first run comes 25
            // days after enqueueing, not at once.
            return PeriodicWorkRequestBuilder<LoginRefreshWork>(repeatIntervalTime, repeatIntervalTimeUnit)
                .setInitialDelay(repeatIntervalTime, repeatIntervalTimeUnit)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("login_refresh_worker")
                .build()
        }
    }
}
