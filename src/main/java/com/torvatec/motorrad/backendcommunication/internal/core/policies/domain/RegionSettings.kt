/*
 * Keeps the selected Region in a Preferences DataStore as its name, reading it on demand and
 * writing it in the background.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RegionSettings(
    private val regionDataStore: DataStore<Preferences>,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later saveRegion calls
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * getRegion turns this string back with valueOf, which throws if the string matches no
     * constant.
     */
    private val regionKey = stringPreferencesKey("region")

    // Falls back to EMEA when no region has been stored yet
    suspend fun getRegion() =
        regionDataStore
            .data
            .map { it[regionKey]?.let { Region.valueOf(it) } ?: Region.EMEA }
            .first()

    fun saveRegion(region: Region) {
        // This returns before the write finishes, so a getRegion call right after may still read
        // the old value.
        scope.launch {
            regionDataStore.edit {
                it[regionKey] = region.name
            }
        }
    }
}
