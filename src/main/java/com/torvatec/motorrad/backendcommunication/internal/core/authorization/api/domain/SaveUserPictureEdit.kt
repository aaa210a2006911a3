/*
 * A DataStore edit that writes the user picture url and its update timestamp in one edit. A null
 * url is stored as an empty string.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveUserPictureEdit(private val url: String?, private val updated: Long) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LoggedInUserRepository.userPictureKey] = url ?: ""
        preferences[LoggedInUserRepository.userPictureLastUpdatedKey] = updated
    }
}
