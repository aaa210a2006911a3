package com.torvatec.connride.mona.projection

import com.torvatec.connride.mona.wifi.WifiP2pState

/**
 * The state of the projection to the bike display as [MonaProjectionUseCase] reports it.
 */
sealed class ProjectionState {
    object Connecting : ProjectionState()
    object Connected : ProjectionState()
    object Disconnected : ProjectionState()
    object Paused : ProjectionState()

    /** The Wi-Fi link failed in [wifiState]. */
    data class Error(val wifiState: WifiP2pState) : ProjectionState()
}
