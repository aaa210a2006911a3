/*
 * Persists an active route in SharedPreferences so it can be restored later. It stores the
 * calculation options as JSON, start and destination as separate geocoded entries, three position
 * lists (remaining, passed, route geometry) and an integer offset, each under its own key. Every
 * write uses apply and touches a single key, so the entries are saved independently of each other.
 * On restore, getCalculationOptions rebuilds the options and then replaces start, destination and
 * waypoints with the separately stored values. This means the last saveRemainingWaypoints call
 * decides which waypoints come back.
 */
package com.torvatec.connride.navigation.tomtom.go.routeRestore

import android.content.SharedPreferences
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object RouteCalculationOptionsPreferenceHelper : KoinComponent {

    private const val ROUTE_CALCULATION_OPTIONS_KEY = "route_calculation_options_key"
    private const val ROUTE_REMAINING_WAYPOINTS_KEY = "route_remaining_waypoints_key"
    private const val ROUTE_START_POSITION_KEY = "route_start_position_key"
    private const val ROUTE_DESTINATION_POSITION_KEY = "route_destination_position_key"
    private const val ROUTE_PASSED_WAYPOINTS_KEY = "route_passed_and_skipped_waypoints_key"
    private const val ROUTE_COORDINATES_KEY = "route_coordinates_key"
    private const val ROUTE_OFFSET_KEY = "route_offset_key"

    private val logger = Logger.getLogger(RouteCalculationOptionsPreferenceHelper::class.java.simpleName)

    /**
     * Koin resolves the qualified preferences lazily, on first access.
     */
    private val ROUTE_PREFERENCES: SharedPreferences by inject("route_restore_prefs")

    /**
     * Only deserialization of RouteCalculationOptions goes through the custom deserializer; saving
     * uses Gson's reflective output.
     */
    private var gson: Gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .registerTypeAdapter(RouteCalculationOptions::class.java, RouteCalculationOptionsDeserializer())
        .create()

    /**
     * The casts throw ClassCastException if start or destination is a plain GeoPosition rather
     * than a GeocodedPosition.
     */
    fun saveCalculationOptions(options: RouteCalculationOptions) {
        val json = gson.toJson(options)
        ROUTE_PREFERENCES.edit().putString(ROUTE_CALCULATION_OPTIONS_KEY, json).apply()

        // Storing the endpoints separately keeps their GeocodedPosition type, which the
        // deserializer's GeoPosition parsing of the options JSON would not keep.
        options.start.let { saveStartPoint(it as GeocodedPosition) }

        options.destination.let { saveDestinationPoint(it as GeocodedPosition) }

        logger.info("RouteCalculationOptions saved in preferences.")
    }

    private fun saveStartPoint(position: GeocodedPosition) {
        val json = gson.toJson(position)
        ROUTE_PREFERENCES.edit().putString(ROUTE_START_POSITION_KEY, json).apply()
    }

    private fun saveDestinationPoint(position: GeocodedPosition) {
        val json = gson.toJson(position)
        ROUTE_PREFERENCES.edit().putString(ROUTE_DESTINATION_POSITION_KEY, json).apply()
    }

    private fun getStartPoint(): GeocodedPosition? = ROUTE_PREFERENCES.getString(ROUTE_START_POSITION_KEY, null)?.let {
        val listType = object : TypeToken<GeocodedPosition>() {}.type
        gson.fromJson<GeocodedPosition>(it, listType)
    }

    private fun getDestinationPoint(): GeocodedPosition? = ROUTE_PREFERENCES.getString(ROUTE_DESTINATION_POSITION_KEY, null)?.let {
        val listType = object : TypeToken<GeocodedPosition>() {}.type
        gson.fromJson<GeocodedPosition>(it, listType)
    }

    /**
     * Each save replaces the whole stored list under its key.
     */
    fun saveRemainingWaypoints(geoPositions: List<GeoPosition>) {
        val json = gson.toJson(geoPositions)
        ROUTE_PREFERENCES.edit().putString(ROUTE_REMAINING_WAYPOINTS_KEY, json).apply()
    }

    fun savePassedWaypoints(geoPositions: List<GeoPosition>) {
        val json = gson.toJson(geoPositions)
        ROUTE_PREFERENCES.edit().putString(ROUTE_PASSED_WAYPOINTS_KEY, json).apply()
    }

    fun saveRouteGeoPoints(geoPositions: List<GeoPosition>) {
        val json = gson.toJson(geoPositions)
        ROUTE_PREFERENCES.edit().putString(ROUTE_COORDINATES_KEY, json).apply()
    }

    fun saveRouteOffset(routeOffset: Int) {
        ROUTE_PREFERENCES.edit().putInt(ROUTE_OFFSET_KEY, routeOffset).apply()
    }

    /**
     * If the options key is missing, the method logs and returns null. If the options exist but
     * the start or destination key is missing, the non-local return null exits at once and skips
     * the log. Waypoints always come from the remaining-waypoints key, or an empty list, never
     * from the options JSON.
     */
    fun getCalculationOptions(): RouteCalculationOptions? = ROUTE_PREFERENCES.getString(ROUTE_CALCULATION_OPTIONS_KEY, null)?.let { json ->
        (gson.fromJson(json, RouteCalculationOptions::class.java) as RouteCalculationOptions)
            .copy(
                start = getStartPoint() ?: return null,
                waypoints = getRemainingWaypoints(),
                destination = getDestinationPoint() ?: return null
            )
    } ?: run {
        logger.info("RouteCalculationOptions could not be retrieved from preferences.")
        null
    }

    fun getRemainingWaypoints(): List<GeoPosition> = ROUTE_PREFERENCES
        .getString(ROUTE_REMAINING_WAYPOINTS_KEY, null)
        ?.let {
            val listType = object : TypeToken<List<GeoPosition>>() {}.type
            // An absent key gives an empty list, but a stored string that parses to null makes the
            // !! throw. The same applies to the two readers below.
            gson.fromJson<List<GeoPosition>>(it, listType)!!
        } ?: emptyList()

    fun getPassedWaypoints(): List<GeoPosition> = ROUTE_PREFERENCES
        .getString(ROUTE_PASSED_WAYPOINTS_KEY, null)
        ?.let {
            val listType = object : TypeToken<List<GeoPosition>>() {}.type
            gson.fromJson<List<GeoPosition>>(it, listType)!!
        } ?: emptyList()

    fun getRouteGeoPoints(): List<GeoPosition> = ROUTE_PREFERENCES
        .getString(ROUTE_COORDINATES_KEY, null)
        ?.let {
            val listType = object : TypeToken<List<GeoPosition>>() {}.type
            gson.fromJson<List<GeoPosition>>(it, listType)!!
        } ?: emptyList()

    /**
     * Returns 0 when the offset was never saved or has been cleared.
     */
    fun getRouteOffset(): Int = ROUTE_PREFERENCES
        .getInt(ROUTE_OFFSET_KEY, 0)

    fun clearRemainingWaypoints() {
        ROUTE_PREFERENCES.edit().remove(ROUTE_REMAINING_WAYPOINTS_KEY).apply()
    }

    fun clearPassedWaypoints() {
        ROUTE_PREFERENCES.edit().remove(ROUTE_PASSED_WAYPOINTS_KEY).apply()
    }

    fun clearRouteGeoPoints() {
        ROUTE_PREFERENCES.edit().remove(ROUTE_COORDINATES_KEY).apply()
    }

    fun clearRouteOffset() {
        ROUTE_PREFERENCES.edit().remove(ROUTE_OFFSET_KEY).apply()
    }

    /**
     * Only the options JSON is removed and the endpoint and list keys remain.
     * getCalculationOptions still returns null afterwards because it needs this key.
     */
    fun clearCalculationOptions() {
        ROUTE_PREFERENCES.edit().remove(ROUTE_CALCULATION_OPTIONS_KEY).apply()
    }
}
