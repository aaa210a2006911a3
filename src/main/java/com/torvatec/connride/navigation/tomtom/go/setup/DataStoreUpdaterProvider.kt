package com.torvatec.connride.navigation.tomtom.go.setup

import com.obsatro.sdk.datamanagement.datastore.UpdatableDataStore
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.navigation.TomTomNavigation

/** Gives the updater of the map data store (online tiles or onboard maps) that runs while a route is guided. */
class DataStoreUpdaterProvider(
    private val locationProvider: LocationProvider,
    private val navigation: TomTomNavigation,
    private val dataStore: UpdatableDataStore?
) {
    class Updater(private val dataStore: UpdatableDataStore) {
        fun start() = dataStore.startUpdates()
        fun stop() = dataStore.stopUpdates()
    }

    private val updater = dataStore?.let { Updater(it) }

    fun updater(): Updater? = updater
}
