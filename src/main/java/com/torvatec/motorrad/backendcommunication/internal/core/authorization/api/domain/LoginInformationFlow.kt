/*
 * Adapts a stream of stored preferences into a flow of LoginTokenInformation: every Preferences
 * snapshot that dataFlow emits becomes one value sent downstream. The three tokens pass through
 * repository.decryptTokenOf, while the expiry strings and gcid are forwarded as stored.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the stored preferences to [LoginTokenInformation], decrypting the stored tokens.
 *
 * @param dataFlow a {@link Flow < Preferences >} object
 * @param repository a {@link LoggedInUserRepository} object
 */
internal class LoginInformationFlow(private val dataFlow: Flow<Preferences>, private val repository: LoggedInUserRepository) : Flow<LoginTokenInformation> {

    /**
     *
     * @param collector a {@link FlowCollector} object
     */
    @Suppress("UnsafeCallOnNullableType")
    override suspend fun collect(collector: FlowCollector<LoginTokenInformation>) {
        // Reading starts only when a caller collects this flow, and each snapshot produces exactly
        // one emission, so unchanged snapshots repeat the same value.
        dataFlow.collect {
            // A missing key gives a null field, and the ?.run guard means decryptTokenOf is called
            // only for tokens that are present, never with null.
            collector.emit(
                LoginTokenInformation(
                    accessToken = it[LoggedInUserRepository.accessTokenKey]?.run { repository.decryptTokenOf(this) },
                    refreshToken = it[LoggedInUserRepository.refreshTokenKey]?.run { repository.decryptTokenOf(this) },
                    accessExpireDateTimeString = it[LoggedInUserRepository.accessExpireDateKey],
                    refreshExpireDateTimeString = it[LoggedInUserRepository.refreshExpireDateKey],
                    idToken = it[LoggedInUserRepository.idTokenKey]?.run { repository.decryptTokenOf(this) },
                    gcid = it[LoggedInUserRepository.gcidKey]
                )
            )
        }
    }
}
