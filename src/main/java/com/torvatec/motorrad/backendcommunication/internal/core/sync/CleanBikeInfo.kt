/*
 * Resets the sync bookkeeping for Bike inside the given MutablePreferences. It zeroes the
 * last-sync value and the four upload and download counters, and saves nothing itself.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlin.reflect.typeOf

internal fun CloudSettingsRepository.cleanBikeInfo(preferences: MutablePreferences) {
    // The last-sync key holds a Long, so it takes 0L.
    getLastSyncKey(typeOf<Bike>())?.let {
        preferences[it] = 0L
    }
    getSuccessfulDownloadsKey(typeOf<Bike>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<Bike>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<Bike>())?.let {
        preferences[it] = 0
    }
    getFailedUploadsKey(typeOf<Bike>())?.let {
        preferences[it] = 0
    }
}
