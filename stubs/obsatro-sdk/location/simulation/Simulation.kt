// Stand-in for the navigation SDK's simulated location provider
// (com.obsatro.sdk.location.simulation): moves along the given locations at the given speed, one
// fix a second on a timer thread.
package com.obsatro.sdk.location.simulation

import com.obsatro.sdk.location.BaseLocationProvider
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.location.simulation.strategy.SimulationStrategy
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

class SimulationLocationProvider private constructor(private val strategy: SimulationStrategy) : BaseLocationProvider() {
    private var timer: Timer? = null
    private var elapsedSeconds = 0

    override fun enable() {
        super.enable()
        if (timer == null) {
            timer = fixedRateTimer("simulation", daemon = true, period = 1000L) {
                strategy.locationAt(elapsedSeconds++)?.let { dispatch(it) } ?: cancel()
            }
        }
    }

    override fun disable() {
        super.disable()
        timer?.cancel()
        timer = null
    }

    companion object {
        fun create(strategy: SimulationStrategy): LocationProvider = SimulationLocationProvider(strategy)
    }
}
