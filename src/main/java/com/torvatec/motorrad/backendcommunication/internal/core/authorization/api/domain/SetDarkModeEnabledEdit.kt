/*
 * A DataStore edit that sets the dark mode flag to the given value, overwriting any stored
 * setting.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal class SetDarkModeEnabledEdit(private val isEnabled: Boolean) :
    suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(it: MutablePreferences) {
        it[LoggedInUserRepository.getDarkModeKey()] = isEnabled
    }
}
