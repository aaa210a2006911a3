// Stand-in for the navigation SDK's route calculation options
// (com.obsatro.sdk.routing.options.calculation).
package com.obsatro.sdk.routing.options.calculation

import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.GeoBoundingBox
import kotlin.time.Duration

enum class AlternativeType { None, BetterRoute }

data class AlternativeRoutesOptions(
    val maxAlternatives: Int = 0,
    val alternativeType: AlternativeType? = null,
    val minDeviationDistance: Distance? = null,
    val minDeviationTime: Duration? = null
)

enum class ArrivalSidePreference { AnySide, CurbSide }

enum class AvoidType { unpavedRoads, motorways, tollRoads, ferries, tunnels, carTrains, carpools, alreadyUsedRoads }

sealed class Vignettes {
    data class Allow(val countries: List<String>) : Vignettes()
    data class Avoid(val countries: List<String>) : Vignettes()
}

data class AvoidOptions(
    val types: Set<AvoidType> = emptySet(),
    val boundingBoxes: Set<GeoBoundingBox> = emptySet(),
    val vignettes: Vignettes? = null
)

enum class ConsiderTraffic { Yes, No }

enum class Windingness { low, normal, high }

enum class Hilliness { low, normal, high }

sealed class RouteType {
    object Fast : RouteType()
    object Short : RouteType()
    object Efficient : RouteType()
    data class Thrilling(val hilliness: Hilliness? = null, val windingness: Windingness? = null) : RouteType()
}

data class CostModel(
    val routeType: RouteType = RouteType.Fast,
    val considerTraffic: ConsiderTraffic = ConsiderTraffic.Yes,
    val avoidOptions: AvoidOptions? = null
)

enum class ReconstructionMode { Route, Track }

enum class WaypointOptimization { None, FastestRoute }
