/*
 * Zeroes the UserAction sync state in the supplied MutablePreferences: last sync, successful and
 * failed downloads, and successful and failed uploads.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.sync.UserAction
import kotlin.reflect.typeOf

internal fun CloudSettingsRepository.cleanUserActionInfo(preferences: MutablePreferences) {
    getLastSyncKey(typeOf<UserAction>())?.let {
        preferences[it] = 0L
    }
    getSuccessfulDownloadsKey(typeOf<UserAction>())?.let {
        preferences[it] = 0
    }
    getSuccessfulUploadsKey(typeOf<UserAction>())?.let {
        preferences[it] = 0
    }
    getFailedDownloadsKey(typeOf<UserAction>())?.let {
        preferences[it] = 0
    }
    // Failed uploads are reset last, but each write is independent, so the order does not change
    // the result.
    getFailedUploadsKey(typeOf<UserAction>())?.let {
        preferences[it] = 0
    }
}
