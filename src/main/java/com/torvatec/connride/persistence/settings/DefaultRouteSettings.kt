/*
 * Stores the route calculation choices (route type, hilliness, windingness and five road
 * avoidances) in AppPreferences by enum constant name and rebuilds them on read, using defaults
 * when a key is absent or, for hilliness, windingness and avoidances, when the stored name matches
 * no constant. Every setter posts a route options SettingUpdateMessage carrying the caller's
 * extras, except that setRouteType posts only when the type actually changes. The optimization is
 * not stored itself: it is converted to and from the older RouteType, whose name is what the key
 * holds.
 */
package com.torvatec.connride.persistence.settings

import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Hilliness
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances.Level
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances.Level.ALLOW
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.persistence.AppPreferences

/**
 * Route settings which are stored in the shared preferences
 */
object DefaultRouteSettings {

    /**
     * Reads the stored RouteType and maps it: SHORTEST, WINDING and ECO to their optimization
     * counterparts, anything else to FASTEST.
     */
    fun getRouteOptimization(): RouteOptimization =
        getRouteType().toRouteOptimization()

    /**
     * Converts to RouteType first, so setting ROUTE_OPTIMIZATION_CURVY stores ROUTE_TYPE_WINDING,
     * and inherits setRouteType's rule of notifying only on a change.
     */
    fun setRouteOptimization(routeOptimization: RouteOptimization, notificationExtras: Any?) =
        setRouteType(routeOptimization.toRouteType(), notificationExtras)

    /**
     * Avoid using the route type where possible and use route optimization instead
     */
    @Deprecated("Avoid the old route type where possible and consistently use RouteOptimization")
    fun getRouteType(): RouteType {
        return RouteType.valueOf(sharedPreferences.getString(KEY_ROUTE_SETTINGS_TYPE, defaultRouteType.name))
    }

    @Deprecated("Avoid the old route type where possible and consistently use RouteOptimization")
    fun setRouteType(routeType: RouteType, notificationExtras: Any?) {
        // Compares with the stored type first, so setting the current value again writes nothing
        // and posts no update; e.g. storing SHORTEST twice in a row notifies once.
        if (routeType != getRouteType()) {
            sharedPreferences.putString(KEY_ROUTE_SETTINGS_TYPE, routeType.name)
            notifyUpdate(notificationExtras)
        }
    }

    /**
     * Writes and notifies on every call, even when the value is unchanged, unlike setRouteType.
     */
    fun setHilliness(hilliness: Hilliness, notificationExtras: Any?) {
        sharedPreferences.putString(KEY_ROUTE_SETTINGS_HILLINESS, hilliness.name)
        notifyUpdate(notificationExtras)
    }

    fun setWindingness(windingness: Windingness, notificationExtras: Any?) {
        sharedPreferences.putString(KEY_ROUTE_SETTINGS_WINDINGNESS, windingness.name)
        notifyUpdate(notificationExtras)
    }

    fun getWindingness(): Windingness {
        val value =
            sharedPreferences.getString(KEY_ROUTE_SETTINGS_WINDINGNESS, defaultWindingness.name)
        // Enum.valueOf throws IllegalArgumentException for a name no constant has; that case
        // returns defaultWindingness, as a missing key already does through the getString default.
        return try {
            Windingness.valueOf(value)
        } catch (e: IllegalArgumentException) {
            defaultWindingness
        }
    }

    fun getHilliness(): Hilliness {
        val value =
            sharedPreferences.getString(KEY_ROUTE_SETTINGS_HILLINESS, defaultHilliness.name)
        // Same fallback rule as getWindingness, with defaultHilliness.
        return try {
            Hilliness.valueOf(value)
        } catch (e: IllegalArgumentException) {
            defaultHilliness
        }
    }

    // Avoidances
    fun getRouteAvoidances(): RouteAvoidances {
        // The five levels are passed positionally as highways, ferries, tunnels, toll roads, dirt
        // road; this order has to match RouteAvoidances' constructor parameters, so reordering
        // these lines would swap avoidances.
        return RouteAvoidances(
            parseAvoidanceLevel(KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_HIGHWAYS),
            parseAvoidanceLevel(KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_FERRIES),
            parseAvoidanceLevel(KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TUNNELS),
            parseAvoidanceLevel(KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TOLL_ROADS),
            parseAvoidanceLevel(KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_DIRT_ROAD)
        )
    }

    /**
     * apply true stores highwayAvoidanceLevel and false stores ALLOW; each avoidance setter below
     * follows the same rule with its own level, and all default extras to null.
     */
    fun setAvoidHighways(apply: Boolean, extras: Any? = null) {
        sharedPreferences.putString(
            KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_HIGHWAYS,
            (if (apply) highwayAvoidanceLevel else ALLOW).name
        )
        notifyUpdate(extras)
    }

    fun setAvoidTollRoads(apply: Boolean, extras:Any? = null) {
        sharedPreferences.putString(
            KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TOLL_ROADS,
            (if (apply) tollRoadAvoidanceLevel else ALLOW).name
        )
        notifyUpdate(extras)
    }

    fun setAvoidFerries(apply: Boolean, extras:Any? = null) {
        sharedPreferences.putString(
            KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_FERRIES,
            (if (apply) ferryAvoidanceLevel else ALLOW).name
        )
        notifyUpdate(extras)
    }

    fun setAvoidTunnels(apply: Boolean, extras:Any? = null) {
        sharedPreferences.putString(
            KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TUNNELS,
            (if (apply) tunnelAvoidanceLevel else ALLOW).name
        )
        notifyUpdate(extras)
    }

    fun setAvoidDirtRoad(apply: Boolean, extras:Any? = null) {
        sharedPreferences.putString(
            KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_DIRT_ROAD,
            (if (apply) dirtRoadAvoidanceLevel else ALLOW).name
        )
        notifyUpdate(extras)
    }

    /**
     * Avoid the old route type where possible and consistently use RouteOptimization
     */
    enum class RouteType {
        /**
         * Stored by constant name under KEY_ROUTE_SETTINGS_TYPE, so these names are part of the
         * stored data.
         */
        ROUTE_TYPE_FASTEST,
        ROUTE_TYPE_SHORTEST,
        ROUTE_TYPE_WINDING,
        ROUTE_TYPE_ECO
    }

    private val sharedPreferences: AppPreferences
        get() = AppPreferences.getInstance()

    /**
     * Every route setting change goes out as the same update type with extras as payload, so a
     * listener cannot tell from the type alone which setting changed.
     */
    private fun notifyUpdate(extras: Any?) {
        SettingUpdateMessage.sendWithPayload(SettingUpdateMessage.UpdateType.UPDATE_TYPE_ROUTE_OPTIONS, extras)
    }

    /**
     * A missing key falls back to dirtRoadAvoidanceLevel for the dirt road key and to ALLOW for
     * every other key, while a stored name matching no Level gives ALLOW for all keys, dirt road
     * included; e.g. a fresh install reads dirt road as dirtRoadAvoidanceLevel but highways as
     * ALLOW.
     */
    private fun parseAvoidanceLevel(key: String): Level =
        try {
            val default = when(key) {
                KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_DIRT_ROAD -> dirtRoadAvoidanceLevel
                else -> ALLOW
            }
            Level.valueOf(sharedPreferences.getString(key, default.name))
        } catch (e: IllegalArgumentException) {
            ALLOW
        }

    /**
     * These three keys are public, unlike the avoidance keys; their string values are how existing
     * stored settings are found, so changing one leaves earlier values unread.
     */
    const val KEY_ROUTE_SETTINGS_TYPE = "route_settings_type"
    const val KEY_ROUTE_SETTINGS_HILLINESS = "route_settings_hilliness"
    const val KEY_ROUTE_SETTINGS_WINDINGNESS = "route_settings_windigness"
    private const val KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_HIGHWAYS =
        "route_settings_avoidance_level_highway"
    private const val KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TOLL_ROADS =
        "route_settings_avoidance_level_toll_road"
    private const val KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_TUNNELS =
        "route_settings_avoidance_level_tunnel"
    private const val KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_FERRIES =
        "route_settings_avoidance_level_ferries"
    private const val KEY_ROUTE_SETTINGS_AVOIDANCE_LEVEL_DIRT_ROAD =
        "route_settings_avoidance_level_dirt_road"

    /**
     * The receiver is nullable, so null, ROUTE_OPTIMIZATION_FASTEST and any other optimization
     * without its own branch all map to ROUTE_TYPE_FASTEST.
     */
    private fun RouteOptimization?.toRouteType() = when (this) {
        RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> RouteType.ROUTE_TYPE_SHORTEST
        RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> RouteType.ROUTE_TYPE_WINDING
        RouteOptimization.ROUTE_OPTIMIZATION_ECO -> RouteType.ROUTE_TYPE_ECO
        else -> RouteType.ROUTE_TYPE_FASTEST
    }

    /**
     * Inverse of toRouteType for the four route types; ROUTE_TYPE_FASTEST reaches the else branch
     * and gives ROUTE_OPTIMIZATION_FASTEST.
     */
    private fun RouteType.toRouteOptimization() = when (this) {
        RouteType.ROUTE_TYPE_SHORTEST -> RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
        RouteType.ROUTE_TYPE_WINDING -> RouteOptimization.ROUTE_OPTIMIZATION_CURVY
        RouteType.ROUTE_TYPE_ECO -> RouteOptimization.ROUTE_OPTIMIZATION_ECO
        else -> RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }
}
