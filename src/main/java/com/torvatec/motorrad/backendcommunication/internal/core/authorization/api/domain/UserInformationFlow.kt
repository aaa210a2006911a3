/*
 * Turns each Preferences snapshot from dataFlow into a UserShortInformation holding the stored
 * username, email, home market, correspondence language and gcid, and emits it downstream as each
 * snapshot arrives.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserShortInformation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserInformationFlow(
    private val dataFlow: Flow<Preferences>
) : Flow<UserShortInformation> {

    @Suppress("UnsafeCallOnNullableType")
    override suspend fun collect(collector: FlowCollector<UserShortInformation>) {
        // Nothing is decrypted or defaulted here: any absent key becomes a null field, so an empty
        // store emits an object with every field null.
        dataFlow.collect {
            collector.emit(
                UserShortInformation(
                    username = it[LoggedInUserRepository.usernameKey],
                    email = it[LoggedInUserRepository.emailKey],
                    homeMarket = it[LoggedInUserRepository.homeMarketKey],
                    correspondLanguageISO = it[LoggedInUserRepository.correspondLanguageKey],
                    gcid = it[LoggedInUserRepository.gcidKey]
                )
            )
        }
    }
}
