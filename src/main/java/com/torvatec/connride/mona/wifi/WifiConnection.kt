/*
 * Wi-Fi link contract: listener registration, current state, and a suspending connect returning
 * the resulting state.
 */
package com.torvatec.connride.mona.wifi

interface WifiConnection {
    fun addListener(wifiStateListener: WifiStateListener)
    fun removeListener(wifiStateListener: WifiStateListener)
    val state: WifiP2pState
    suspend fun connect(forceReconnect: Boolean): WifiP2pState
}
