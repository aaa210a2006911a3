/*
 * A DataStore edit that stores the given code verifier under its key, replacing any verifier saved
 * before.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveCodeVerifierEdit(private val codeVerifier: String) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LoggedInUserRepository.codeVerifierKey] = codeVerifier
    }
}
