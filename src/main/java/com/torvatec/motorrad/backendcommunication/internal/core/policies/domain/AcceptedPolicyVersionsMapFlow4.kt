/*
 * Gives a flow of nullable Strings, one per Preferences snapshot, each taken with the fourth
 * accepted policy version key of PoliciesLocalDataSource.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each accepted policy version.
 */
internal fun Flow<Preferences>.fourthAcceptedPolicyVersionMap(): Flow<String?> = map {
    // The mapping keeps upstream timing, so each new snapshot yields an emission.
    it.b(PoliciesLocalDataSource.fourthAcceptedPolicyVersionKey)
}
