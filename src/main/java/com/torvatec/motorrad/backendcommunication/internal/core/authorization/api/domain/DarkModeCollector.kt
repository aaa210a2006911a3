/*
 * Forwards each Preferences snapshot to a Boolean collector as the dark mode flag, which defaults
 * to false.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class DarkModeCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // The && short-circuits, so requireNotNull is reached only for a stored value, and an
        // absent key yields false.
        collector.emit(
            value[LoggedInUserRepository.darkModeKey] != null &&
                requireNotNull(value[LoggedInUserRepository.darkModeKey])
        )
    }
}
