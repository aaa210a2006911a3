package com.torvatec.connride.navigation.tomtom.go.routeRestore

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/** Restores the guided route after a restart; [clear] forgets it once the guidance ends. */
object RouteRestorer : KoinComponent {
    private val routeStore: RouteStore by inject()

    fun clear() {
        routeStore.clearRoute()
        routeStore.clearWaypoints()
    }
}
