/*
 * Clears the PlannedRoute sync state in the passed MutablePreferences by writing zero to each of
 * the five keys the repository gives for that type.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import kotlin.reflect.typeOf

internal fun CloudSettingsRepository.cleanPlannedRouteInfo(preferences: MutablePreferences) {
    getLastSyncKey(typeOf<PlannedRoute>())?.let {
        preferences[it] = 0L
    }
    // The four counters are Int keys, so they take 0, not 0L.
    getSuccessfulDownloadsKey(typeOf<PlannedRoute>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<PlannedRoute>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<PlannedRoute>())?.let {
        preferences[it] = 0
    }
    getFailedUploadsKey(typeOf<PlannedRoute>())?.let {
        preferences[it] = 0
    }
}
