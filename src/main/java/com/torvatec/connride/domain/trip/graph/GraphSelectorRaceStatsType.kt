/*
 * Lists the race statistics a graph can show, each carrying the string resource id used as its
 * title.
 */
package com.torvatec.connride.domain.trip.graph

import com.torvatec.connride.StringResources

enum class GraphSelectorRaceStatsType(val titleResId: Int) {
    SPEED(StringResources.race_stats_speed),
    THROTTLE(StringResources.race_stats_throttle),
    RPM(StringResources.race_stats_rpm),
    ALTITUDE(StringResources.race_stats_altitude);
}
