/*
 * Reads one preferences snapshot and returns the QR deep linking flag; no emission or an unset key
 * yields false.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun LoggedInUserRepository.getIsQrDeepLinkingEnabled(): Boolean {
    return preferenceDataStore.data.firstOrNull()?.let { storedPreferences ->
        storedPreferences[LoggedInUserRepository.qrDeepLinkingKey]
    } ?: false
}
