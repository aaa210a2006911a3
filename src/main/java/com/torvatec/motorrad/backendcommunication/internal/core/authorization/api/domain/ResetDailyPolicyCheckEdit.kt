/*
 * A DataStore edit that stamps the daily policy check key with the current epoch milliseconds,
 * overwriting any earlier value.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences
import org.joda.time.DateTime

internal class ResetDailyPolicyCheckEdit: suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LoggedInUserRepository.dailyPolicyCheckKey] = DateTime.now().millis
    }
}
