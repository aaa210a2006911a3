/*
 * Lists the connection states of a Bluetooth headset, from scanned through failed, plus UNKNOWN.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Bluetooth headset connection status
 */
public enum class ComConnectionStatus {
    SCANNED,
    PAIRED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    FAILED,
    UNKNOWN
}
