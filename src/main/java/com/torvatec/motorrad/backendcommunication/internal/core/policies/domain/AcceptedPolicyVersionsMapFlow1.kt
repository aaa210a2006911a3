/*
 * Converts each Preferences snapshot from the upstream flow into a nullable String obtained with
 * the first accepted policy version key.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each accepted policy version.
 */
internal fun Flow<Preferences>.firstAcceptedPolicyVersionMap(): Flow<String?> = map {
    // Runs once per upstream snapshot, and a null result is emitted as is.
    it.b(PoliciesLocalDataSource.firstAcceptedPolicyVersionKey)
}
