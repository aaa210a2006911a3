package com.torvatec.connride.mona.ui.launcher

import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveEvent
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.projection.MonaProjectionUseCase
import com.torvatec.connride.mona.projection.ProjectionState
import com.torvatec.connride.mona.wifi.WifiP2pState
import com.torvatec.connride.persistence.room.entity.Bike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The ViewModel of the Mona launcher screen. It starts and stops the projection.
 */
class MonaLauncherViewModel(
        private val res: Resources,
        private val monaProjection: MonaProjectionUseCase,
        private val monaSettings: MonaSettings,
        private val monaDevSettings: DeveloperRepository,
        activeBikeUseCase: ActiveBikeUseCase
) : ViewModel(), CoroutineScope {

    /**
     * Parent of every coroutine launched here, so cancelling it stops all of them at once.
     */
    private val job = Job()
    /**
     * Launched work runs on the Default dispatcher, not the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    /** `true` while a projection start is in progress. */

    private var isStartingProjection = false

    /** This describes the current state of the projection as defined by [ProjectionState]. */
    val projectionState: LiveData<ProjectionState> = monaProjection.state
    /** The name of the currently active bike. */
    val bikeName: LiveData<String> = activeBikeUseCase.observeActiveBike().map2 { activeBike: Bike? ->
        activeBike?.name ?: res.getString(MonaStringIds.bikeNameFallback)
    }

    /** General events indicating navigation has to happen. */
    val navigationEvents = LiveEvent<NavigationEvent>()

    override fun onCleared() {
        super.onCleared()
        // Cancels the parent job itself, so this scope cannot start new coroutines after the
        // ViewModel is cleared.
        coroutineContext.cancel()
    }

    /**
     * A user request stores the offline choice first and always starts with Wifi enabled.
     */
    fun requestProjection(activity: AppCompatActivity, offlineMode: Boolean) {
        monaSettings.isAutoEnableWifi = offlineMode
        startProjection(activity, true)
    }

    /** Checks whether the user has requested to be on the Offline Mode. */
    fun isOfflineModeEnabled(): Boolean = monaSettings.isAutoEnableWifi

    /** Check if Projection available*/
    fun isProjectionAvailable(): Boolean = monaSettings.showTutorialPopup || monaDevSettings.forceShowPairingTutorialPopup

    /**
     * Wifi is enabled here only when offline mode is stored as on.
     */
    fun startProjectionFromLaunch(activity: AppCompatActivity) {
        AppInfo.setTracking(false)
        startProjection(activity, monaSettings.isAutoEnableWifi)
    }

    private fun startProjection(activity: AppCompatActivity, enableWifi: Boolean) {
        logger.fine("startProjection, enableWifi=$enableWifi, isStartingProjection=$isStartingProjection")

        // Ignore start requests while a start is still in progress
        if (isStartingProjection) {
            return
        }

        // Set before launching so a second call arriving before the coroutine runs is dropped.
        isStartingProjection = true
        launch {
            // Tracked before the attempt, so it is counted even when the start fails.
            MonaAnalyticsMessage.sendMapModeTriggered(AnalyticsContext.startTrigger.value)
            try {
                val projectionState = monaProjection.startProjection(activity, enableWifi)
                logger.fine("startProjection returned '$projectionState'")
                if (projectionState is ProjectionState.Error) {
                    // A disabled Wifi leads to REQUEST_WIFI, any other error to CONNECTION_ERROR,
                    // and Paused to TIMEOUT. Other states emit no event.
                    if (projectionState.wifiState is WifiP2pState.Disabled) {
                        // Wifi was disabled. Offer the user to turn it on.
                        navigationEvents.setEvent(NavigationEvent.REQUEST_WIFI)
                    } else {
                        // Some other error occurred.
                        navigationEvents.setEvent(NavigationEvent.CONNECTION_ERROR)
                    }
                } else if (projectionState is ProjectionState.Paused) {
                    // Timeout occurred.
                    navigationEvents.setEvent(NavigationEvent.TIMEOUT)
                }
            } finally {
                logger.fine("startProjection finished")
                // Cleared in finally so that cancellation or an exception cannot leave every later
                // start ignored.
                isStartingProjection = false
            }
        }.invokeOnCompletion {
            // Also runs when the coroutine is cancelled before its body has started.
            isStartingProjection = false
        }
    }

    /** The projection should stop immediately. */
    fun stopProjection(activity: AppCompatActivity) {
        logger.fine("stopProjection")
        // Only the children are cancelled, not the job, so the scope can still start a projection
        // later. A cancelled start still clears its flag on completion.
        coroutineContext.cancelChildren()
        monaProjection.cancelProjection(activity)
    }

    enum class NavigationEvent {
        REQUEST_WIFI,
        TIMEOUT,
        CONNECTION_ERROR
    }
}
