/*
 * A DataStore edit that writes the hashed gcid. A null value is stored as an empty string, so the
 * key is always set afterwards.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveHashedGcidEdit(private val hashedGcid: String?) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LoggedInUserRepository.hashedGcidKey] = hashedGcid ?: ""
    }
}
