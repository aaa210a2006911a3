/*
 * Maps each Preferences snapshot to one LoginTokenInformation and forwards it to the wrapped
 * collector. The repository is used only to run decryptTokenOf on the three stored tokens.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLoginInformationCollector(
    private val collector: FlowCollector<LoginTokenInformation>,
    private val repository: LoggedInUserRepository
) : FlowCollector<Preferences> {
    /**
     * A missing key yields a null field without calling decryptTokenOf. An empty snapshot
     * therefore emits an object whose six values are all null.
     */
    override suspend fun emit(value: Preferences) {
        // Stored tokens are decrypted; expiry dates and the gcid are passed through as stored
        val loginInformation = LoginTokenInformation(
            value[LoggedInUserRepository.getAccessTokenKey()]?.let(repository::decryptTokenOf),
            value[LoggedInUserRepository.getRefreshTokenKey()]?.let(repository::decryptTokenOf),
            value[LoggedInUserRepository.getAccessExpireDateKey()],
            value[LoggedInUserRepository.getRefreshExpireDateKey()],
            value[LoggedInUserRepository.getIdTokenKey()]?.let(repository::decryptTokenOf),
            value[LoggedInUserRepository.getGcidKey()]
        )

        // Emission suspends until the downstream collector has handled the value.
        collector.emit(loginInformation)
    }
}
