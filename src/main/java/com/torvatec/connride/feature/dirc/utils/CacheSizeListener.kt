/*
 * Sets out callbacks that report removed and changed byte counts and per-entry size updates.
 */
package com.torvatec.connride.feature.dirc.utils

interface CacheSizeListener {
    fun onBytesRemoved(bytes: Long)
    fun onBytesChanged(bytes: Long)
    fun onEntryUpdated(key: String?, size: Int?)
}
