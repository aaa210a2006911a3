/*
 * Turns TomTom map callbacks into cold Kotlin flows served through MapInteractionObserver. Each
 * callbackFlow registers its SDK listener only when collected, passes the lifecycle to
 * closeWhenDestroyed, and removes the listener in awaitClose. Because the flows are cold, every
 * collector registers its own listener. The map click and marker click flows share
 * lastMarkerClickMillis: a marker click stamps the time, and any map click within 500 ms of that
 * stamp is dropped. Map clicks also feed the POI lookup, which reads rendered features and turns
 * their properties into PoiDetail.
 */
package com.torvatec.connride.navigation.tomtom.go.map

import androidx.lifecycle.Lifecycle
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiDetail
import com.torvatec.connride.navigation.tomtom.go.util.closeWhenDestroyed
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPoint
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPosition
import com.obsatro.sdk.geojson.geometry.Point as GeoJsonPoint
import com.obsatro.sdk.map.display.TomTomMap
import com.obsatro.sdk.map.display.camera.CameraChangeListener
import com.obsatro.sdk.map.display.gesture.MapClickListener
import com.obsatro.sdk.map.display.gesture.MapLongClickListener
import com.obsatro.sdk.map.display.gesture.MapPanningListener
import com.obsatro.sdk.map.display.location.LocationMarkerClickListener
import com.obsatro.sdk.map.display.marker.MarkerClickListener
import com.obsatro.sdk.map.display.renderedfeature.RenderedFeatureQueryOptions
import com.obsatro.sdk.map.display.route.RouteClickListener
import java.util.logging.Logger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.Json
import mapinteraction.MapInteractionObserver
import maproute.MapRoute
import mapmarker.MapMarker
import mapmarker.MarkerGroup

class TomTomMapInteractionObserver(
    private val lifecycle: Lifecycle,
    private val map: TomTomMap,
    private val getMapRoute: (Long) -> MapRoute?,
    private val getMarker: (Long) -> MapMarker?,
) : MapInteractionObserver {

    companion object {
        private val logger = Logger.getLogger(MapInteractionObserver::class.java.simpleName)
        private val jsonConfig = Json {
            ignoreUnknownKeys = true
        }
    }

    /**
     * Starts at construction time, so map clicks in the first 500 ms after construction are also
     * dropped. Every marker-flow collector writes it, and every map-click collector reads it.
     */
    private var lastMarkerClickMillis = System.currentTimeMillis()

    private val mapClickFlow = callbackFlow {
        val listener = MapClickListener { point ->
            if (System.currentTimeMillis() - lastMarkerClickMillis >= 500) {
                // Filter out the event that was caused by a marker click.
                trySend(point.toGeoPosition())
            }
            true
        }

        map.addMapClickListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove map click listener" }
            map.removeMapClickListener(listener)
        }
    }

    /**
     * Consecutive clicks with equal GeoPosition values are emitted once, so tapping the same spot
     * twice in a row gives one event.
     */
    private val mapClicks = mapClickFlow.distinctUntilChanged()

    /**
     * Collects mapClickFlow separately from mapClicks, so it registers a second map click
     * listener. Clicks with no POI are skipped, and a repeat of the same POI and position is
     * suppressed.
     */
    private val poiClicks = mapClickFlow
        .mapNotNull { findPoi(it) }
        .distinctUntilChanged()

    private val longClicks = callbackFlow {
        val listener = MapLongClickListener { point ->
            trySend(point.toGeoPosition())
            true
        }

        map.addMapLongClickListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove map long click listener" }
            map.removeMapLongClickListener(listener)
        }
    }

    private val markerClickFlow = callbackFlow {
        val listener = MarkerClickListener { marker ->
            val mapMarker = getMarker(marker.id.value) ?: return@MarkerClickListener
            // The timestamp is set before sending so the map click the SDK reports for the same
            // tap falls inside the 500 ms window and is filtered.
            lastMarkerClickMillis = System.currentTimeMillis()
            trySend(mapMarker)
        }

        map.addMarkerClickListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove marker click listener" }
            map.removeMarkerClickListener(listener)
        }
    }

    /**
     * The cast cannot fail because the filter above only passes MarkerGroup instances. Each of
     * these two flows collects markerClickFlow on its own, so each adds its own marker listener.
     */
    private val markerGroupClicks = markerClickFlow
        .filter { it is MarkerGroup }
        .map { it as MarkerGroup }

    private val markerClicks = markerClickFlow
        .filter { it !is MarkerGroup }

    private val routeClicks = callbackFlow {
        val listener = RouteClickListener { route ->
            logger.fine { "onRouteClick: ${route.id}" }
            // Route ids that getMapRoute cannot resolve produce no emission.
            getMapRoute(route.id.value)?.let { trySend(it) }
        }

        map.addRouteClickListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove route click listener" }
            map.removeRouteClickListener(listener)
        }
    }

    private val locationMarkerClicks = callbackFlow {
        val listener = LocationMarkerClickListener { point, geoPosition ->
            logger.fine { "onLocationMarkerClick: $point, $geoPosition" }
            // Only the geographic position is emitted; the point is used for logging only.
            trySend(geoPosition.toGeoPosition())
        }

        map.addLocationMarkerClickListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove LocationMarkerClickListener" }
            map.removeLocationMarkerClickListener(listener)
        }
    }

    private val cameraChanges = callbackFlow {
        val listener = CameraChangeListener {
            // Emits bare Unit, so collectors learn only that the camera changed and must query the
            // map for its new state.
            trySend(Unit)
        }

        map.addCameraChangeListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove camera change listener" }
            map.removeCameraChangeListener(listener)
        }
    }

    private val mapPanningStarts = callbackFlow<Unit> {
        // Emits whenever the user starts panning the map.
        val listener = object : MapPanningListener {
            override fun onMapPanningStarted() {
                trySend(Unit)
            }

            // Ongoing and ended panning events are ignored, so this flow emits exactly once per
            // pan gesture.
            override fun onMapPanningOngoing() = Unit

            override fun onMapPanningEnded() = Unit
        }

        map.addMapPanningListener(listener)
        closeWhenDestroyed(lifecycle)

        awaitClose {
            logger.fine { "Remove map panning listener" }
            map.removeMapPanningListener(listener)
        }
    }

    /**
     * Looks up the POI rendered at the clicked position and returns its details together with its coordinates.
     */
    private fun findPoi(position: GeoPosition): Pair<PoiDetail, GeoPosition>? {
        // Queries only the "POI" layer at the clicked point and asks for feature properties, which
        // the parsing below depends on.
        val renderedFeatures = map.renderedFeatures(
            position.toGeoPoint(),
            RenderedFeatureQueryOptions(layerIds = listOf("POI"), returnFeatureProperties = true),
        )

        // Only the first matching feature is used. Non-point geometry, missing coordinates,
        // missing properties or JSON that PoiDetail cannot parse all yield null. ignoreUnknownKeys
        // lets extra property keys through without failing.
        val renderedFeature = renderedFeatures.firstOrNull() ?: return null
        val geometry = (renderedFeature.feature.geometry as? GeoJsonPoint) ?: return null
        geometry.position?.coordinates?.let { coordinates ->
            val properties = renderedFeature.feature.properties?.json ?: return null
            val poi = PoiDetail.fromJson(jsonConfig, properties) ?: return null
            // The position returned is the POI's own coordinates, not the clicked position.
            return poi to GeoPosition(
                latitude = coordinates.latitude,
                longitude = coordinates.longitude,
            )
        }

        return null
    }

    override fun observeMapClicks() = mapClicks

    override fun observeMarkerClicks() = markerClicks

    override fun observeMarkerGroupClicks() = markerGroupClicks

    override fun observeRouteClicks() = routeClicks

    override fun observePoiClicks() = poiClicks

    override fun observeLongClicks() = longClicks

    /**
     * Has no override, so callers can reach it only through this concrete type, not through
     * MapInteractionObserver.
     */
    fun observeCameraChanges() = cameraChanges

    fun observeMapPanning() = mapPanningStarts
}
