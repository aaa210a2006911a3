/*
 * Draws recorded track segments as polylines on a MapFragment and publishes the combined bounds of
 * whatever is drawn. Setting mapFragment starts collecting the repository's tracks, restarted each
 * time that fragment reaches STARTED. Each emission is diffed against the polylines held in
 * segments, which are then added, extended, replaced or removed, and the union of their bounds is
 * posted to trackData. collectLatest cancels an unfinished pass at its yield points when a newer
 * emission arrives.
 */
package com.torvatec.connride.domain.maptrack

import android.content.Context
import androidx.annotation.ColorInt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.Polyline
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import mapview.MapFragment

class RecordingMapTrackMapFragmentUtil(
    private val recordingMapTrackRepository: RecordingMapTrackRepository,
    private val options: Options = Options()
) {
    companion object {
        private val logger = Logger.getLogger("RecordingMapTrackMapFragmentUtil")
    }

    /**
     * Applied to every polyline created here: a width and a color given as an ARGB int.
     */
    data class Options(
        val lineWidth: Float = 4f,
        @ColorInt val lineColor: Int = 0xffff0000.toInt(),
    )

    /**
     * Polylines currently drawn, keyed by segment id; it is reassigned at the very end of a pass
     * that gets through updateSegments, and cleared when a different fragment is set.
     */
    private var segments: Map<Long, Polyline> = emptyMap()
    private val liveData = LiveDataFactory.mutableLiveData(GeoBounds.empty())

    /**
     * Live data that returns the bounds of the currently available tracks on the map.
     */
    val trackData: LiveData<GeoBounds> = liveData.distinctUntilChanged()

    /**
     * Holds the current MapFragment.
     */
    var mapFragment: MapFragment? = null
        set(value) {
            if (value !== field) segments = emptyMap()
            field = value
            // starts the collection of the [recordingMapTrackRepository] and applies the items to the given MapFragment
            if (value != null) {
                // Each fragment assigned gets its own collection, bound to that fragment's
                // lifecycleScope, so it ends when that fragment's lifecycle is destroyed.
                value.lifecycleScope.launch {
                    // The collection is cancelled when the fragment drops below STARTED and
                    // restarts from a fresh collect on the next start.
                    value.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        logger.fine { "start collecting old segments for $mapFragment" }
                        recordingMapTrackRepository.tracks
                            .onCompletion { logger.fine { "old segments collection job finished for $value" } }
                            .collectLatest { updateSegments(value, it) }
                    }
                }
            }
        }

    /**
     * Builds the polyline on Dispatchers.IO with the color and width from options; it is not yet
     * added to the map.
     */
    private suspend fun createPolyline(context: Context, mapFragment: MapFragment, segment: List<GeoPosition>): Polyline =
        withContext(Dispatchers.IO) {
            mapFragment.newPolyline(context, segment, options.lineColor).apply {
                lineWidth = options.lineWidth
            }
        }

    /**
     * Updates the [Polyline]s for [newSegments] of the given [mapFragment] by adding, replacing, removing and updating them if needed.
     */
    @Suppress("LongMethod", "ComplexMethod")
    private suspend fun updateSegments(mapFragment: MapFragment, newSegments: Map<Long, List<GeoPosition>>) {
        // A fragment without a context ends the pass at once, leaving segments as it was.
        val context = mapFragment.context ?: return
        // map starts as a copy and becomes the new state, while oldSegments keeps the prior
        // entries so replaced and removed polylines can still be taken off the fragment.
        val oldSegments = segments.toMutableMap()
        val map = HashMap(oldSegments)
        val addedSegments = ArrayList<Long>()
        val changedPolylines = ArrayList<Long>()
        // Ids drawn before but absent now; for example, old ids {1,2,3} and new ids {2,3,4} give
        // [1].
        val removedSegments = ArrayList<Long>().apply { addAll((oldSegments - newSegments.keys).keys.toList()) }
        newSegments.forEach { (segmentId, geoPositions) ->
            yield()

            // skip segments that are too small to be shown
            if (geoPositions.size < 2) return@forEach

            when {
                // shows added segments
                !map.containsKey(segmentId) -> {
                    map[segmentId] = createPolyline(context, mapFragment, geoPositions)
                    addedSegments.add(segmentId)
                }

                // ignores unmodified geo positions
                map[segmentId]?.points?.size == geoPositions.size -> Unit

                // updates modified geo positions
                else -> {
                    // optimize the speed of updating the polyline, when nothing replaced with new values
                    // we are checking if the nothing is replaced in-between, if the new points are just extended
                    val oldMapPoints = map[segmentId]
                    // Fast path when the list only grew: its first point and the point at the old
                    // last index must each lie within 1 of the polyline's ends. For example, with
                    // 5 drawn points and 8 new ones, indexes 0 and 4 are compared and points 5 to
                    // 7 are appended.
                    if (oldMapPoints != null
                        && geoPositions.size > oldMapPoints.points.size
                        && oldMapPoints.points.first().distanceTo(geoPositions[0]) < 1
                        && oldMapPoints.points.last().distanceTo(geoPositions[oldMapPoints.points.size - 1]) < 1
                    ) {
                        oldMapPoints.addPoints(geoPositions.subList(oldMapPoints.points.size, geoPositions.size))
                    } else {
                        // Otherwise a new polyline is built from the whole point list, and the id
                        // is queued for the add and remove step after the loop.
                        map[segmentId] = createPolyline(context, mapFragment, geoPositions)
                        changedPolylines.add(segmentId)
                    }
                }
            }
        }

        // Last suspension point; everything after it runs without being cancelled midway.
        yield()

        // add the new added polyline's to the map
        addedSegments.forEach { map[it]?.let(mapFragment::addPolyline) }

        // add the changed polyline's to the map and remove their old ones
        changedPolylines.forEach {
            map[it]?.let(mapFragment::addPolyline)
            oldSegments[it]?.let(mapFragment::removePolyline)
        }

        // remove the old polyline's from the map
        removedSegments.forEach {
            oldSegments[it]?.let(mapFragment::removePolyline)
            // Dropping the entry keeps it out of both the bounds and the next segments.
            map.remove(it)
        }

        // calculate new bounds
        val bounds = GeoBounds.empty()
        // Union over every kept polyline, unchanged ones included; null bounds are skipped, so an
        // empty map posts empty bounds.
        map.values.forEach { polyline -> polyline.bounds?.let { bounds.extend(it) } }

        // postValue allows a call from any thread, and distinctUntilChanged on trackData drops
        // equal repeats.
        liveData.postValue(bounds)

        segments = map
    }
}
