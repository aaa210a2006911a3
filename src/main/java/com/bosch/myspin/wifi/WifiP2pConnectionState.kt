package com.bosch.myspin.wifi

/** The state of the Wi-Fi P2P connection to a head unit. */
enum class WifiP2pConnectionState {
    DISCOVERING, CONNECTING, CONNECTED, DISCONNECTED, DISABLED, ERROR, TIMEOUT
}
