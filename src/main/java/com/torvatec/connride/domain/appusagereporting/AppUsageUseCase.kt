/*
 * Builds an app-usage report for the active bike and sends it to the backend.
 */
package com.torvatec.connride.domain.appusagereporting

import bike.toBike
import com.torvatec.connride.data.BikeRepository
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.motorrad.backendcommunication.api.AppUsageApi
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class AppUsageUseCase(
    private val appUsageRepository: AppUsageRepository2,
    private val trialSettings: TrialSettings,
    private val bikeRepository: BikeRepository
) : org.koin.standalone.KoinComponent {

    private suspend fun createAppUsageData(): AppUsageData {
        return AppUsageData(
                "android",
                appUsageRepository.getInstanceId(),
                AppUsageApi.getAppVersion(),
                trialSettings.trialState() != TrialSettings.TrialState.UNRESTRICTED &&
                        trialSettings.trialState() != TrialSettings.TrialState.EXPIRED,
                BackendAuthApi.userShortInformation().map { it.gcid }.firstOrNull() ?: ""
        )
    }

    /**
     * When no bike is active, returns null before building or sending anything. Otherwise it
     * returns the data it sent.
     */
    suspend operator fun invoke() : AppUsageData? {
        val activeBike = bikeRepository.getActiveBike() ?: return null
        val appUsageData = createAppUsageData()
        // The empty collect runs the send flow to completion before the data is returned.
        AppUsageApi.sendAppUsage(appUsageData, activeBike.toBike()).collect()
        return appUsageData
    }
}
