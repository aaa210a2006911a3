/*
 * Callback through which Wi-Fi components push each new WifiP2pState.
 */
package com.torvatec.connride.mona.wifi

interface WifiStateListener {
    fun onStateChanged(state: WifiP2pState)
}
