package com.torvatec.connride.lin

/**
 * Reports the new status together with the connection it applies to.
 */
interface ConnectionStatusListener {

    /**
     * Called when the connection status changed.
     */
    fun onConnectionStatusChanged(status: LinConnectionStatus, connection: LinConnection?)
}
