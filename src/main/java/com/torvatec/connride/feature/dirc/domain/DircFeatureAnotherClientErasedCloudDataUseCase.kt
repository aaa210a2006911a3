/*
 * Checks whether the cloud user data was last written by a different client than the one stored
 * locally, and records that as an erased-data flag in the login user repository. The suspend check
 * awaits one result from the cloud query and compares client ids taken through the repository. The
 * per-item check then treats an item as foreign when the ids differ or when that flag is already
 * set, so it depends on the flag state the suspend check leaves behind.
 */
package com.torvatec.connride.feature.dirc.domain

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.model.CloudUserActionResult
import com.torvatec.connride.feature.dirc.data.query.CloudUserActionFetcher
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.feature.dirc.domain.AnotherClientErasedCloudDataLogger.logger as erasedCloudDataLogger

class DircFeatureAnotherClientErasedCloudDataUseCase(
    val dircFeatureListUserDataTypeRepository: CloudUserActionFetcher,
    private val loginUserRepository: CustomerLoginUserRepository
) {

    /**
     * The result reports only whether the query succeeded: true on any success, even when the ids
     * match; false for every non-success result.
     */
    suspend fun checkIfAnotherClientHasErasedCloudData(): Boolean {
        val cloudUserActionResult = awaitNextValue(dircFeatureListUserDataTypeRepository.queryUserDataType())
        if (cloudUserActionResult is CloudUserActionResult.Success) {
            val clientId = loginUserRepository.getClientId()
            val cloudClientId = loginUserRepository.getClientIdOf(cloudUserActionResult.cloudUserAction)
            // With no local client id nothing is flagged, because there is nothing to compare
            // against.
            if (clientId != null && clientId != cloudClientId) {
                erasedCloudDataLogger.info("user data was erased")
                loginUserRepository.setUserDataErased(true)
            }
            return true
        } else {
            return false
        }
    }

    fun isOtherClientUserData(item: ListUserDataQuery.AsCloudUserAction): Boolean {
        val clientId = item.b()
        val localClientId = loginUserRepository.getClientId()
        // The && binds before the ||, so a set erased flag makes every item count as foreign,
        // whatever its value from item.b().
        return localClientId != null && localClientId != clientId || loginUserRepository.isUserDataErased()
    }
}
