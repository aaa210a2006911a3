/*
 * Maps each Preferences snapshot to a nullable String through a key that is built from the
 * caller's name, so one function serves any stored policy.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This method maps [Flow] from [Preferences] to [String]
 * @return [Flow] with each stored policy for the key [name].
 */
internal fun Flow<Preferences>.policyFromDataStoreMap(name:String): Flow<String?> = map {
    // stringPreferencesKey is called again for every snapshot, with the name fixed when the flow is
    // created.
    it[stringPreferencesKey(name)]
}
