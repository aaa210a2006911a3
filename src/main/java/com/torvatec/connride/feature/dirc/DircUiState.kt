/*
 * Read-only LiveData view for the UI: enabled, active, connected and syncing flags, plus progress,
 * its maximum and a byte total.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData

interface DircUiState {
    fun observeEnabled(): LiveData<Boolean>

    fun observeActive(): LiveData<Boolean>

    fun observeConnected(): LiveData<Boolean>

    fun observeProgress(): LiveData<Int>

    fun observeMaxProgress(): LiveData<Int>

    fun observeTotalBytes(): LiveData<Long>

    fun observeSyncing(): LiveData<Boolean>
}
