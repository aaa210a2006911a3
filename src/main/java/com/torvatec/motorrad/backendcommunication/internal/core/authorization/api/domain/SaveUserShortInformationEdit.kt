/*
 * A DataStore edit that copies four fields of a UserShortInformation into their keys in a single
 * edit.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserShortInformation

internal class SaveUserShortInformationEdit(private val user: UserShortInformation):
    suspend (MutablePreferences) -> Unit {

    /**
     * Each null field is written as an empty string, so all four keys are written and any values
     * stored earlier are overwritten.
     */
    override suspend fun invoke(it: MutablePreferences) {
        it[LoggedInUserRepository.usernameKey] = user.name ?: ""
        it[LoggedInUserRepository.emailKey] = user.email ?: ""
        it[LoggedInUserRepository.homeMarketKey] = user.homeMarket ?: ""
        it[LoggedInUserRepository.correspondLanguageKey] = user.correspondLanguageISO ?: ""
    }
}
