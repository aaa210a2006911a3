/*
 * Wipes the sync statistics kept for RecordedTrackPicture in the caller's MutablePreferences,
 * writing 0L to the last-sync key and 0 to its four counters.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import kotlin.reflect.typeOf

/**
 * Writes go only into the given object, and this function does not persist them.
 */
internal fun CloudSettingsRepository.cleanRecordedTrackPictureInfo(preferences: MutablePreferences) {
    getLastSyncKey(typeOf<RecordedTrackPicture>())?.let {
        preferences[it] = 0L
    }
    getSuccessfulDownloadsKey(typeOf<RecordedTrackPicture>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<RecordedTrackPicture>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<RecordedTrackPicture>())?.let {
        preferences[it] = 0
    }
    getFailedUploadsKey(typeOf<RecordedTrackPicture>())?.let {
        preferences[it] = 0
    }
}
