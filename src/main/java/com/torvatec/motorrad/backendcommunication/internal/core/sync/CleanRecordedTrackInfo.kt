/*
 * Returns RecordedTrack sync tracking to its starting point by setting the last-sync entry and the
 * upload and download success and failure counts to zero.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import kotlin.reflect.typeOf

internal fun CloudSettingsRepository.cleanRecordedTrackInfo(preferences: MutablePreferences) {
    // Keys are looked up by KType, and a null key means that entry is left as it was.
    getLastSyncKey(typeOf<RecordedTrack>())?.let {
        preferences[it] = 0L
    }
    getSuccessfulDownloadsKey(typeOf<RecordedTrack>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<RecordedTrack>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<RecordedTrack>())?.let {
        preferences[it] = 0
    }
    getFailedUploadsKey(typeOf<RecordedTrack>())?.let {
        preferences[it] = 0
    }
}
