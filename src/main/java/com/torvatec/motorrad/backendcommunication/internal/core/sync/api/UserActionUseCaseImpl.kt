/*
 * Checks the cloud's user-action log for an "eraseCloudData" action since the last stored
 * timestamp, advancing that timestamp after each successful fetch. It also fetches the action list
 * with no start time as a nullable value.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.internal.utils.LogUtils
import com.torvatec.motorrad.backendcommunication.models.sync.UserActionList
import java.util.logging.Logger
import kotlinx.coroutines.flow.first

class UserActionUseCaseImpl(
    private val cloudSettingsRepository: CloudSyncRepository,
    private val client: RestApiClient,
) : UserActionUseCase {

    val logger: Logger by LogUtils.lazyLogger("UserActionUseCaseImpl")

    override suspend fun checkIfCloudDataErased(): Result<Boolean> {
        logger.info("start check cloud data erased")
        val dateToCheck = cloudSettingsRepository.userActionsTimestampFlow().first()
        // A stored value of zero or less means no earlier check, so the window starts now: 0
        // becomes the current epoch millis.
        val fromDate = if (dateToCheck > 0) dateToCheck else System.currentTimeMillis()
        val userActionsResult = client.getUserActions(from = fromDate)
        val checkResult = kotlin.runCatching{
            val response = userActionsResult.getOrThrow()
            // The timestamp is saved only after a successful response, so a failed call leaves the
            // next check starting from the same point.
            cloudSettingsRepository.saveUserActionsTimestamp(response.startedAt)
            response.items.any { action -> action.action == "eraseCloudData" }
        }
        // Failures are logged and returned inside the Result rather than thrown.
        checkResult.exceptionOrNull()?.also {
            logger.warning("Failed to get eraseCloudData user action because of: $it")
        }
        return checkResult
    }

    suspend fun getUserActions(): UserActionList? = client.getUserActions()
        .onSuccess {
            logger.info("User actions retrieved successfully")
        }
        .onFailure {
            logger.warning("Failed to retrieve user actions because of: $it")
        }
        .getOrNull()
}
