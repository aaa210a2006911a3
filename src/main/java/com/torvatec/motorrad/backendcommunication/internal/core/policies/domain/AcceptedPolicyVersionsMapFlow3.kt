/*
 * Produces a cold flow that, for each collector, maps every Preferences snapshot to a String?
 * through the third accepted policy version key.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each accepted policy version.
 */
internal fun Flow<Preferences>.thirdAcceptedPolicyVersionMap(): Flow<String?> = map {
    // Called per snapshot, and its nullable result is passed on unchanged.
    it.b(PoliciesLocalDataSource.thirdAcceptedPolicyVersionKey)
}
