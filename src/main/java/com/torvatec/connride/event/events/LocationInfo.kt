/*
 * Wraps a map position as the payload of location-update events and derives speed and speed-limit
 * values from it. The companion reads the latest EVENT_TYPE_LOCATION_UPDATED event from EventBus.
 * It returns the position, street name and speed, falling back to GeoPosition.INVALID, an empty
 * string or 0 km/h when no such event exists. A speed set from outside is used only while
 * needsRecalculation is false, which depends on whether this is the navigator app, whether routing
 * is on and whether a simulation is running.
 */
package com.torvatec.connride.event.events

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapPosition

/**
 * This class contains information about the current user's location.
 */
class LocationInfo(position: MapPosition) {
    var mapPosition: MapPosition = position
    /**
     * Speed set through setSpeed; while null, getSpeed always derives the speed from mapPosition.
     */
    private var speed: Speed? = null

    private fun computeSpeedLimit(): Speed {
        val speedLimit = mapPosition.speedLimit
        // If no positional data is available, the speedLimit will always be invalid.
        return when {
            // E.g. a valid position with limit 50 gives 50 km/h, a valid one with NaN gives -1
            // km/h, and an invalid one gives 0 km/h.
            mapPosition.isValid ->
                // The map has no value for the speed limit -> NaN
                when {
                    java.lang.Float.isNaN(speedLimit) -> Speed.factory.ofKmh(-1.0)
                    else -> Speed.factory.ofKmh(speedLimit)
                }

            // default case; no position means no speed.
            else -> Speed.factory.ofKmh(0.0)
        }
    }

    private fun needsRecalculation(): Boolean {
        val isRoutingEnabled = Navigator.getConnectionStatus()
        val isUspcApp = WelviTixApplication.requireInstance().isNavigatorApp

        // Cases: another app without simulation gives false; the navigator app with routing gives
        // false; the navigator app without routing, or another app in simulation, gives true.
        if (!isUspcApp && !NavigationInfo.isSimulation()) {
            // Neither the navigator app nor a running simulation
            return false
        }

        if (isUspcApp && isRoutingEnabled) {
            // Navigator app with routing enabled
            return false
        }

        // All other cases, we assume we have to calculate
        return true
    }

    fun getSpeed(): Speed {
        val speed = this.speed
        return when {
            // mapPosition.speed is read as metres per second; the derived value is not stored
            // back, so it is recomputed on every call while recalculation is needed.
            speed == null || needsRecalculation() -> {
                when {
                    mapPosition.hasSpeed() -> {
                        Speed.factory.fromMetersPerSecond(mapPosition.speed)
                    }
                    else -> {
                        Speed.factory.ofKmh(0)
                    }
                }
            }

            else -> speed
        }
    }

    fun setSpeed(speed: Speed?) {
        this.speed = speed
    }

    companion object {

        @JvmStatic
        fun getLocationInfo(): LocationInfo? {
            return LocationInfo.fromEvent(EventBus.latest(EventType.EVENT_TYPE_LOCATION_UPDATED))
        }

        @JvmStatic
        fun fromEvent(event: Event?): LocationInfo? {
            // Only a null event yields null; if the event's data is not a LocationInfo, the cast
            // throws.
            return event?.let { it.data as LocationInfo }
        }

        fun currentPosition(): GeoPosition = getCurrentPosition()

        @JvmStatic
        fun getCurrentPosition(): GeoPosition {
            val locationData = LocationInfo.getLocationInfo()
            // The MapPosition itself is returned as the GeoPosition.
            return if (locationData == null) GeoPosition.INVALID else locationData.mapPosition
        }

        @JvmStatic
        fun getCurrentStreetName(): String {
            val locationData = LocationInfo.getLocationInfo()
            // An invalid position gives an empty name even when location info exists.
            return if (locationData == null || !locationData.mapPosition.isValid)
                ""
            else
                locationData.mapPosition.streetName
        }

        @JvmStatic
        fun getCurrentSpeed(): Speed {
            val locationData = LocationInfo.getLocationInfo()
            return if (locationData == null)
                Speed.factory.ofKmh(0)
            else
                locationData.getSpeed()
        }

        @JvmStatic
        fun getCurrentSpeedOrZero(): Speed {
            val locationData = LocationInfo.getLocationInfo()
            // Unlike getCurrentSpeed, this returns computeSpeedLimit, so a valid position can give
            // -1 km/h.
            return if (locationData == null)
                Speed.factory.ofKmh(0)
            else
                locationData.computeSpeedLimit()
        }
    }
}
