package com.torvatec.connride.location

/**
 * Sets out three kinds of location request: continuous updates, their removal by the same
 * listener, and a one-off fix, each reported as a LocationResult.
 */
interface ILocationManager {
    enum class Provider {
        GPS,
        NETWORK,
        PASSIVE
    }

    fun requestUpdates(provider: Provider, interval: Long, minDistance: Float, listener: (LocationResult) -> Unit)
    fun removeUpdates(listener: (LocationResult) -> Unit)
    fun requestSingleUpdate(provider: Provider, listener: (LocationResult) -> Unit)
}
