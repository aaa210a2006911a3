/*
 * Describes one routing request: start, destination, ordered waypoints, an optional track
 * polyline, and preferences for optimization, windingness, hilliness, avoidances, transport mode
 * and traffic. The data class is immutable; its builder can be seeded from existing options and
 * takes its own copies of lists and tracks. The companion merges a fresh request into an earlier
 * one, so that positions that barely moved keep the earlier title, address and id. The nested
 * enums and the RouteAvoidances and Track types carry the individual settings, and everything is
 * Serializable so a request can be passed whole.
 */
package com.torvatec.connride.navigation.component

import androidx.annotation.Keep
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import java.io.Serializable

@Keep
data class RouteCalculationOptions @JvmOverloads constructor(
    val start: GeoPosition,
    val destination: GeoPosition,
    val waypoints: List<GeoPosition> = listOf(),
    val track: Track? = null,
    val routeOptimization: RouteOptimization = RouteOptimization.ROUTE_OPTIMIZATION_FASTEST,
    val windingness: Windingness = Windingness.WINDINGNESS_MEDIUM,
    val hilliness: Hilliness = Hilliness.IGNORE,
    val routeAvoidances: RouteAvoidances = RouteAvoidances(),
    val transportMode: TransportMode = TransportMode.VEHICLE,
    val isIgnoreTraffic: Boolean = false
) : Serializable {

    /**
     * True whenever a track object is present, even one whose polyline is empty.
     */
    fun isAlongPolyline(): Boolean = track != null

    /**
     * Without seed options, start and destination stay GeoPosition.INVALID unless set, and build()
     * passes them through unchecked.
     */
    class RouteCalculationOptionsBuilder @JvmOverloads constructor(
        options: RouteCalculationOptions? = null
    ) {

        private var start: GeoPosition = GeoPosition.INVALID
        private var destination: GeoPosition = GeoPosition.INVALID
        private var waypoints: List<GeoPosition> = listOf()
        private var track: Track? = null
        private var routeOptimization: RouteOptimization =
            RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
        private var windingness: Windingness = Windingness.WINDINGNESS_MEDIUM
        private var hilliness: Hilliness = Hilliness.IGNORE
        private var routeAvoidances: RouteAvoidances = RouteAvoidances()
        private var transportMode: TransportMode =
            TransportMode.VEHICLE
        private var ignoreTraffic: Boolean = false

        init {
            options?.let {
                this.start = it.start
                this.destination = it.destination
                // toList gives the builder its own list, so later changes to a mutable list the
                // caller still holds do not reach the built options.
                this.waypoints = it.waypoints.toList()
                this.track = it.track?.copy()
                this.routeOptimization = it.routeOptimization
                this.windingness = it.windingness
                this.hilliness = it.hilliness
                this.routeAvoidances = it.routeAvoidances
                this.transportMode = it.transportMode
                this.ignoreTraffic = it.isIgnoreTraffic
            }
        }

        /**
         * Each call creates a new options object from the current fields, so one builder can
         * produce several variants.
         */
        fun build(): RouteCalculationOptions =
            RouteCalculationOptions(
                start,
                destination,
                waypoints,
                track,
                routeOptimization,
                windingness,
                hilliness,
                routeAvoidances,
                transportMode,
                ignoreTraffic
            )

        fun setDestination(destination: GeoPosition): RouteCalculationOptionsBuilder {
            this.destination = destination
            return this
        }

        fun setHilliness(hilliness: Hilliness): RouteCalculationOptionsBuilder {
            this.hilliness = hilliness
            return this
        }

        fun setIgnoreTraffic(isIgnored: Boolean): RouteCalculationOptionsBuilder {
            this.ignoreTraffic = isIgnored
            return this
        }

        fun setRouteAvoidances(routeAvoidances: RouteAvoidances): RouteCalculationOptionsBuilder {
            this.routeAvoidances = routeAvoidances
            return this
        }

        fun setRouteOptimization(routeOptimization: RouteOptimization): RouteCalculationOptionsBuilder {
            this.routeOptimization = routeOptimization
            return this
        }

        fun setStart(start: GeoPosition): RouteCalculationOptionsBuilder {
            this.start = start
            return this
        }

        fun setTrack(track: Track?): RouteCalculationOptionsBuilder {
            this.track = track?.copy()
            return this
        }

        fun setTransportMode(transportMode: TransportMode): RouteCalculationOptionsBuilder {
            this.transportMode = transportMode
            return this
        }

        fun setWaypoints(waypoints: List<GeoPosition>): RouteCalculationOptionsBuilder {
            this.waypoints = waypoints.toList()
            return this
        }

        fun setWindingness(windingness: Windingness): RouteCalculationOptionsBuilder {
            this.windingness = windingness
            return this
        }
    }

    companion object {

        private const val MAX_POSITION_DISTANCE_METERS = 5.0

        /**
         * If the new position is not geocoded, or has neither title nor address, the result takes
         * the new coordinates with the old title and address, and the new id if present, otherwise
         * the old one. A new position that has a title or an address is returned unchanged. If
         * neither position is geocoded, title, address and id are all null.
         */
        private fun mergePosition(oldPosition: GeoPosition, newPosition: GeoPosition): GeoPosition {
            val newGeocodedPosition = newPosition as? GeocodedPosition
            val oldGeocodedPosition = oldPosition as? GeocodedPosition
            // Safe calls make both checks true when the cast yields null, so plain GeoPositions
            // take this branch.
            if (newGeocodedPosition?.title.isNullOrEmpty() && newGeocodedPosition?.address.isNullOrEmpty()) {
                // new geocoded position / null does not have a name or an address --> use old position
                return GeocodedPosition(
                    newPosition.latitude,
                    newPosition.longitude,
                    oldGeocodedPosition?.title,
                    oldGeocodedPosition?.address,
                    newGeocodedPosition?.id ?: oldGeocodedPosition?.id
                )
            }
            return newPosition
        }

        /**
         * The threshold is inclusive: a point exactly 5.0 away from the other still counts as
         * nearby.
         */
        private fun isNearby(from: GeoPosition, to: GeoPosition) =
            from.distanceTo(to) <= MAX_POSITION_DISTANCE_METERS

        @JvmStatic
        fun mergeRouteCalculationOptions(
            oldOptions: RouteCalculationOptions,
            newOptions: RouteCalculationOptions
        ): RouteCalculationOptions {

            // Seeding the builder from newOptions means every setting except start, destination
            // and waypoints comes from the new request unchanged.
            val routeCalculationOptionsBuilder = RouteCalculationOptionsBuilder(newOptions)

            if (isNearby(oldOptions.start, newOptions.start)) {
                routeCalculationOptionsBuilder.setStart(
                    mergePosition(oldOptions.start, newOptions.start)
                )
            }
            if (isNearby(oldOptions.destination, newOptions.destination)) {
                routeCalculationOptionsBuilder.setDestination(
                    mergePosition(oldOptions.destination, newOptions.destination)
                )
            }

            val resultWaypoints = mutableListOf<GeoPosition>()
            // When the count grew, the new list is taken as is and no waypoint is merged.
            if (newOptions.waypoints.size > oldOptions.waypoints.size) {
                // user added at least one waypoint --> apply new waypoints
                resultWaypoints.addAll(newOptions.waypoints)
            } else {
                // user did not add waypoints (or removed some) --> keep geocoded waypoints stable
                for (i in 0 until newOptions.waypoints.size) {
                    // Waypoints are paired from the end. Because the new list is no longer than
                    // the old one, old index old.size - 1 - i is always in range. Example: old [A,
                    // B, C] and new [X, Y] give i = 0 pairing Y with C, then i = 1 pairing X with
                    // B.
                    val newWaypoint = newOptions.waypoints[newOptions.waypoints.size - 1 - i]
                    val oldWaypoint = oldOptions.waypoints[oldOptions.waypoints.size - 1 - i]
                    if (isNearby(oldWaypoint, newWaypoint)) {
                        // Inserting at index 0 while walking backwards restores forward order, so
                        // the example yields [X', Y']. An empty new list yields an empty result.
                        resultWaypoints.add(0, mergePosition(oldWaypoint, newWaypoint))
                    } else {
                        resultWaypoints.add(0, newWaypoint)
                    }
                }
            }

            routeCalculationOptionsBuilder.setWaypoints(resultWaypoints)

            return routeCalculationOptionsBuilder.build()
        }
    }

    /**
     * Dirt roads default to FORBID and all other road types default to ALLOW.
     */
    data class RouteAvoidances(
        val motorways: Level = Level.ALLOW,
        val ferries: Level = Level.ALLOW,
        val tunnels: Level = Level.ALLOW,
        val tollRoads: Level = Level.ALLOW,
        val dirtRoads: Level = Level.FORBID
    ) : Serializable {

        /**
         * Mirrors the RouteAvoidances defaults, so a builder built without changes equals
         * RouteAvoidances().
         */
        class RouteAvoidancesBuilder @JvmOverloads constructor(avoidances: RouteAvoidances? = null) {

            private var motorways: Level = Level.ALLOW
            private var ferries: Level = Level.ALLOW
            private var tunnels: Level = Level.ALLOW
            private var tollRoads: Level = Level.ALLOW
            private var dirtRoads: Level = Level.FORBID

            init {
                avoidances?.let {
                    this.motorways = it.motorways
                    this.ferries = it.ferries
                    this.tunnels = it.tunnels
                    this.tollRoads = it.tollRoads
                    this.dirtRoads = it.dirtRoads
                }
            }

            fun build(): RouteAvoidances =
                RouteAvoidances(motorways, ferries, tunnels, tollRoads, dirtRoads)

            fun setDirtRoads(level: Level): RouteAvoidancesBuilder {
                this.dirtRoads = level
                return this
            }

            fun setFerries(level: Level): RouteAvoidancesBuilder {
                this.ferries = level
                return this
            }

            fun setMotorways(level: Level): RouteAvoidancesBuilder {
                this.motorways = level
                return this
            }

            fun setTollRoads(level: Level): RouteAvoidancesBuilder {
                this.tollRoads = level
                return this
            }

            fun setTunnels(level: Level): RouteAvoidancesBuilder {
                this.tunnels = level
                return this
            }
        }

        enum class Level {
            ALLOW, AVOID, FORBID
        }
    }

    /**
     * Not a data class, so copy, equals, hashCode and toString are written by hand; copy is open
     * so subclasses can return their own type.
     */
    open class Track @JvmOverloads constructor(
        val polyline: List<GeoPosition> = listOf(),
        val title: String? = ""
    ) : Serializable {

        open fun copy(): Track {
            // The polyline goes into a new list, but the GeoPosition elements themselves are
            // shared.
            return Track(this.polyline.toList(), this.title)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes means a subclass instance never equals a plain Track, even
            // when polyline and title match.
            if (javaClass != other?.javaClass) return false

            other as Track

            if (polyline != other.polyline) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = polyline.hashCode()
            // A null title contributes 0, keeping hashCode consistent with equals, which treats
            // two null titles as equal.
            result = 31 * result + (title?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // Prints only the point count, which keeps log output short for long polylines.
            return "Track(polyline=${polyline.size} points, title=$title)"
        }
    }

    enum class Hilliness {
        IGNORE, PREFER, AVOID
    }

    enum class RouteOptimization {
        ROUTE_OPTIMIZATION_FASTEST, ROUTE_OPTIMIZATION_SHORTEST, ROUTE_OPTIMIZATION_CURVY, ROUTE_OPTIMIZATION_ECO
    }

    enum class TransportMode {
        VEHICLE, PEDESTRIAN
    }

    enum class Windingness {
        WINDINGNESS_LOW, WINDINGNESS_MEDIUM, WINDINGNESS_HIGH
    }
}
