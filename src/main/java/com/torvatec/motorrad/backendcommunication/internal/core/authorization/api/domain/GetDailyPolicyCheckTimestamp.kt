/*
 * Reads the first preferences snapshot and returns the daily policy check timestamp, or null if
 * nothing is emitted or the key is unset.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun LoggedInUserRepository.getDailyPolicyCheckTimestamp(): Long? {
    return preferenceDataStore.data.firstOrNull()?.let { storedPreferences ->
        storedPreferences[LoggedInUserRepository.dailyPolicyCheckKey]
    }
}
