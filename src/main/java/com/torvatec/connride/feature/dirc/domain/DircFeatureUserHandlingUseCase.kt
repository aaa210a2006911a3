/*
 * Erases a user's data in the cloud and then locally, or only locally. deleteAllDataForUser turns
 * off auto sync and the sync service, waits for the cloud delete result, and on NoData logs out,
 * clears the policy and starts a local reset. Local resets run as coroutines on a background scope
 * and return to the caller at once. Each reset turns auto sync off first and back on near its end.
 */
package com.torvatec.connride.feature.dirc.domain

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.DataFetchResult
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.data.DircFeatureDeleteUserDataRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class DircFeatureUserHandlingUseCase(
    private val client: AWSAppSyncClient,
    private val placeRepo: PlaceRepository,
    private val bikeRepo: BikeRepository2,
    private val recordedTrackRepo: RecordedTrackRepository,
    private val routeRepo: PlannedRouteRepository,
    private val syncRepo: DircSyncer,
    private val dircFeatureSettingsRepo: DircFeatureSettingsRepository,
    private val deleteDataRepo: DircFeatureDeleteUserDataRepository,
    private val customerLoginUseCase: CustomerLoginUseCase,
    private val customerLoginUserUseCase: CustomerLoginUserUseCase,
    private val deletedObjectRepository: DeletableObjectRepository
) : KoinComponent {

    /**
     * The scope below is built on this named job, so cancelling that job also cancels any reset
     * still running.
     */
    private val job: Job by inject("dircJob")

    private val scope = CoroutineScope(CoroutineDispatchers.backgroundDispatcher() + job)

    /**
     * Returns the cloud result unchanged; NoData counts as a finished erase, and any other result
     * leaves local data alone.
     */
    suspend fun deleteAllDataForUser(): DataFetchResult {
        DircFeatureUserHandlingLogger.logger.info("deleteAllDataForUser")
        // Sync is stopped before the cloud delete starts, so no upload runs while the data is
        // removed.
        syncRepo.setAutoSync(false)
        DircFeatureSynchronizationService.trigger(false)

        // Suspends until the repository emits its next value.
        val result = deleteDataRepo
            .deleteCompleteUserDataFromCloud()
            .awaitNextValue()

        // On failure auto sync is switched back on; on success local data is reset for a new user.
        if (result !is DataFetchResult.NoData) {
            syncRepo.setAutoSync(true)
            return result
        }

        // Reached only for NoData, so logout and local reset happen only after the cloud erase is
        // done.
        deleteDataIfDataWasErased()
        AnalyticsMessage.trackEraseCloudDataExecuted()
        return result
    }

    /**
     * Logout and policy clearing finish before the local reset is launched, and the reset runs
     * after this call returns.
     */
    suspend fun deleteDataIfDataWasErased() {
        customerLoginUseCase.logout()
        customerLoginUserUseCase.clearPolicy()
        prepareDataForNewUser()
    }

    /**
     * Returns at once; the work runs on the background scope.
     */
    fun deleteLocalData() {
        DircFeatureUserHandlingLogger.logger.info("deleteLocalData")
        scope.launch {
            syncRepo.setAutoSync(false)
            customerLoginUserUseCase.clearCustomerData()
            dircFeatureSettingsRepo.setEnabled(false)
            if (!client.h()) {
                client.c()
            }
            dircFeatureSettingsRepo.reset()
            // Every delete in this block passes false, matching the named deleteFromCloud argument
            // here.
            placeRepo.deleteAllPlaces(deleteFromCloud = false)
            bikeRepo.deleteBikes(false)
            routeRepo.deleteAllPlannedRoutes(false)
            deletedObjectRepository.clear()
            syncRepo.setAutoSync(true)
            // Runs after auto sync is back on, and only here, not in prepareDataForNewUser.
            syncRepo.clearPlannedTracks()
        }
    }

    /**
     * Unlike deleteLocalData, this clears places and bikes, prepares recorded and planned tracks
     * for a new user, and leaves planned tracks in the syncer as they are.
     */
    suspend fun prepareDataForNewUser() {
        DircFeatureUserHandlingLogger.logger.info("prepareDataForNewUser")
        scope.launch {
            syncRepo.setAutoSync(false)
            customerLoginUserUseCase.clearCustomerData()
            dircFeatureSettingsRepo.setEnabled(false)
            if (!client.h()) {
                client.c()
            }
            dircFeatureSettingsRepo.reset()
            placeRepo.clearPlaces()
            recordedTrackRepo.prepareTracksForNewUser()
            bikeRepo.clearBikes()
            routeRepo.preparePlannedTracksForNewUser()
            deletedObjectRepository.clear()
            syncRepo.setAutoSync(true)
        }
    }
}
