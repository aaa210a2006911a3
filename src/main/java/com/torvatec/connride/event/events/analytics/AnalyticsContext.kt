/*
 * Holds the state that analytics events are built from, as one process-wide object that other code
 * writes into and reads back. Most fields live only in memory, but the route recalculation count
 * and the paused flag are read and written through AppPreferences on every access. Offline,
 * lockscreen and charging time are each summed from start/stop calls: a true call opens an
 * interval, a false call adds its length and closes it. Route duration stats need markRouteStart
 * before logDurationStats, and the reset methods clear separate groups of fields.
 */
package com.torvatec.connride.event.events.analytics

import com.torvatec.connride.event.events.poi.PoiLocationType
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.persistence.AppPreferences
import java.util.logging.Logger
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Global object holding all required properties for an Analytics event.
 */
object AnalyticsContext {
    var vehicleBrand: String? = null
    var vehicleModel: String? = null

    private var routeStartTime: DateTime? = null

    var minDuration: Duration? = null
    var maxDuration: Duration? = null

    /**
     * Each get and set goes to AppPreferences under this key, defaulting to 0, so the value
     * outlives this object's in-memory state.
     */
    var routeRecalculationCount: Int
        get() = AppPreferences.getInstance().getInt("analytics_context_route_recalculation_count", 0)
        set(count) {
            AppPreferences.getInstance().putInt(
                "analytics_context_route_recalculation_count", count
            )
        }

    /**
     * Same preference-backed pattern as the recalculation count, defaulting to false.
     */
    var navigationPaused: Boolean
        get() = AppPreferences.getInstance().getBoolean("analytics_context_navigation_paused", false)
        set(paused) {
            AppPreferences.getInstance().putBoolean("analytics_context_navigation_paused", paused)
        }

    /**
     * A non-null value is taken only while the field is null, but null is always accepted. Setting
     * null is therefore the only way to let a later trigger replace the first one: DISCONNECT
     * followed by BMCI keeps DISCONNECT.
     */
    var endTrigger: MapProjectionEndTrigger? = null
        set(value) { if (field == null || value == null) field = value } // Set it only on first occurrence to not override real value

    val LOGGER: Logger = Logger.getLogger("AnalyticsContext")

    var previewMode: PreviewMode? = null

    var locationSource = LocationSource.NONE

    var origin: String? = null

    /**
     * Written only through setPoiType, which maps a PoiLocationType to its name.
     */
    var poiType: String? = null
        private set

    var connectionInfo: String? = null

    /**
     * Gesture counters that only grow through the increment methods and return to 0 in
     * resetCounters.
     */
    var tapCount = 0
        private set
    var zoomCount = 0
        private set
    var rotateCount = 0
        private set
    var panCount = 0
        private set

    /** What the rider did on a trip's details screen, reported when it closes. */
    var replayCount = 0
    var shareCount = 0
    var routeCount = 0
    var exportCount = 0

    /** Zeroes the counters, the trip details screen's included. */
    fun reset() {
        // Reuses resetCounters for the four gesture counters; the preference-backed recalculation
        // count is left untouched.
        resetCounters()
        replayCount = 0
        shareCount = 0
        routeCount = 0
        exportCount = 0
    }

    var dataRecorder: TripDistance? = null
    var waypointEventData: WaypointEventData? = null

    var importFormat: IRouteImportCandidate.ImportFormat? = null
    var routeImportSource: String? = null

    var routeImported = false
    var navigationActive = false
    var mapProjectionActive = false

    /**
     * Sum of closed intervals only; an interval still open is not counted. The seconds getters
     * truncate, so 2999 ms reads as 2.
     */
    private var offlineMillis: Long = 0
    val offlineSeconds: Int
        get() = (offlineMillis / 1000).toInt()

    private var lockscreenMillis: Long = 0
    val lockscreenSeconds: Int
        get() = (lockscreenMillis / 1000).toInt()

    private var chargingMillis: Long = 0
    val chargingSeconds: Int
        get() = (chargingMillis / 1000).toInt()


    /**
     * 0 means no interval is open; any other value is the time the open interval began.
     */
    private var offlineStart = 0L
    private var lockscreenStart = 0L
    private var chargingStart = 0L

    var startTrigger: MapProjectionStartTrigger = MapProjectionStartTrigger.AUTO

    fun incrementPanCount() {
        panCount++
    }

    fun incrementTapCount() {
        tapCount++
    }

    fun incrementRotateCount() {
        rotateCount++
    }

    fun incrementZoomCount() {
        zoomCount++
    }

    /**
     * A read-modify-write through preferences.
     */
    fun incrementRouteRecalculationCount() {
        routeRecalculationCount += 1
    }

    fun resetDurations() {
        minDuration = null
        maxDuration = null
        routeStartTime = null
    }

    fun resetRouteImport() {
        importFormat = null
        routeImportSource = null
        routeImported = false
    }

    /**
     * Also zeroes the start fields, so an interval that is open at this point is dropped rather
     * than added.
     */
    fun resetPropertiesSinceLastIccConnection() {
        LOGGER.fine("resetPropertiesSinceLastIccConnection")

        offlineMillis = 0
        lockscreenMillis = 0
        chargingMillis = 0

        offlineStart = 0
        lockscreenStart = 0
        chargingStart = 0
    }

    fun resetCounters() {
        tapCount = 0
        zoomCount = 0
        rotateCount = 0
        panCount = 0
    }

    fun setPoiType(locationType: PoiLocationType) {
        poiType = AnalyticsHelper.getPoiLocationName(locationType)
    }

    /**
     * A repeated true call keeps the first start, and a false call with nothing open changes
     * nothing. Example: true at 10000 and false at 13500 add 3500 ms, and chargingSeconds becomes
     * 3.
     */
    fun updateChargingStatus(charging: Boolean) {
        if (charging && chargingStart == 0L) {
            chargingStart = currentTimeMillis()
        } else if (!charging && chargingStart > 0) {
            chargingMillis += currentTimeMillis() - chargingStart
            chargingStart = 0L
        }
        LOGGER.fine("connectedChargingStatusChanged. charging: $charging${if (!charging) ", Sum: ${chargingMillis}ms" else ""}")
    }

    @JvmOverloads
    fun updateLockscreenVisibility(visible: Boolean, timeMillis: Long = currentTimeMillis()) {
        if (visible && lockscreenStart == 0L) {
            lockscreenStart = timeMillis
        } else if (!visible && lockscreenStart > 0L) {
            lockscreenMillis += timeMillis - lockscreenStart
            lockscreenStart = 0L
        }
        LOGGER.fine("connectedLockscreenVisibilityChanged. visible: $visible${if (!visible) ",  Sum: ${lockscreenMillis}ms" else ""}")
    }

    /**
     * ConnectivityState.updateState calls this with !screenOn while ICC is connected, so time with
     * the screen off is counted as offline time.
     */
    fun updateOfflineStatus(offline: Boolean) {
        if (offline && offlineStart == 0L) {
            offlineStart = currentTimeMillis()
        } else if (!offline && offlineStart > 0L) {
            offlineMillis += currentTimeMillis() - offlineStart
            offlineStart = 0L
        }
        LOGGER.fine("connectedOfflineStatusChanged. offline: $offline${if (!offline) ", Sum: ${offlineMillis}ms" else ""}")
    }

    private fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Does nothing until markRouteStart has been called. routeStartTime is not cleared here, so
     * each call measures from the same start. Example: with minDuration at 5 min, a 3 min duration
     * lowers it to 3 min; the first measurement sets both min and max.
     */
    fun logDurationStats() {
        routeStartTime?.let { start: DateTime ->
            val end = DateTime.now()
            val duration = Duration(start, end)
            minDuration = minDuration?.let { if (duration.isShorterThan(it)) duration else it } ?: duration
            maxDuration = maxDuration?.let { if (duration.isLongerThan(it)) duration else it } ?: duration
            LOGGER.fine("minDuration = ${minDuration?.millis}ms, maxDuration = ${maxDuration?.millis}ms")
        }
    }

    fun markRouteStart() {
        routeStartTime = DateTime.now()
    }

    data class WaypointEventData(
        val eventType: WaypointEventType,
        val source: LocationSource,
        val triggerDevice: TriggerDevice,
        val waypointCount: Int,
        val waypointType: AnalyticsMessage.WaypointType
    )

    enum class WaypointEventType {
        NEW_ROUTE, ADDED, REMOVED, SKIPPED, ORDER_CHANGED
    }

    enum class TriggerDevice(val value: String) {
        APP("App"),
        ICC("ICC")
    }

    enum class PreviewMode(val value: String) {
        ROUTE("Route"),
        WAYPOINT("Waypoint"),
        MANEUVER("Maneuver"),
        MANUAL("Manual");
    }

    enum class MapProjectionStartTrigger(val value: String) {
        AUTO("AutoConnect"),
        HOME("HomeScreen"),
        LOCKSCREEN("Lockscreen"),
        MAP("MapTab"),
        BMCI("BMCI"),
        TIMEOUTALERT("TimeoutAlert");
    }

    enum class MapProjectionEndTrigger(val value: String) {
        DISCONNECT("Disconnect"),
        BLOCKSCREEN("Blockscreen"),
        BMCI("BMCI"),
        APPINBACKGROUND("AppInBackground");
    }

    /**
     * NONE and EXTERNAL share the value "NotAvailable", so the reported string alone cannot tell
     * them apart.
     */
    enum class LocationSource(val value: String) {
        NONE("NotAvailable"),
        DESTINATION("LastDestination"),
        FAVORITE("Favorites"),
        POI("POIs"),
        SEARCH("Search"),
        HISTORY("SearchHistory"),
        CONTACT("Contacts"),
        MAP("Map"),
        EXTERNAL("NotAvailable"),
        IMPORTED_TRIP("Imported"),
        PLANNED_TRIP("Planned"),
        RECORDED_TRIP("Recorded");
    }

    enum class ScreenSize(val value: String) {
        SMALL("Small"),
        MEDIUM("Medium"),
        LARGE("Large");
    }

}
