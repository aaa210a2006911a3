/*
 * Deletes all cloud data through the API and reports the outcome by logging, returning the API's
 * result string or null on failure.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.concurrent.CancellationException

internal class DeleteCloudDataUseCase(private val awsApi: AwsApi) {

    private val logger by LoggerFactory.createLazyLogger("DeleteCloudDataUseCase")

    suspend operator fun invoke(): String? {
        val result = try {
            Result.success(awsApi.deleteAllData())
        } catch (e: CancellationException) {
            // Cancellation must propagate instead of being wrapped as a failure
            throw e
        } catch (e: Exception) {
            // Any other exception becomes a failure that is logged and turned into a null return,
            // so callers never see the exception.
            Result.failure(e)
        }
        return result.onSuccess {
            logger.info("All cloud data deleted successfully")
        }.onFailure {
            logger.warning("Failed to delete all cloud data because of: $it")
        }.getOrNull()
    }
}
