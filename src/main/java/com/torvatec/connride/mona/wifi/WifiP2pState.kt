/*
 * Lists the states a Wi-Fi connection attempt reports to listeners and returns from connect calls.
 * All of them except ErrorState are singletons, so those compare by identity, while ErrorState
 * carries an optional error.
 */
package com.torvatec.connride.mona.wifi

import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionError

sealed class WifiP2pState {
    object Enabled : WifiP2pState()
    object Disabled : WifiP2pState()
    object Connecting : WifiP2pState()
    object Connected : WifiP2pState()
    object Disconnected : WifiP2pState()
    object WrongEndpoint : WifiP2pState()
    object Timeout : WifiP2pState()
    object NoPinProvided : WifiP2pState()
    object ClusterError : WifiP2pState()
    class ErrorState(val error: MySpinWifiP2pConnectionError? = null) : WifiP2pState()

    /**
     * Gives each singleton its own name; an ErrorState without an error prints as "Error (null)".
     */
    override fun toString(): String {
        return when (this) {
            Enabled -> "Enabled"
            Disabled -> "Disabled"
            Connecting -> "Connecting"
            Connected -> "Connected"
            Disconnected -> "Disconnected"
            WrongEndpoint -> "WrongEndpoint"
            Timeout -> "Timeout"
            NoPinProvided -> "NoPinProvided"
            ClusterError -> "ClusterError"
            is ErrorState -> "Error ($error)"
        }
    }
}
