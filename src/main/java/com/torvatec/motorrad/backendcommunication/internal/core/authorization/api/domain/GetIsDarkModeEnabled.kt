/*
 * Reads the dark mode preference once from the repository's preference store.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import kotlinx.coroutines.flow.firstOrNull

/**
 * This function returns the stored dark mode setting, or false if none is stored
 */
internal suspend fun LoggedInUserRepository.getIsDarkModeEnabled(): Boolean {
    // firstOrNull takes only the current snapshot, so callers must call again to see later
    // changes.
    return preferenceDataStore.data.firstOrNull()?.let { storedPreferences ->
        storedPreferences[LoggedInUserRepository.darkModeKey]
    } ?: false
}
