/*
 * Turns map-matching results from navigation into MapPosition values and publishes them through a
 * shared flow. The listener is registered in init and removed in destroy. Each result is converted
 * in a coroutine, gets its raw location attached as rawPosition, is cached as the last position
 * and is then emitted. getPosition reads that cache and getFlow exposes the stream.
 */
package com.torvatec.connride.navigation.tomtom.go.position

import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.navigation.tomtom.go.util.GeoConverter
import com.obsatro.sdk.navigation.LocationMapMatchedListener
import com.obsatro.sdk.navigation.TomTomNavigation
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mapposition.MapPositionProvider

/**
 * Provides map positions built from the `location map matched results` of [TomTomNavigation].
 */
class TomTomMapMatchedPositionProvider(
    private val navigation: TomTomNavigation,
    private val debugEnabled: Boolean = false
) : MapPositionProvider(), CoroutineScope {

    /**
     * The context holds only the IO dispatcher, so every launch from the listener resumes there
     * after its first suspension and is not tied to destroy.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    @Volatile
    private var lastPosition: MapPosition? = null

    private val positionMutex = Mutex()

    /**
     * The detailed log is built only when debugEnabled is set; conversion happens regardless.
     */
    private val mapMatchedListener = LocationMapMatchedListener { mapMatchingResult ->

        if (debugEnabled) {
            logger.fine {
                """
                Location map matched result:
                	 map matched location:${mapMatchingResult.matchedLocation.location}
                	 raw position:${mapMatchingResult.rawLocation}
                	 speed:${mapMatchingResult.matchedLocation.location.speed?.inMetersPerSecond()?.toFloat() ?: 0.0f}
                """.trimIndent()
            }

        }

        launch(start = CoroutineStart.UNDISPATCHED) {
            positionMutex.withLock {
                val mapMatchedPosition = GeoConverter.toMapPosition(mapMatchingResult.matchedLocation.location)
                mapMatchedPosition.rawPosition = GeoConverter.toMapPosition(mapMatchingResult.rawLocation)
                lastPosition = mapMatchedPosition
                positionFlow.emit(mapMatchedPosition)
            }
        }
    }

    /**
     * With no replay or buffer, a late collector misses earlier positions, and emit suspends until
     * current collectors take each value. It is initialised before init registers the listener, so
     * it exists before any result can arrive.
     */
    private val positionFlow = MutableSharedFlow<MapPosition>()

    init {
        navigation.addLocationMapMatchedListener(mapMatchedListener)
    }

    /**
     * Null until the first result has been converted.
     */
    override fun getPosition(): MapPosition? = lastPosition

    override fun getFlow(): Flow<MapPosition> = positionFlow

    /**
     * Detaching the listener stops new results, but coroutines already launched may still emit.
     */
    override fun destroy() {
        super.destroy()
        navigation.removeLocationMapMatchedListener(mapMatchedListener)
    }

    companion object {
        private val logger = Logger.getLogger("TomTomMapMatchedPositionProvider")
    }

}
