/*
 * Registers or unregisters this device for notifications, as a WorkManager coroutine worker whose
 * repository comes from Koin. doWork reads the feature flag and the "should_unregister" input, and
 * handleRegistering makes the repository call on the IO dispatcher. Any exception that escapes is
 * logged and the work fails.
 */
package com.torvatec.connride.feature.notification.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.connride.utils.extensions.logSevere
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class RegisterWork(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val LOGGER by lazyLogger("RegisterWork")

    private val repository: NotificationRegistrationRepository by inject()

    companion object {}

    override suspend fun doWork(): Result {
        return try {
            val featureIsEnabled = FeatureAvailability.isEnabled(FeatureId.FIREBASE_NOTIFICATION)
            val shouldUnregister = inputData.getBoolean("should_unregister", false)
            handleRegistering(featureIsEnabled = featureIsEnabled, shouldUnregister = shouldUnregister)
        } catch (e: Exception) {
            LOGGER.logSevere(e) { "Failed to register/unregistered" }
            Result.failure()
        }
    }

    private suspend fun handleRegistering(featureIsEnabled: Boolean, shouldUnregister: Boolean): Result {
        return withContext(Dispatchers.IO) {
            try {
                // Registration happens only when the feature is enabled and no unregister was
                // asked for. Any other mix unregisters: enabled with should_unregister=true
                // unregisters.
                if (featureIsEnabled && !shouldUnregister) repository.register() else repository.unregister()
                Result.success()
            } catch (e: retrofit2.HttpException) {
                // We try to register the token again
                if (e.code() != 400 || !featureIsEnabled || shouldUnregister) return@withContext Result.failure()
                // The client id is cleared only on HTTP 400 while registering; any other status or
                // a failed unregister fails at once with no new attempt.
                repository.clearClientId()
                // The work reports success only if this second register succeeds.
                if (repository.register().isSuccess) Result.success() else Result.failure()
            }
        }
    }
}
