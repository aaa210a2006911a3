/*
 * Turns TomTomNavigation location-context updates into this application's LocationContext values
 * and publishes them on a shared flow. The SDK listener is registered at construction. Each update
 * is converted and then emitted from a coroutine on the IO dispatcher, and onLocationContextChange
 * suspends while it collects that flow for a caller. The flow has no replay or buffer, so an
 * update emitted while nobody is collecting is lost. destroy removes the SDK listener.
 */
package com.torvatec.connride.navigation.tomtom.go.position

import com.torvatec.connride.navigation.component.location.LocationContextProvider
import com.obsatro.sdk.navigation.LocationContextUpdatedListener
import com.obsatro.sdk.navigation.TomTomNavigation
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TomTomLocationContextProvider(
    private val navigation: TomTomNavigation,
    private val logUpdates: Boolean = false
) : LocationContextProvider(), CoroutineScope {

    companion object {
        private val logger = Logger.getLogger("TomTomLocationContextProvider")
    }

    private val locationContextUpdatedListener = LocationContextUpdatedListener { locationContext ->
        onContextUpdated(locationContext)
    }

    private val contextFlow = MutableSharedFlow<LocationContextProvider.LocationContext>()

    init {
        navigation.addLocationContextUpdatedListener(locationContextUpdatedListener)
    }

    /**
     * The context holds only the dispatcher, so each launch runs on IO without a parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * A limit of 50 km/h with type Limited gives speed 50.0 and LIMITED. A null speed limit gives
     * a null speed and UNKNOWN. Unlimited is also reported as UNKNOWN.
     */
    private fun convertContext(
        locationContext: com.obsatro.sdk.navigation.locationcontext.LocationContext
    ): LocationContextProvider.SpeedLimit {
        return LocationContextProvider.SpeedLimit(
            value = locationContext.speedLimit?.speed?.inKilometersPerHour(),
            type = when (locationContext.speedLimit?.type) {
                com.obsatro.sdk.location.road.SpeedLimit.Type.Limited -> LocationContextProvider.Type.LIMITED
                com.obsatro.sdk.location.road.SpeedLimit.Type.Unlimited -> LocationContextProvider.Type.UNKNOWN
                else -> LocationContextProvider.Type.UNKNOWN
            }
        )
    }

    /**
     * The text is built only inside the lazy logger.fine lambda, so no string is created unless
     * FINE logging is on.
     */
    private fun describeContext(context: com.obsatro.sdk.navigation.locationcontext.LocationContext): String {
        return "Location context update:" +
                "\n\t speed:${context.speed}" +
                "\n\t speedLimit:${context.speedLimit}" +
                "\n\t isTunnel:${context.road?.isTunnel}" +
                "\n\t address:${context.address}"
    }

    override suspend fun fetchLocationContext(collector: (LocationContextProvider.LocationContext) -> Unit) {
        // The shared flow never completes, so this call suspends until the caller's coroutine is
        // cancelled.
        contextFlow.collect { collector(it) }
    }

    private fun onContextUpdated(locationContext: com.obsatro.sdk.navigation.locationcontext.LocationContext) {
        if (logUpdates) {
            logger.fine { describeContext(locationContext) }
        }

        // emit suspends until collectors take the value, so launching it keeps the SDK callback
        // from waiting. Separate launches on IO are not guaranteed to emit in arrival order.
        launch {
            contextFlow.emit(
                LocationContextProvider.LocationContext(
                    speedLimit = convertContext(locationContext),
                    isInTunnel = locationContext.road?.isTunnel ?: false,
                    currentStreetName = locationContext.address?.streetName,
                    cityName = locationContext.address?.municipality
                )
            )
        }
    }

    override fun destroy() {
        super.destroy()

        // The SDK listener is removed after the base cleanup, and this stops new emissions.
        navigation.removeLocationContextUpdatedListener(locationContextUpdatedListener)
    }
}
