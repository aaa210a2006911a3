/*
 * A DataStore edit that stores the given device code under its key, overwriting any previously
 * saved code.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveDeviceCodeEdit(private val code: String) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LoggedInUserRepository.deviceCodeKey] = code
    }
}
