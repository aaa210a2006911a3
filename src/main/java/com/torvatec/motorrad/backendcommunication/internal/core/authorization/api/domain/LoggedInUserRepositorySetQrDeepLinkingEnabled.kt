/*
 * Stores the given flag under the repository's QR deep linking key in preferences being edited.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyQrDeepLinkingEnabled(isEnabled: Boolean) {
    this[LoggedInUserRepository.getQrDeepLinkingKey()] = isEnabled
}
