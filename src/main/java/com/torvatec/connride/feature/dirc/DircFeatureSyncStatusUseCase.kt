/*
 * Builds DIRC sync LiveData streams that each depend on the DIRC feature toggle. Every stream uses
 * switchMap on the toggle: when it is true the source is built from objects resolved through Koin,
 * otherwise a constant fallback is used. distinctUntilChanged drops repeated values. syncStatus
 * combines isSyncing with login, network and file-count sources into one SyncStatus.
 */
package com.torvatec.connride.feature.dirc

import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.combineLatest6
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.switchMap
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class DircFeatureSyncStatusUseCase(featureEnabledUseCase: FeatureToggleCache, networkRepository: NetworkConnectivityProvider) : KoinComponent {

    val querying = featureEnabledUseCase.observeFeature(FeatureId.DIRC).switchMap {
        if (it == true) {
            // Resolved from Koin each time the toggle turns true, not once at construction.
            get<DircUiState>().observeActive()
        } else {
            LiveDataFactory.newLiveDataWithValue(false)
        }
    }.distinctUntilChanged()

    val downloadingFiles = featureEnabledUseCase.observeFeature(FeatureId.DIRC).switchMap {
        if (it == true) {
            get<DircUiState>().observeEnabled()
        } else {
            LiveDataFactory.newLiveDataWithValue(false)
        }
    }.distinctUntilChanged()

    /**
     * True when any of the enabled, connected or active flags is true; a null flag counts as
     * false.
     */
    private val isSyncing = featureEnabledUseCase.observeFeature(FeatureId.DIRC).switchMap {
        if (it == true) {
            val dircUiState = get<DircUiState>()
            dircUiState.observeEnabled().combineLatest3(dircUiState.observeConnected(), dircUiState.observeActive()) { enabled, connected, active ->
                val enabledValue = enabled == true
                val connectedValue = connected == true
                val activeValue = active == true
                enabledValue || connectedValue || activeValue
            }

        } else {
            LiveDataFactory.newLiveDataWithValue(false)
        }
    }.distinctUntilChanged()

    /**
     * Checks run in order: logged out, syncing, error, pending, completed. For example, syncing
     * true with no network gives SYNCING, because that check comes before the error check.
     */
    val syncStatus = featureEnabledUseCase.observeFeature(FeatureId.DIRC).switchMap {
        if (it == true) {
            isSyncing.combineLatest6(get<DircLoginStore>().observeLoginStatus(),
                    networkRepository.observeNetworkInfo(), get<DircLoginStore>().observeLoggedIn(),
                    get<DircListSource>().observeCount(), get<DircUiState>().observeSyncing())
            { syncing, loggingIn, connectivity, loggedIn, totalFiles, appFileDownloading ->
                if (loggingIn == LoginStatusUseCase.LoginStatus.LOGGED_OUT && loggedIn == false) {
                    // Requires both the login status LOGGED_OUT and loggedIn false; either alone
                    // falls through to the next checks.
                    SyncStatus.LOGGED_OUT
                } else if (syncing == true) {
                    SyncStatus.SYNCING
                } else if ((connectivity != null && !connectivity.isConnectedOrConnecting || (loggedIn == true || appFileDownloading == true))) {
                    // Reached when connectivity is non-null and neither connected nor connecting,
                    // or when loggedIn or appFileDownloading is true. A null connectivity alone
                    // does not cause an error.
                    SyncStatus.SYNC_ERROR
                } else {
                    // A null or zero count gives SYNC_COMPLETED; one or more gives SYNC_PENDING.
                    if (totalFiles != null && totalFiles > 0) {
                        SyncStatus.SYNC_PENDING
                    } else {
                        SyncStatus.SYNC_COMPLETED
                    }
                }
            }
        } else {
            // With the feature off, the status is fixed at LOGGED_OUT.
            LiveDataFactory.newLiveDataWithValue(SyncStatus.LOGGED_OUT)
        }
    }.distinctUntilChanged()

    val trackIdOfLastDownloadedFile = featureEnabledUseCase.observeFeature(FeatureId.DIRC).switchMap {
        if (it == true) {
            get<DircUiState>().observeTotalBytes()
        } else {
            // With the feature off, -1L is emitted; otherwise the value comes from
            // observeTotalBytes.
            LiveDataFactory.newLiveDataWithValue(-1L)
        }
    }.distinctUntilChanged()
}
