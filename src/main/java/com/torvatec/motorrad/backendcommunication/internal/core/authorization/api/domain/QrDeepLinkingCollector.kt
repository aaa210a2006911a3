/*
 * Forwards each Preferences snapshot to a Boolean collector as the QR deep linking flag.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class QrDeepLinkingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unlike certificate pinning, an absent key means off: null short-circuits the && to
        // false, and otherwise the stored Boolean passes through unchanged.
        collector.emit(
            value[LoggedInUserRepository.qrDeepLinkingKey] != null &&
                requireNotNull(value[LoggedInUserRepository.qrDeepLinkingKey])
        )
    }
}
