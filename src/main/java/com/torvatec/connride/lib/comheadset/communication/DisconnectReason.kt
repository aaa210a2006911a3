/*
 * Names the reason codes of the BLE library's connection observer for the headset's log.
 */
package com.torvatec.connride.lib.comheadset.communication

import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * Matches the code against seven ConnectionObserver constants and returns the constant's name
 * without its REASON_ prefix; any other code gives UNKNOWN. If two constants shared one value, the
 * earlier branch would win.
 */
object DisconnectReason {
    fun describe(reason: Int): String = when (reason) {
        ConnectionObserver.REASON_SUCCESS -> "SUCCESS"
        ConnectionObserver.REASON_TERMINATE_LOCAL_HOST -> "TERMINATE_LOCAL_HOST"
        ConnectionObserver.REASON_TERMINATE_PEER_USER -> "TERMINATE_PEER_USER"
        ConnectionObserver.REASON_LINK_LOSS -> "LINK_LOSS"
        ConnectionObserver.REASON_NOT_SUPPORTED -> "NOT_SUPPORTED"
        ConnectionObserver.REASON_CANCELLED -> "CANCELLED"
        ConnectionObserver.REASON_TIMEOUT -> "TIMEOUT"
        else -> "UNKNOWN"
    }
}
