/*
 * Converts every Preferences value emitted upstream into the nullable String that the second
 * accepted policy version key yields, one output per input.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each accepted policy version.
 */
internal fun Flow<Preferences>.secondAcceptedPolicyVersionMap(): Flow<String?> = map {
    // No filtering happens, so repeated snapshots give repeated emissions, nulls included.
    it.b(PoliciesLocalDataSource.secondAcceptedPolicyVersionKey)
}
