/*
 * Reads and writes a single client id string in a preferences DataStore.
 */
package com.torvatec.motorrad.backendcommunication.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.firstOrNull

internal class ClientIdDataStoreManager(
    private val dataStore: DataStore<Preferences>,
) {
    private val clientIdKey = stringPreferencesKey("client_id")

    suspend fun getClientId(): String? {
        // Takes only the first emitted snapshot and returns null when the key was never stored.
        return dataStore.data.firstOrNull()?.get(clientIdKey)
    }

    suspend fun setClientId(clientId: String) {
        // edit suspends until the new value has been written to storage.
        dataStore.edit {
            it[clientIdKey] = clientId
        }
    }
}
