package com.bosch.myspin.wifi

/** Why the Wi-Fi P2P connection went to [WifiP2pConnectionState.ERROR]. */
enum class WifiP2pConnectionError {
    DISCOVERY_NOT_STARTED, DISCOVERY_NOT_STOPPED, WRONG_PEER, CONNECT_ERROR, ADAPTER_BUSY
}
