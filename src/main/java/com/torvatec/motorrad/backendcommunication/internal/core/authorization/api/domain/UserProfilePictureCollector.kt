/*
 * Wraps a downstream collector so that each Preferences snapshot is forwarded as a pair of the
 * stored user picture string and its last-updated Long.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class UserProfilePictureCollector(
    private val collector: FlowCollector<Pair<String, Long>>
) : FlowCollector<Preferences> {

    @Suppress("UnsafeCallOnNullableType")
    override suspend fun emit(value: Preferences) {
        // Absent values get defaults instead of nulls: a missing picture becomes "" and a missing
        // timestamp becomes 0L.
        collector.emit(
            Pair(
                value[LoggedInUserRepository.userPictureKey].orEmpty(),
                value[LoggedInUserRepository.userPictureLastUpdatedKey] ?: 0L
            )
        )
    }
}
