/*
 * Maps each Preferences snapshot to a nullable String for the local DPP accepted region key, and
 * leaves the upstream order and count unchanged.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each accepted region.
 */
internal fun Flow<Preferences>.localDppAcceptedRegionMap(): Flow<String?> = map {
    // A null result is emitted instead of being dropped.
    it.b(PoliciesLocalDataSource.localDppAcceptedRegionKey)
}
