package com.bosch.myspin.wifi

/** Told of the events of a [WifiP2pConnector]. */
interface WifiP2pConnectorCallback {
    /** The Wi-Fi P2P framework closed the connector's channel. */
    fun onWifiP2pConnectionClosed()

    /** The connector is ready; [deviceName] is this phone's Wi-Fi P2P name. */
    fun onWifiP2pConnectionInitialized(deviceName: String)

    /** The connection state changed; [error] is set with [WifiP2pConnectionState.ERROR]. */
    fun onWifiP2pConnectionStateChanged(state: WifiP2pConnectionState, error: WifiP2pConnectionError?)
}
