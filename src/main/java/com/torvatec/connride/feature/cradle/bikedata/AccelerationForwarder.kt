/*
 * Listens to BikeDataStore and forwards each accepted sample to BikeDataFunnel as cradle data. It
 * adds a longitudinal acceleration computed from consecutive speeds, and forwarded samples are at
 * least 500 ms apart. A null sample clears the stored speed and timestamp and marks cradle data
 * unavailable.
 */
package com.torvatec.connride.feature.cradle.bikedata

import WelviTix.MotorbikeDataUtil
import com.torvatec.connride.engine.icc.service.BikeDataFunnel
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.utils.extensions.toMotorbikeData

@ExperimentalUnsignedTypes
class AccelerationForwarder {
    private var previousSpeed: Float? = null
    private var lastTimestamp: Long? = null

    private val listener = BikeDataStore.BikeDataListener { bikeData ->
        if (bikeData == null) {
            previousSpeed = null
            lastTimestamp = null
            BikeDataFunnel.setCradleDataAvailable(false)
        } else {
            // Skip data arriving less than 500 ms after the last forwarded one
            if (bikeData.timestamp < (lastTimestamp ?: 0L) + 500) {
                return@BikeDataListener
            }

            BikeDataFunnel.setCradleDataAvailable(true)

            val motorbikeData = bikeData.toMotorbikeData()
            // The acceleration is computed before lastTimestamp advances below, so the time
            // difference spans the previous forwarded sample and this one.
            computeLongitudinalAcceleration(bikeData)?.let { acceleration ->
                MotorbikeDataUtil.setFloat(motorbikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_ACCELERATIONLONGITUDINAL, acceleration)
            }
            lastTimestamp = bikeData.timestamp

            BikeDataFunnel.onBikeData(motorbikeData, BikeDataFunnel.BikeDataSource.CRADLE)
        }
    }

    init {
        BikeDataStore.addListener(listener)
    }

    /**
     * Longitudinal acceleration in g, derived from the speed change since the last forwarded sample.
     */
    private fun computeLongitudinalAcceleration(bikeData: BikeData): Float? {
        val prevVehicleSpeed = previousSpeed
        var result: Float? = null
        // A missing speed breaks the chain, so the next sample with a speed only seeds
        // previousSpeed and yields no acceleration.
        if (bikeData.vehicleSpeedMetersPerSecond == null) previousSpeed = null
        bikeData.vehicleSpeedMetersPerSecond?.let { vehicleSpeed ->
            if (prevVehicleSpeed != null) {
                val timeDiff = bikeData.timestamp - (lastTimestamp ?: return null)

                // Because of the 500 ms throttle the difference is at least 500 ms here. Gaps of
                // 2000 ms or more yield null but still store the new speed. Example: 10 to 12 m/s
                // over 1000 ms gives (2 / 1.0) / 9.81 ≈ 0.204 g.
                if (timeDiff < 2000) {
                    result = (((vehicleSpeed - prevVehicleSpeed) / (timeDiff / 1_000.0f)) / 9.81f)
                }
            }

            previousSpeed = vehicleSpeed
        }

        return result
    }
}
