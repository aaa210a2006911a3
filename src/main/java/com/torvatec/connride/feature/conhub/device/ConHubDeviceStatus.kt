/*
 * Lists the four connection stages of a ConHub device, with a lookup that turns a stored ordinal
 * back into a stage.
 */
package com.torvatec.connride.feature.conhub.device

enum class ConHubDeviceStatus {
    SCANNED, PAIRED, CONNECTING, CONNECTED;

    companion object {
        // Out-of-range ordinals fall back to PAIRED
        fun fromOrdinal(i: Int): ConHubDeviceStatus {
            return when {
                i in values().indices -> values()[i]
                else                  -> PAIRED
            }
        }
    }
}
