package com.torvatec.connride.data.location

import androidx.lifecycle.LiveData
import com.torvatec.connride.location.LocationResult
import com.torvatec.connride.navigation.model.Address
import java.util.concurrent.TimeUnit

interface ILocationRepository {

    /**
     * Describes the location providers that can be used for location updates.
     */
    enum class Provider {
        /**
         * The GPS location provider.
         */
        GPS,

        /**
         * The network location provider.
         */
        NETWORK,

        /**
         * A passive location provider.
         */
        PASSIVE
    }

    /**
     * Returns the current location of the device for the requested [Provider].
     *
     * @param provider The provider to use.
     * @return The current location.
     */
    fun getCurrentLocation(provider: Provider): LiveData<LocationResult>

    /**
     * Requests continuous periodic location updates and returns an observable [LiveData] instance to receive them.
     * In order to end the periodic updates make sure to unsubscribe from the [LiveData] class.
     *
     * @param provider The provider to use.
     * @param interval The interval between updates in milliseconds.
     * @param minDistance The minimum distance to the last update before a new update is delivered.
     * @return An observable [LiveData] of the [LocationResult] class.
     */
    fun observeLocation(provider: Provider, interval: Long, minDistance: Float): LiveData<LocationResult>

    /**
     * Requests continuous periodic location updates and returns an observable [LiveData] instance to receive them.
     * In order to end the periodic updates make sure to unsubscribe from the [LiveData] class.
     *
     * @param provider The provider to use.
     * @param interval The interval between updates, given in [unit].
     * @param unit The time unit for the interval.
     * @param minDistance The minimum distance to the last update before a new update is delivered.
     * @return An observable [LiveData] of the [LocationResult] class.
     */
    fun observeLocationWithUnit(
        provider: Provider, interval: Long,
        unit: TimeUnit,
        minDistance: Float
    ): LiveData<LocationResult> {
        // Only converts the interval to milliseconds and delegates, e.g. 5 with SECONDS becomes
        // 5000. TimeUnit.toMillis saturates at Long.MAX_VALUE on overflow instead of wrapping.
        return observeLocation(provider, unit.toMillis(interval), minDistance)
    }

    /**
     * Searches for an [Address] based on the given coordinates.
     *
     * When no address information is found, the Android geocoder is asked; if that finds nothing either,
     * an [Address] holding only the given position is emitted.
     *
     * @param latitude The latitude of the position to search for.
     * @param longitude The longitude of the position to search for.
     * @return The [Address] for the requested coordinates.
     */
    fun search(latitude: Double, longitude: Double): LiveData<Address>
}
