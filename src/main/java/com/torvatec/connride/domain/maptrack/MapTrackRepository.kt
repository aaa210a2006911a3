/*
 * Keeps the user's list of map tracks, each tied to a planned route or a recorded track by id, and
 * stores it as JSON in shared preferences. Every change goes through the `mapTracksList` setter.
 * The setter publishes the list to LiveData, starts or stops one source observer per referenced id
 * on the main scope, and writes the list to preferences on the IO dispatcher. The source observers
 * remove a track when its route or recording is deleted and copy title changes into the track. On
 * construction, tracks whose source no longer exists are pruned, and `getCoordinates` turns a
 * track into polylines for drawing.
 */
package com.torvatec.connride.domain.maptrack

import com.torvatec.connride.AppLogger
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.dao.RecordedTrackPointDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import model.RawPosition
import model.RecordedTrack2

class MapTrackRepository(
    private val context: Context,
    val plannedRouteRepository: PlannedRouteRepository,
    val recordedTrackRepository: RecordedTrackRepository,
    val recordedTrackPointDao: RecordedTrackPointDao
) : CoroutineScope {

    companion object {
        /**
         * Duplicates are detected with `isSameTrack`, not `equals`, so a copy with a different
         * color or visibility still counts as the same track.
         */
        fun List<MapTrack>.containsTrack(track: MapTrack): Boolean =
            any { t -> t.isSameTrack(track) }
    }

    /**
     * This getter reads `scope` only when called, so declaring it above `scope` is harmless; plain
     * `launch` calls therefore run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val scope = MainScope()

    /**
     * This must be declared above `mapTracksList`, because that property's initializer calls
     * `loadTracks`, which reads it.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("MapTrackRepository", Context.MODE_PRIVATE)

    /**
     * The initial value does not go through the setter, so no observers run and nothing is saved
     * until the first assignment (normally from `removeEmptyMapTracks`).
     */
    @Volatile
    var mapTracksList: List<MapTrack> = loadTracks()
        set(value) {
            field = value
            // `postValue` is used so that the setter can be called from any thread.
            mutableTracksLiveData.postValue(value)
            // Observer syncing is moved to the main scope because `observeForever` and
            // `removeObserver` must be called on the main thread.
            launch {
                syncPlannedObservers(value)
                syncRecordedObservers(value)
            }
            saveMapTracksAsync(value)
        }

    /**
     * These maps are replaced with new immutable maps under their lock rather than mutated in
     * place; keys are source ids.
     */
    private var plannedObservers: Map<Long, PlannedTrackObserver> = mapOf()
    private val plannedObserversLock = Any()

    private var recordedObservers: Map<Long, RecordedTrackObserver> = mapOf()
    private val recordedObserversLock = Any()

    /**
     * Seeding the LiveData with the loaded list gives subscribers a value before the first post.
     */
    private val mutableTracksLiveData: MutableLiveData<List<MapTrack>> = MutableLiveData(mapTracksList)
    private val tracksLiveData: LiveData<List<MapTrack>> = mutableTracksLiveData

    val displayedTracksLiveData: LiveData<List<MapTrack>> = tracksLiveData.map { tracks ->
        tracks.filter { track -> track.isVisible }
    }

    private val saveLock = Any()

    /**
     * `init` runs after all the property initializers above, so `scope`, the LiveData and
     * `sharedPreferences` already exist.
     */
    init {
        removeEmptyMapTracks()
    }

    private fun saveMapTracksAsync(tracks: List<MapTrack>) {
        launch(Dispatchers.IO) {
            synchronized(saveLock) {
                writeTracksToPrefs(mapTracksList)
            }
        }
    }

    /**
     * Returns null if either coordinate is missing; `getCoordinates` drops such points through
     * `mapNotNull`.
     */
    private fun toGeoPosition(position: RawPosition): GeoPosition? =
        GeoPosition(
            lat = position.latitude?.toDouble() ?: return null,
            lon = position.longitude?.toDouble() ?: return null
        )

    /**
     * Matches by planned route id when one is given, otherwise by recorded track id. With both ids
     * null nothing matches, so an unchanged copy of the list comes back.
     */
    private fun replaceTrack(
        tracks: List<MapTrack>,
        plannedRouteId: Long?,
        recordedTrackId: Long?,
        copyTrack: (MapTrack) -> MapTrack
    ): List<MapTrack> {
        val newTracks = tracks.toMutableList()
        val trackIndex = newTracks.indexOfFirst { track ->
            when (plannedRouteId) {
                null -> when (recordedTrackId) {
                    null -> false
                    else -> track.recordedTrackId == recordedTrackId
                }
                else -> track.plannedRouteId == plannedRouteId
            }
        }
        // `indexOfFirst` yields -1 when there is no match, which this range check rejects.
        if (trackIndex in newTracks.indices) {
            newTracks[trackIndex] = copyTrack(newTracks[trackIndex])
        }
        return newTracks
    }

    /**
     * A missing key or JSON that cannot be decoded both give an empty list. `ignoreUnknownKeys`
     * lets stored fields that `MapTrack` no longer declares be skipped.
     */
    private fun loadTracks(): List<MapTrack> {
        val json = Json {
            ignoreUnknownKeys = true
        }
        val serializedValue = sharedPreferences.getString("mapTracks", null)
        if (serializedValue != null) {
            try {
                return json.decodeFromString(MapTracks.serializer(), serializedValue).mapTracks
            } catch (exception: Throwable) {
                // unreadable stored data falls back to an empty list
            }
        }
        return emptyList()
    }

    /**
     * Compares the set of ids with the observer keys. For example, observers {1, 2} and tracks {2,
     * 3} stop 1, start 3 and leave 2 running, so its last value is kept.
     */
    private fun syncPlannedObservers(mapTracks: List<MapTrack>) {
        val mapTrackPlannedRouteIds = mapTracks.mapNotNull { track -> track.plannedRouteId }.toSet()
        synchronized(plannedObserversLock) {
            val deletedObservers =
                plannedObservers.filterKeys { routeId -> routeId !in mapTrackPlannedRouteIds }
            deletedObservers.values.forEach { observer ->
                observer.stopObserving()
                plannedObservers -= observer.plannedRouteId
            }
            val newObservers =
                mapTrackPlannedRouteIds.filter { routeId -> routeId !in plannedObservers }
            newObservers.forEach { routeId ->
                val newObserver = PlannedTrackObserver(routeId, plannedRouteRepository.getPlannedTrackLiveData(routeId))
                newObserver.startObserving()
                plannedObservers += newObserver.plannedRouteId to newObserver
            }
        }
    }

    /**
     * Same diff as `syncPlannedObservers`, applied to recorded track ids.
     */
    private fun syncRecordedObservers(mapTracks: List<MapTrack>) {
        val mapTrackRecordedTrackIds = mapTracks.mapNotNull { track -> track.recordedTrackId }.toSet()
        synchronized(recordedObserversLock) {
            val deletedObservers =
                recordedObservers.filterKeys { recordedTrackId -> recordedTrackId !in mapTrackRecordedTrackIds }
            deletedObservers.values.forEach { observer ->
                observer.stopObserving()
                recordedObservers -= observer.recordedTrackId
            }
            val newObservers =
                mapTrackRecordedTrackIds.filter { routeId -> routeId !in recordedObservers }
            newObservers.forEach { routeId ->
                val newObserver =
                    RecordedTrackObserver(routeId, recordedTrackRepository.getRecordedTrackLiveData(routeId))
                newObserver.startObserving()
                recordedObservers += newObserver.recordedTrackId to newObserver
            }
        }
    }

    /**
     * Sources are checked off the main thread, and the tracks found missing are removed from the
     * current list on the main thread through the setter. That
     * assignment persists the pruned list and starts the first observers.
     */
    private fun removeEmptyMapTracks() {
        launch(Dispatchers.IO) {
            val missingTracks = mapTracksList.filterNot { mapTrack -> routeExists(mapTrack) }
            withContext(Dispatchers.Main) {
                mapTracksList = mapTracksList.filterNot { track -> missingTracks.containsTrack(track) }
            }
        }
    }

    /**
     * A planned route id takes precedence. The recorded id is checked only when no planned id is
     * set, and a track with neither id counts as missing.
     */
    private suspend fun routeExists(track: MapTrack): Boolean {
        return withContext(Dispatchers.IO) {
            if (track.plannedRouteId == null) {
                if (track.recordedTrackId == null) return@withContext false
                recordedTrackRepository.getRecordedTrack(track.recordedTrackId!!) != null
            } else {
                plannedRouteRepository.getPlannedTrack(track.plannedRouteId!!) != null
            }
        }
    }

    private fun writeTracksToPrefs(tracks: List<MapTrack>) {
        val json = Json {
            ignoreUnknownKeys = true
        }
        val serializedValue = json.encodeToString(MapTracks.serializer(), MapTracks(tracks))
        // The AndroidX `edit` helper applies asynchronously by default; this already runs on the
        // IO dispatcher.
        sharedPreferences.edit {
            putString("mapTracks", serializedValue)
        }
    }

    /**
     * Builds on the current list. When the track is already present, nothing is assigned, so
     * nothing is saved or posted.
     */
    fun addTrack(track: MapTrack) {
        val newTracks = mapTracksList.toMutableList()
        if (!newTracks.containsTrack(track)) {
            newTracks += track
            mapTracksList = newTracks
        }
    }

    /**
     * Takes the first enum entry in declaration order that no track uses. For example, if the
     * first two colors are taken, the third is returned. When every color is used, `WHITE` is
     * returned.
     */
    fun nextFreeColor(): MapTrackColor =
        MapTrackColor.entries.minus(mapTracksList.map { track -> track.color }).firstOrNull()
            ?: MapTrackColor.WHITE

    /**
     * A recorded track gives one polyline per segment, dropping points without coordinates and
     * segments left with fewer than two points. A planned track gives a single polyline of route
     * points, or of waypoints when there are no route points. A missing source or id gives an
     * empty list.
     */
    suspend fun getCoordinates(track: MapTrack): List<List<GeoPosition>> {
        val polylines = withContext(Dispatchers.IO) {
            if (track.plannedRouteId == null) {
                if (track.recordedTrackId == null) return@withContext listOf()
                val recordedTrack =
                    recordedTrackRepository.getRecordedTrack(track.recordedTrackId!!) ?: return@withContext listOf()
                return@withContext recordedTrackRepository.getTrackSegments(
                    recordedTrack.id
                ).map { trackPolyline ->
                    trackPolyline.positions
                        .mapNotNull(::toGeoPosition)
                }.filter { geoPositions -> geoPositions.size >= 2 }
            } else {
                val plannedTrack =
                    plannedRouteRepository.getPlannedTrack(track.plannedRouteId!!) ?: return@withContext listOf()
                val polylineList = plannedRouteRepository.getRoutePoints(plannedTrack)
                if (polylineList.isEmpty()) {
                    return@withContext listOf(plannedRouteRepository.getWaypoints(plannedTrack)
                        .map { GeoPosition(lat = it.latitude, lon = it.longitude) }
                    )
                } else {
                    return@withContext listOf(polylineList.map {
                        GeoPosition(
                            lat = it.latitude,
                            lon = it.longitude
                        )
                    })
                }
            }
        }
        // Reversal flips both the point order and the polyline order. For example, [[a, b], [c,
        // d]] becomes [[d, c], [b, a]]. `asReversed` returns views rather than copies.
        return if (track.isReversed) {
            polylines.map { polyline -> polyline.asReversed() }.asReversed()
        } else {
            polylines
        }
    }

    /**
     * Compares each new value with the last one seen. A non-null value turning null is treated as
     * deletion, and the first non-null value is only recorded.
     */
    private inner class PlannedTrackObserver(
        val plannedRouteId: Long,
        private val plannedTrackLiveData: LiveData<PlannedTrack?>
    ) {
        private var plannedTrack: PlannedTrack? = null

        private fun onPlannedTrackChanged(c: PlannedTrack?) {
            if (c == null && plannedTrack != null) {
                AppLogger.getLogger().fine {
                    "planned route was deleted: $plannedRouteId, ${plannedTrack?.title}"
                }
                // Assigning a list without this id makes `syncPlannedObservers` stop and drop this
                // observer.
                mapTracksList = mapTracksList.filter { track -> track.plannedRouteId != plannedRouteId }
            } else if (c != null && plannedTrack == null) {
                // first value after observing started: nothing to update
            } else {
                AppLogger.getLogger().fine {
                    "planned route has changed: $plannedRouteId, old title: ${plannedTrack?.title}, new title: ${c?.title}"
                }
                // A title change is persisted through the setter. Any other change, including a
                // first null, only reposts the same list so that display subscribers refresh.
                if (plannedTrack?.title != c?.title) {
                    mapTracksList = replaceTrack(mapTracksList, plannedRouteId, null) { mapTrack ->
                        mapTrack.copy(title = c?.title)
                    }
                } else {
                    mutableTracksLiveData.postValue(mapTracksList)
                }
            }
            // The value is remembered for the next comparison in every branch.
            plannedTrack = c
        }

        /**
         * The same Observer instance is kept in a field so `removeObserver` can detach exactly
         * what `observeForever` attached.
         */
        private val plannedTrackObserver = Observer<PlannedTrack?> { t -> onPlannedTrackChanged(t) }

        fun startObserving() {
            AppLogger.getLogger().fine {
                "startObserver: planned route: $plannedRouteId"
            }
            plannedTrackLiveData.observeForever(plannedTrackObserver)
        }

        fun stopObserving() {
            AppLogger.getLogger().fine {
                "stopObserver: planned route: $plannedRouteId"
            }
            plannedTrackLiveData.removeObserver(plannedTrackObserver)
        }
    }

    /**
     * Mirrors `PlannedTrackObserver` for recordings: deletion removes tracks with this recorded
     * id, and a title change is copied into the matching track.
     */
    private inner class RecordedTrackObserver(
        val recordedTrackId: Long,
        private val recordedTrackLiveData: LiveData<RecordedTrack2?>
    ) {
        private var recordedTrack: RecordedTrack2? = null

        private fun onRecordedTrackChanged(c: RecordedTrack2?) {
            if (c == null && recordedTrack != null) {
                AppLogger.getLogger().fine {
                    "recorded track was deleted: $recordedTrackId, ${recordedTrack?.title}"
                }
                mapTracksList = mapTracksList.filter { track -> track.recordedTrackId != recordedTrackId }
            } else if (c != null && recordedTrack == null) {
                // first value after observing started: nothing to update
            } else {
                AppLogger.getLogger().fine {
                    "recorded track has changed: $recordedTrackId, old title: ${recordedTrack?.title}, new title: ${c?.title}"
                }
                if (recordedTrack?.title != c?.title) {
                    mapTracksList = replaceTrack(mapTracksList, null, recordedTrackId) { mapTrack ->
                        mapTrack.copy(title = c?.title)
                    }
                } else {
                    mutableTracksLiveData.postValue(mapTracksList)
                }
            }
            recordedTrack = c
        }

        private val recordedTrackObserver = Observer<RecordedTrack2?> { t -> onRecordedTrackChanged(t) }

        fun startObserving() {
            AppLogger.getLogger().fine {
                "startObserver: recorded track: $recordedTrackId"
            }
            recordedTrackLiveData.observeForever(recordedTrackObserver)
        }

        fun stopObserving() {
            AppLogger.getLogger().fine {
                "stopObserver: recorded track: $recordedTrackId"
            }
            recordedTrackLiveData.removeObserver(recordedTrackObserver)
        }
    }
}
