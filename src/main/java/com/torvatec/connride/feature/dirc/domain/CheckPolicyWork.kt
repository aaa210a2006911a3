/*
 * Runs the policy-version check as periodic background work: buildRequest describes a daily job
 * that runs only while a network connection is available, and each run calls the policy checker on
 * the IO dispatcher. The checker is resolved lazily from the dependency container on first use, so
 * constructing the worker does not touch it.
 */
package com.torvatec.connride.feature.dirc.domain

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import com.torvatec.connride.feature.dirc.PolicyChecker
import com.torvatec.connride.utils.extensions.lazyLogger
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckPolicyWork(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), org.koin.standalone.KoinComponent {

    // Resolved lazily from the root scope of the dependency container
    private val policyChecker: PolicyChecker by lazy {
        getKoin().get<PolicyChecker>()
    }
    private val logger: Logger by lazyLogger("CheckPolicyWork")

    override suspend fun doWork(): Result {
        return try {
            withContext(Dispatchers.IO) {
                logger.info("start policy check from work manager")
                policyChecker.checkIfPolicyVersionIsValid()
                Result.success()
            }
        } catch (exception: Exception) {
            logger.warning("policy check failed from work manager")
            // Failures are also reported as success, so WorkManager schedules no retry and the
            // next attempt comes with the next daily period.
            Result.success()
        }
    }

    companion object {
        fun buildRequest(): PeriodicWorkRequest {
            val constraints = Constraints.Builder().apply {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build()

            return PeriodicWorkRequestBuilder<CheckPolicyWork>(1, TimeUnit.DAYS).apply {
                setConstraints(constraints)
                // DircFeature checks at login itself; the work's first check comes a day later.
                setInitialDelay(1, TimeUnit.DAYS)
                // The tag lets callers look up or cancel this work by name.
                addTag("CheckPolicyWork")
            }.build()
        }
    }
}
