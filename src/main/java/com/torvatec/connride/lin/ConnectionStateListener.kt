package com.torvatec.connride.lin

/**
 * Boolean-only counterpart to ConnectionStatusListener: no CONNECTING state, no connection
 * identity.
 */
interface ConnectionStateListener {

    /**
     * Called when the connection state changed.
     */
    fun onConnectionStateChanged(connected: Boolean)
}
