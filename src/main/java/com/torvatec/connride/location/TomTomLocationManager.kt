package com.torvatec.connride.location

import com.torvatec.connride.navigation.component.Positioning

class TomTomLocationManager : ILocationManager {
    override fun requestUpdates(provider: ILocationManager.Provider, interval: Long, minDistance: Float, listener: (LocationResult) -> Unit) {
        TODO("not implemented")
    }

    val component: Positioning.MapPositionListener
        get() = throw NullPointerException()

    override fun removeUpdates(listener: (LocationResult) -> Unit) {
        TODO("not implemented")
    }

    override fun requestSingleUpdate(provider: ILocationManager.Provider, listener: (LocationResult) -> Unit) {
        TODO("not implemented")
    }
}
