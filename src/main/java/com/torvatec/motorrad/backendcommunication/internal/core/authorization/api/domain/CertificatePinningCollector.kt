/*
 * Adapts a Boolean collector to take Preferences snapshots, emitting for each one whether
 * certificate pinning is on.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class CertificatePinningCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    /**
     * The || short-circuits, so requireNotNull runs only when the key is present: stored true
     * gives true, stored false gives false, and an absent key gives true.
     */
    override suspend fun emit(value: Preferences) {
        // Pinning stays enabled unless it was explicitly turned off
        collector.emit(
            value[LoggedInUserRepository.certificatePinningKey] == null ||
                requireNotNull(value[LoggedInUserRepository.certificatePinningKey])
        )
    }
}
