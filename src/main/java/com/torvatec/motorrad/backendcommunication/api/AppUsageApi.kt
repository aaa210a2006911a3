/*
 * App-usage reports: one report of this start (client, version, trial state, the customer's
 * hashed id), sent with the app's static credentials.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.network.api.NavigationRestApiClient
import com.torvatec.motorrad.backendcommunication.internal.utils.sha256
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageData
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageRequest
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.torvatec.motorrad.backendcommunication.internal.core.di.CLOUD_CONFIG
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Both properties have custom getters, so each read asks Koin again rather than holding a
 * reference; the object itself keeps no state between calls.
 */
object AppUsageApi : KoinComponent {
    /**
     * The cloud's config, registered in the DI under CLOUD_CONFIG; its app version is the app's
     * backend_app_version resource.
     */
    private val networkConfig: NetworkConfig get() = get(CLOUD_CONFIG)
    private val client: NavigationRestApiClient get() = get()

    fun getAppVersion(): String = networkConfig.getAppVersion()

    /** Emits the report's time stamp once the service took it (it answers 204); fails otherwise. */
    fun sendAppUsage(appUsageData: AppUsageData, bike: Bike?): Flow<Long> = flow {
        // The same time stamp goes into the request and is emitted, so the collector learns
        // exactly the deviceTimestamp the service received; the flow is cold, so nothing is sent
        // until it is collected, and each collection sends a new report.
        val now = System.currentTimeMillis()
        // An empty gcid gives no hashedUserId (null) rather than the hash of an empty string;
        // baseMap keeps only "JPN" and "KOR", so a German locale ("DEU") or one without a country
        // ("") is sent as "ROW".
        val request = AppUsageRequest(
            deviceTimestamp = now,
            clientOS = appUsageData.clientOS,
            clientVersion = appUsageData.clientVersion,
            clientId = appUsageData.clientId,
            trialPeriod = appUsageData.trialPeriod,
            hashedUserId = appUsageData.currentGcid.takeIf { it.isNotEmpty() }?.sha256(),
            baseMap = java.util.Locale.getDefault().isO3Country.let { if (it == "JPN" || it == "KOR") it else "ROW" },
        )
        // The report goes as a one-element list; a failed Result is rethrown here, so the
        // collector gets the exception instead of an emission.
        val response = client.sendAppUsageEvent(listOf(request)).getOrThrow()
        // Only 204 counts as taken: a 200 or a 202 also ends the flow with an HttpException
        // carrying the response.
        if (response.code() != 204) throw retrofit2.HttpException(response)
        emit(now)
    }
}
