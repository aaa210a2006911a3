package com.torvatec.connride.navigation.component

import java.util.logging.Logger

/** The running navigation as a component: its location source can be refreshed, and listeners hear when it was. */
abstract class LocationNavigation : NavigationComponent() {

    fun interface LocationUpdateListener {
        fun onLocationUpdated()
    }

    protected val logger: Logger = Logger.getLogger(javaClass.simpleName)

    abstract fun addLocationUpdatedListener(listener: LocationUpdateListener)

    abstract fun removeLocationUpdatedListener(listener: LocationUpdateListener)

    abstract fun refreshLocationProvider()
}
