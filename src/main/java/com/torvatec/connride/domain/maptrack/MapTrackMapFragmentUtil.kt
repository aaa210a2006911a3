/*
 * Draws the tracks that a repository reports as displayed onto a map view, as polylines with
 * optional start and end markers, and keeps a bounding box of everything drawn. Attaching a map
 * view with setMapFragment subscribes to the repository's displayed-tracks LiveData, and each
 * emission flows through onTracksChanged into showMapTracks. That method removes the previously
 * drawn elements, then loads coordinates and builds polylines and markers on the IO dispatcher.
 * Each finished TrackElements is then added to the map on the main thread. The
 * shared elements list records what is on the map so that the next emission can remove it.
 */
package com.torvatec.connride.domain.maptrack

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.Polyline
import com.torvatec.connride.navigation.view.map.marker.MarkerCategory
import com.torvatec.connride.ui.map.MarkerFactory
import com.torvatec.connride.utils.MapContentUtils
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mapmarker.MapMarker
import mapmarker.MapMarkerFactory
import mapview.MapFragment

/**
 * Acts as its own CoroutineScope, so a bare launch inside runs in the MainScope created below.
 */
class MapTrackMapFragmentUtil(
    private val lifecycleOwner: LifecycleOwner,
    private val mapTrackRepository: MapTrackRepository,
    private val options: Options = Options(),
) : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private var drawJob: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                scope.cancel()
            }
        })
    }

    /**
     * lineWidth is applied to every polyline; showMainTrackOnly keeps only the first emitted
     * track; ignoreMarkers skips start and end markers.
     */
    data class Options(
        val lineWidth: Float = 6f,
        val showMainTrackOnly: Boolean = false,
        val ignoreMarkers: Boolean = false,
    )

    private var mapFragment: MapFragment? = null
    /**
     * Holds the elements of the tracks drawn by the latest showMapTracks call; it is emptied
     * before every redraw.
     */
    private val elements = mutableListOf<TrackElements>()

    private val boundsLiveData = MutableLiveData(GeoBounds.EMPTY)

    /**
     * Bounding box of the displayed tracks, emitting only when it changes.
     */
    private val mappedBounds: LiveData<GeoBounds> = boundsLiveData.distinctUntilChanged()

    fun setMapFragment(mapFragment: MapFragment?) {
        // Passing the same instance again does nothing, so the observer is not re-registered.
        if (this.mapFragment == mapFragment) return

        this.mapFragment = mapFragment

        // Removing before observing keeps a single registration when the map view changes; passing
        // null only unsubscribes.
        mapTrackRepository.displayedTracksLiveData.removeObserver(tracksObserver)

        if (this.mapFragment != null) {
            mapTrackRepository.displayedTracksLiveData.observe(lifecycleOwner, tracksObserver)
        }
    }

    private val tracksObserver = Observer<List<MapTrack>> { tracks ->
        onTracksChanged(tracks)
    }

    private fun onTracksChanged(tracks: List<MapTrack>) {
        // subList(0, 1) needs at least one entry, hence the size check; an empty list still
        // reaches showMapTracks and clears the map.
        if (options.showMainTrackOnly && tracks.isNotEmpty()) {
            showMapTracks(tracks.subList(0, 1))
        } else {
            showMapTracks(tracks)
        }
    }

    private fun showMapTracks(mapTracks: List<MapTrack>) {
        // Without a map view or a context, nothing is removed or drawn, and the old elements stay
        // on the map.
        val mapFragment = this.mapFragment ?: return
        val context = mapFragment.context ?: return

        // remove all previous tracks
        drawJob?.cancel()
        elements.forEach { it.removeFromMap(mapFragment) }
        elements.clear()

        drawJob = launch {
            // One box is shared by all tracks of this call and is posted after each track, so it
            // grows as tracks are added.
            val bounds = GeoBounds.empty()

            // Tracks are processed last to first, so the first entry of the list is added to the
            // map last.
            mapTracks.asReversed().forEach { mapTrack ->
                val obj = TrackElements(mapTrack)
                val color = context.getColor(mapTrack.style().colorId)

                // Coordinate loading, polyline creation and marker bitmaps run off the main
                // thread.
                withContext(Dispatchers.IO) {
                    val polylines = mapTrackRepository.getCoordinates(mapTrack)
                        .filter { it.isNotEmpty() }

                    // A track whose polylines are all empty produces no element and posts no
                    // bounds.
                    if (polylines.isEmpty()) return@withContext

                    polylines.forEach { polylineCoordinates ->
                        bounds.include(GeoBounds(polylineCoordinates))

                        val polyline = mapFragment.createPolyline(
                            context,
                            polylineCoordinates,
                            color,
                        )

                        polyline.width = options.lineWidth

                        if (mapTrack.hasDirectionPattern()) {
                            val iconBitmap = MapContentUtils.directionPattern(
                                MapContentUtils.DirectionPatternStyle.CHEVRON,
                                color,
                            )
                            polyline.directionPattern = iconBitmap
                        }

                        // Attaches the MapTrack to the polyline under tag key 123.
                        polyline.setTag(123, mapTrack)

                        obj.polylines += polyline
                    }

                    // Empty polylines were filtered out above, so first().first() and
                    // last().last() always find a point: the start marker sits on the first point
                    // of the first polyline and the end marker on the last point of the last one.
                    if (!options.ignoreMarkers) {
                        if (mapTrack.hasStartMarker()) {
                            obj.startMarker = buildMarker(
                                mapFragment = mapFragment,
                                position = polylines.first().first(),
                                bitmap = buildTrackBitmap(context, color, isStart = true),
                            )
                        }
                        if (mapTrack.hasEndMarker()) {
                            obj.endMarker = buildMarker(
                                mapFragment = mapFragment,
                                position = polylines.last().last(),
                                bitmap = buildTrackBitmap(context, color, isStart = false),
                            )
                        }

                        // bail if the coroutine was cancelled in the meantime
                        if (!isActive) return@withContext
                    }

                    // The element is recorded before it reaches the map, so a later redraw also
                    // removes it.
                    // Records the element and runs addToMap on the main thread rather than on the
                    // IO thread.
                    launch(Dispatchers.Main) {
                        elements += obj
                        obj.addToMap(mapFragment)
                    }

                    // postValue is used because this runs on the IO dispatcher;
                    // distinctUntilChanged then drops boxes equal to the previous one.
                    boundsLiveData.postValue(bounds)
                }
            }
        }
    }

    /**
     * Builds the start or end marker bitmap of a track in the given color.
     */

    private fun buildTrackBitmap(context: Context, color: Int, isStart: Boolean) =
        when (isStart) {
            // Both marker variants use the color's icon and a width of 0.66 times the screen
            // width.
            true ->
                MarkerFactory.createStartMarkerBitmap(
                    context,
                    MapContentUtils.iconFor(color),
                    color,
                    (MarkerFactory.screenWidth(context) * 0.66).toInt(),
                )
            false ->
                MarkerFactory.createEndMarkerBitmap(
                    context,
                    MapContentUtils.iconFor(color),
                    color,
                    (MarkerFactory.screenWidth(context) * 0.66).toInt(),
                )
        }

    private fun buildMarker(mapFragment: MapFragment, position: GeoPosition, bitmap: Bitmap): MapMarker =
        MapMarkerFactory.build(
            mapFragment,
            bitmap,
            null,
            position,
            MarkerCategory.FOLLOW_THE_LINE_START_STOP,
        )

    /**
     * Groups the polylines and markers of one track so that they can be added or removed together.
     */
    internal class TrackElements(private val mapTrack: MapTrack) {
        var startMarker: MapMarker? = null
        var endMarker: MapMarker? = null
        var polylines: List<Polyline> = emptyList()

        fun addToMap(mapFragment: MapFragment) {
            logger.fine { describeAdd(this, mapFragment) }

            // Each item is removed before it is added, so calling addToMap again leaves one copy
            // on the map, not two.
            polylines.forEach { polyline ->
                mapFragment.removePolyline(polyline)
                mapFragment.addPolyline(polyline)
            }

            startMarker?.let { marker ->
                mapFragment.removeMarker(marker)
                mapFragment.addMarker(marker)
            }

            endMarker?.let { marker ->
                mapFragment.removeMarker(marker)
                mapFragment.addMarker(marker)
            }
        }

        // Takes off everything that addToMap put on the map; markers that were never built are
        // skipped.
        fun removeFromMap(mapFragment: MapFragment) {
            logger.fine { describeRemove(this, mapFragment) }

            polylines.forEach { polyline ->
                mapFragment.removePolyline(polyline)
            }

            startMarker?.let { mapFragment.removeMarker(it) }
            endMarker?.let { mapFragment.removeMarker(it) }
        }

        private fun describeAdd(obj: TrackElements, mapFragment: MapFragment) =
            "addToMap: mapTrack=${obj.mapTrack}, mapFragment=$mapFragment"

        private fun describeRemove(obj: TrackElements, mapFragment: MapFragment) =
            "removeFromMap: mapTrack=${obj.mapTrack}, mapFragment=$mapFragment"
    }

    companion object {
        /**
         * Shared by all TrackElements instances and logs at FINE level only.
         */
        private val logger: Logger = Logger.getLogger(MapTrackMapFragmentUtil::class.java.simpleName)
    }
}
