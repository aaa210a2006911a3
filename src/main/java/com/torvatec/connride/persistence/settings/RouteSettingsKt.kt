/*
 * Sets the default route avoidance levels, route type, windingness and hilliness, and brings older
 * stored route settings up to date. applyRouteDefaults first turns each old true/false avoidance
 * entry into a level entry, then resets the dirt road level once. Because the reset runs after the
 * migration, its value wins the first time both apply. It also maps a route optimization to the
 * string resource that labels it.
 */
@file:JvmName("RouteSettingsKt")

package com.torvatec.connride.persistence.settings

import androidx.annotation.StringRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Hilliness
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances.Level
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.settings.DefaultRouteSettings.RouteType

/**
 * Dirt and toll roads take their level from this chain, so changing this value also changes those
 * two defaults.
 */
val highwayAvoidanceLevel = Level.FORBID

val dirtRoadAvoidanceLevel = highwayAvoidanceLevel

val tollRoadAvoidanceLevel = dirtRoadAvoidanceLevel

/**
 * Ferries share this AVOID level.
 */
val tunnelAvoidanceLevel = Level.AVOID

val ferryAvoidanceLevel = tunnelAvoidanceLevel

val defaultRouteType = RouteType.ROUTE_TYPE_FASTEST

val defaultWindingness = Windingness.WINDINGNESS_MEDIUM

val defaultHilliness = Hilliness.IGNORE

fun AppPreferences.applyRouteDefaults() {
    // Migration step to detect route settings that do not have the key-value-store entry yet.
    migrateAvoidance(this, "route_settings_avoid_highway", "route_settings_avoidance_level_highway", highwayAvoidanceLevel)
    // Each call is independent and does nothing when its old key is absent, so the order of the
    // calls does not change the result.
    migrateAvoidance(this, "route_settings_avoid_dirt_road", "route_settings_avoidance_level_dirt_road", dirtRoadAvoidanceLevel)
    migrateAvoidance(this, "route_settings_avoid_ferries", "route_settings_avoidance_level_ferries", ferryAvoidanceLevel)
    migrateAvoidance(this, "route_settings_avoid_toll_road", "route_settings_avoidance_level_toll_road", tollRoadAvoidanceLevel)
    migrateAvoidance(this, "route_settings_avoid_tunnel", "route_settings_avoidance_level_tunnel", tunnelAvoidanceLevel)

    // One-time reset of the dirt road avoidance level to its default.
    if (!this.getBoolean("avoid_dirt_road_reset_applied", false)) {
        // This overwrites any dirt road level chosen earlier, including one migrated just above.
        // The flag written next keeps this from happening again.
        this.putString("route_settings_avoidance_level_dirt_road", dirtRoadAvoidanceLevel.name)
        this.putBoolean("avoid_dirt_road_reset_applied", true)
    }
}

/**
 * Migrates an old boolean avoidance setting to the avoidance level setting.
 */
private fun migrateAvoidance(prefs: AppPreferences, keyAvoid: String, keyLevel: String, defaultLevel: Level) {
    // A stored true becomes the given default level and a stored false becomes ALLOW. For example,
    // a stored true for ferries becomes "AVOID".
    if (prefs.contains(keyAvoid)) {
        val avoid = prefs.getBoolean(keyAvoid, false)
        val level = if (avoid) defaultLevel else Level.ALLOW
        prefs.putString(keyLevel, level.name)
        // Removing the old key makes the migration run only once, so later changes to the level
        // are not overwritten on the next start.
        prefs.remove(keyAvoid)
    }
}

@StringRes
fun RouteOptimization.toStringResource(): Int {
    // Only these three optimizations have their own label; every other value falls back to the
    // default label.
    return when (this) {
        RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> StringResources.routeOptimizationShortest
        RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> StringResources.routeOptimizationCurvy
        RouteOptimization.ROUTE_OPTIMIZATION_ECO -> StringResources.routeOptimizationEco
        else -> StringResources.routeOptimizationDefault
    }
}
