package com.torvatec.connride.network

import com.torvatec.connride.model.network.ConnectivityInfo

/**
 * Provides network connectivity information.
 */
interface NetworkMonitor {
    /**
     * @return The current network state.
     */
    fun getConnectionState(): ConnectivityInfo

    /**
     * Adds the listener for [ConnectivityInfo] updates.
     */
    fun addListener(listener: (ConnectivityInfo) -> Unit)

    /**
     * Removes the listener for [ConnectivityInfo] updates.
     */
    fun removeListener(listener: (ConnectivityInfo) -> Unit)
}
