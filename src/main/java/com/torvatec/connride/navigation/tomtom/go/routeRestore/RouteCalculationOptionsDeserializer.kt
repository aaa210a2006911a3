/*
 * Builds a RouteCalculationOptions from a JSON object, reading each field by name and filling in a
 * default for every optional one that is absent. Geo positions, the track, hilliness, avoidances
 * and transport mode are handed to the Gson context, while route optimization and windingness are
 * matched by hand from prefixed string names to enum constants. A null context or a null element
 * ends in JsonParseException. The preference helper registers it with Gson and uses it when
 * restoring saved options.
 */
package com.torvatec.connride.navigation.tomtom.go.routeRestore

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Hilliness
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Track
import com.torvatec.connride.navigation.component.RouteCalculationOptions.TransportMode
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.navigation.model.GeoPosition
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class RouteCalculationOptionsDeserializer : JsonDeserializer<RouteCalculationOptions> {

    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): RouteCalculationOptions {
        // Only a null json falls through to the JsonParseException at the end, because Gson's
        // asJsonObject throws its own exception for an element that is not an object.
        return json?.asJsonObject?.let { jsonObj ->

            if (context == null) {
                throw JsonParseException("Context is null")
            }

            // An absent start or destination key yields null here, and the !! in the constructor
            // call then throws.
            val start = context.deserialize<GeoPosition>(jsonObj.get("start"), GeoPosition::class.java)
            val destination = context.deserialize<GeoPosition>(jsonObj.get("destination"), GeoPosition::class.java)
            val waypoints = if (jsonObj.has("waypoints")) {
                // The anonymous TypeToken keeps the generic element type, so entries are parsed as
                // GeoPosition and not as generic maps.
                context.deserialize<List<GeoPosition>>(jsonObj.get("waypoints"), object : TypeToken<List<GeoPosition>>() {}.type)
            } else {
                emptyList()
            }
            val track = if (jsonObj.has("track")) {
                context.deserialize<Track>(jsonObj.get("track"), Track::class.java)
            } else {
                null
            }
            val routeOptimization = if (jsonObj.has("routeOptimization")) {
                // A primitive is read as its string, and any other form is stringified. For
                // example, "ROUTE_OPTIMIZATION_CURVY" maps to WINDING, while a JSON null becomes
                // "null" and, like any unknown name, falls back to FAST.
                when (jsonObj.get("routeOptimization").let { if (it.isJsonPrimitive) it.asString else it.toString() }) {
                    "ROUTE_OPTIMIZATION_SHORTEST" -> RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
                    "ROUTE_OPTIMIZATION_FASTEST" -> RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
                    "ROUTE_OPTIMIZATION_ECO" -> RouteOptimization.ROUTE_OPTIMIZATION_ECO
                    "ROUTE_OPTIMIZATION_CURVY" -> RouteOptimization.ROUTE_OPTIMIZATION_CURVY
                    else -> RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
                }
            } else {
                RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
            }
            val windingness = if (jsonObj.has("windingness")) {
                // The rules match those for route optimization. "WINDINGNESS_HIGH" gives HIGH, and
                // anything unrecognised gives MEDIUM.
                when (jsonObj.get("windingness").let { if (it.isJsonPrimitive) it.asString else it.toString() }) {
                    "WINDINGNESS_LOW" -> Windingness.WINDINGNESS_LOW
                    "WINDINGNESS_MEDIUM" -> Windingness.WINDINGNESS_MEDIUM
                    "WINDINGNESS_HIGH" -> Windingness.WINDINGNESS_HIGH
                    else -> Windingness.WINDINGNESS_MEDIUM
                }
            } else {
                Windingness.WINDINGNESS_MEDIUM
            }
            val hilliness = if (jsonObj.has("hilliness")) {
                // IGNORE applies only when the key is absent. A key that is present but holds JSON
                // null deserializes to null and the !! throws, and the same holds for avoidances
                // and transport mode below.
                context.deserialize<Hilliness>(jsonObj.get("hilliness"), Hilliness::class.java)!!
            } else {
                Hilliness.IGNORE
            }
            val routeAvoidances = if (jsonObj.has("routeAvoidances")) {
                context.deserialize<RouteAvoidances>(jsonObj.get("routeAvoidances"), RouteAvoidances::class.java)!!
            } else {
                RouteAvoidances()
            }
            val transportMode = if (jsonObj.has("transportMode")) {
                context.deserialize<TransportMode>(jsonObj.get("transportMode"), TransportMode::class.java)!!
            } else {
                TransportMode.VEHICLE
            }
            // Without considerTraffic, the inverted isIgnoreTraffic flag is used; traffic is considered by default.
            val considerTraffic = if (jsonObj.has("considerTraffic")) {
                // considerTraffic wins whenever it is present:
                // {"considerTraffic":true,"isIgnoreTraffic":true} gives true.
                jsonObj.get("considerTraffic").asBoolean
            } else if (jsonObj.has("isIgnoreTraffic") && jsonObj.get("isIgnoreTraffic").asBoolean) {
                false
            } else {
                true
            }
            // The isJsonNull check lets an explicit null heading become null, because asInt on a
            // JsonNull would throw.
            val startHeadingInDegrees = if (jsonObj.has("startHeading") && !jsonObj.get("startHeading").isJsonNull) {
                jsonObj.get("startHeading").asInt
            } else {
                null
            }
            val useCurrentLocationAsStart = if (jsonObj.has("useCurrentLocationAsStart")) {
                jsonObj.get("useCurrentLocationAsStart").asBoolean
            } else {
                false
            }

            // This return leaves deserialize directly, so the elvis after the let block only runs
            // when json is null.
            return RouteCalculationOptions(
                start = start!!,
                destination = destination!!,
                waypoints = waypoints!!,
                track = track,
                routeOptimization = routeOptimization,
                windingness = windingness,
                hilliness = hilliness,
                routeAvoidances = routeAvoidances,
                transportMode = transportMode,
                // The app's options carry no start heading and no current-location start.
                isIgnoreTraffic = !considerTraffic
            )

        } ?: throw JsonParseException("JsonElement is not a json object")
    }

    companion object
}
