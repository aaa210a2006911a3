/*
 * Reads one preferences snapshot and returns the certificate pinning flag, which defaults to true
 * when nothing is emitted or the flag is unset.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun LoggedInUserRepository.getIsCertificatePinningEnabled(): Boolean {
    return preferenceDataStore.data.firstOrNull()?.let { storedPreferences ->
        storedPreferences[LoggedInUserRepository.certificatePinningKey]
    } ?: true
}
