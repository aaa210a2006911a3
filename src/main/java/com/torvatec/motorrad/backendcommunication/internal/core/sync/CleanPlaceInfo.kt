/*
 * Zeroes every sync record kept for Place in the caller's MutablePreferences, so the next read
 * finds no prior sync and empty success and failure counts.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import kotlin.reflect.typeOf

internal fun CloudSettingsRepository.cleanPlaceInfo(preferences: MutablePreferences) {
    // A getter that returns null makes its entry get skipped instead of written.
    getLastSyncKey(typeOf<Place>())?.let {
        preferences[it] = 0L
    }
    getSuccessfulDownloadsKey(typeOf<Place>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<Place>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<Place>())?.let {
        preferences[it] = 0
    }
    getFailedUploadsKey(typeOf<Place>())?.let {
        preferences[it] = 0
    }
}
