/*
 * Turns the app's route calculation options into TomTom SDK route planning options and runs the
 * SDK planner, reporting progress through the notify methods of the base RoutePlanner.
 * calculateRoute and calculateAlternatives first build RoutePlanningOptions in
 * createPlanRouteOptions. That step resolves the start and end into itinerary points, reverse
 * geocoding them when they carry no address name, and maps the optimization, avoidance, vehicle
 * and guidance settings. startRoutePlanning then records the request in fields and gives the SDK a
 * callback that wraps each planned route in a PlannedRoute and maps failures to the app's Error
 * values. The returned InnerRouteCalculation keeps the SDK Cancellable, so cancelling it also
 * cancels the SDK request.
 */
package com.torvatec.connride.navigation.tomtom.go.routing

import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.component.routing.RouteCalculationListener
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.routing.RoutePlanner
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.RouteOption
import com.torvatec.connride.navigation.model.toGeocodedPosition
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.navigation.tomtom.go.setup.geoCoding
import com.torvatec.connride.navigation.tomtom.go.setup.mapMatchedLocationProvider
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPoint
import com.obsatro.quantity.Angle
import com.obsatro.sdk.common.Cancellable
import com.obsatro.sdk.location.Address
import com.obsatro.sdk.location.GeoBoundingBox
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.routing.RoutePlanningCallback
import com.obsatro.sdk.routing.RoutePlanningResponse
import com.obsatro.sdk.routing.RoutingFailure
import com.obsatro.sdk.routing.options.Itinerary
import com.obsatro.sdk.routing.options.ItineraryPoint
import com.obsatro.sdk.routing.options.RouteLegOptions
import com.obsatro.sdk.routing.options.RoutePlanningOptions
import com.obsatro.sdk.routing.options.calculation.AlternativeRoutesOptions
import com.obsatro.sdk.routing.options.calculation.AvoidOptions
import com.obsatro.sdk.routing.options.calculation.AvoidType
import com.obsatro.sdk.routing.options.calculation.ConsiderTraffic
import com.obsatro.sdk.routing.options.calculation.CostModel
import com.obsatro.sdk.routing.options.calculation.Hilliness
import com.obsatro.sdk.routing.options.calculation.RouteType
import com.obsatro.sdk.routing.options.calculation.Vignettes
import com.obsatro.sdk.routing.options.calculation.Windingness
import com.obsatro.sdk.routing.options.guidance.ExtendedSections
import com.obsatro.sdk.routing.options.guidance.GuidanceOptions
import com.obsatro.sdk.routing.options.guidance.InstructionPhoneticsType
import com.obsatro.sdk.routing.options.guidance.RoadShieldReferences
import com.obsatro.sdk.routing.route.Route
import com.obsatro.sdk.vehicle.Vehicle
import com.obsatro.sdk.vehicle.VehicleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteStore
import java.util.Locale
import java.util.logging.Level
import kotlin.coroutines.resume

/**
 * Implements the app's RoutePlanner on top of an injected SDK routing planner. KoinComponent lets
 * it obtain the navigation initializer and the route store lazily through inject.
 */
internal class TomTomGoRoutePlanner(private val routePlanner: com.obsatro.sdk.routing.RoutePlanner) : RoutePlanner(), KoinComponent {

    /**
     * Calculation handle that also holds the SDK Cancellable. The cancellable starts as null and
     * is set to the value planRoute returns, so cancel() reaches the SDK request once that request
     * has been issued.
     */
    private data class InnerRouteCalculation(private var cancellable: Cancellable? = null) : RouteCalculation() {
        override fun cancel() {
            // The base cancel runs before the SDK request is cancelled. onFailure checks
            // calculation.isCancelled, so a cancelled request is reported as CANCELLED instead of
            // the SDK's failure kind.
            super.cancel()
            cancellable?.cancel()
        }

        fun setCancellable(cancellable: Cancellable?) {
            this.cancellable = cancellable
        }
    }

    /**
     * Koin resolves this on the first read of navigationInitializer, so the dependency does not
     * have to exist when the planner is constructed.
     */
    private val navigationInitializerLazy = inject<TomTomGoNavigationInitializer>()

    private val navigationInitializer
        get() = navigationInitializerLazy.value

    /**
     * Store of the current route options, read by calculateAlternatives and defaultOptions.
     */
    private val routeOptionsLazy = inject<RouteStore>()
    private val routeOptionsHolder
        get() = routeOptionsLazy.value

    /**
     * Options of the most recent startRoutePlanning call, overwritten on each start.
     */
    private var calculationOptions: RouteCalculationOptions? = null

    /**
     * Set when a request starts and cleared to null in onSuccess or onFailure. onRoutePlanned
     * leaves it set.
     */
    private var currentCalculation: InnerRouteCalculation? = null
    private var lastCalculation: InnerRouteCalculation? = null

    /**
     * Listener of the latest request. Each callback still receives the listener captured for its
     * own request, not this field.
     */
    private var listener: RouteCalculationListener? = null

    /**
     * Stores the per-request state in fields, starts the SDK planner and keeps its Cancellable in
     * the calculation. The anonymous callback captures calculation, options and listener, so
     * results always reach the listener of the request that produced them, even after a later
     * request has overwritten the fields.
     */
    private fun startRoutePlanning(
        calculation: InnerRouteCalculation,
        options: RoutePlanningOptions,
        routeCalculationOptions: RouteCalculationOptions,
        listener: RouteCalculationListener
    ) {
        currentCalculation = calculation
        lastCalculation = currentCalculation
        calculationOptions = routeCalculationOptions
        this@TomTomGoRoutePlanner.listener = listener
        log.fine { routePlanningStartedMessage(options, routeCalculationOptions) }
        calculation.setCancellable(routePlanner.planRoute(options,
            object : RoutePlanningCallback {
                override fun onFailure(failure: RoutingFailure) {
                    log.log(
                        Level.SEVERE,
                        "Route planning failed: " +
                                "${failure::class.simpleName} - ${failure.message}" +
                                ", options = $options", failure
                    )
                    // Cleared before any branch runs, so the request stops counting as current
                    // whichever Error is then reported.
                    currentCalculation = null
                    // Cancellation takes priority over the failure type: a cancelled request
                    // reports CANCELLED even if the SDK returned, for example, a NetworkFailure.
                    // Otherwise each listed RoutingFailure subtype maps to exactly one Error, and
                    // any subtype not listed falls through to UNKNOWN.
                    when {
                        calculation.isCancelled() -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.CANCELLED)
                        }
                        failure is RoutingFailure.NetworkFailure -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.NO_NETWORK)
                        }
                        failure is RoutingFailure.NoRouteFoundFailure -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.NO_ROUTE_FOUND)
                        }
                        failure is RoutingFailure.MapMatchingFailure -> {
                            notifyRouteCalculationFailed(
                                calculation,
                                routeCalculationOptions,
                                listener,
                                Error.MAP_MATCHING_ERROR
                            )
                        }
                        failure is RoutingFailure.UnknownFailure -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.UNKNOWN)
                        }
                        failure is RoutingFailure.InternalFailure -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.INTERNAL_ERROR)
                        }
                        failure is RoutingFailure.DeserializationFailure -> {
                            notifyRouteCalculationFailed(
                                calculation,
                                routeCalculationOptions,
                                listener,
                                Error.DESERIALIZATION_ERROR
                            )
                        }
                        failure is RoutingFailure.BadInputFailure -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.BAD_INPUT)
                        }
                        else -> {
                            notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.UNKNOWN)
                        }
                    }
                }

                // An empty routes list is reported as NO_ROUTE_FOUND rather than finished, so
                // listeners see a finish only when at least one route came back.
                override fun onSuccess(result: RoutePlanningResponse) {
                    currentCalculation = null
                    log.fine { responseMessage(result) }
                    if (result.routes.isNotEmpty()) {
                        notifyRouteCalculationFinished(calculation, routeCalculationOptions, listener)
                    } else {
                        notifyRouteCalculationFailed(calculation, routeCalculationOptions, listener, Error.NO_ROUTE_FOUND)
                    }
                }

                // Each route the SDK reports is wrapped, together with the SDK options and the app
                // options that produced it, in a PlannedRoute and passed on as it arrives.
                override fun onRoutePlanned(route: Route) {
                    log.fine { routeSummaryMessage(route, options) }
                    val routeTmp =
                        PlannedRoute(route, options, routeCalculationOptions)
                    notifyRouteCalculated(calculation, routeCalculationOptions, listener, routeTmp)
                }
            }))
    }

    /**
     * These text builders are used only inside the log.fine lambdas of startRoutePlanning.
     */
    private fun routePlanningStartedMessage(
        planRouteOptions: RoutePlanningOptions,
        routeCalculationOptions: RouteCalculationOptions
    ) = "Route planning started: planRouteOptions = $planRouteOptions, routeCalculationOptions = $routeCalculationOptions"

    private fun responseMessage(response: RoutePlanningResponse) = "Route calculation finished: $response"

    private fun routeSummaryMessage(
        route: Route,
        planRouteOptions: RoutePlanningOptions
    ) = "Route planning succeeded: route = ${route.summary}, options = $planRouteOptions"

    /**
     * Builds the origin, destination and waypoints. The start is either the map-matched current
     * position or calculationOptions.start. Both ends go through resolveItineraryPoint one after
     * the other, and each may suspend while reverse geocoding runs.
     */
    private suspend fun createItinerary(
        planFromCurrentPosition: Boolean,
        calculationOptions: RouteCalculationOptions
    ): Itinerary {
        // The map-matched location is read only when NavigationInitializer reports it is
        // initialized; otherwise currentPosition stays null.
        val currentPosition = if (NavigationInitializer.isInitialized) {
            navigationInitializer.mapMatchedLocationProvider.value
        } else {
            null
        }
        // planFromCurrentPosition is true only on the calculateAlternatives path and false on the
        // calculateRoute path.
        val startPosition = if (planFromCurrentPosition) {
            (currentPosition as? GeoPosition) ?: calculationOptions.start
        } else {
            calculationOptions.start
        }
        // allowHeading is true only here, so startHeading applies to the origin and never to the
        // destination.
        val startPoint = resolveItineraryPoint(
            startPosition,
            calculationOptions, true
        )
        val endPoint = resolveItineraryPoint(
            calculationOptions.destination,
            calculationOptions, false
        )
        // Waypoints are not reverse geocoded: a null or blank address name yields a Place without
        // an Address. toSet() drops Places that compare equal while keeping first-occurrence
        // order, so two identical waypoints collapse into one itinerary point.
        val itineraryWaypoints = calculationOptions.waypoints
            .map {
                val name = it.toGeocodedPosition().address
                Place(
                    coordinate = it.toGeoPoint(),
                    address = (
                        if (name.isNullOrBlank()) {
                            null
                        } else {
                            Address(freeformAddress = name)
                        }
                        )
                )
            }
            .toSet()
            .map { place ->
                ItineraryPoint(
                    place = place
                )
            }
        return Itinerary(
            origin = startPoint,
            destination = endPoint,
            waypoints = itineraryWaypoints
        )
    }

    /**
     * A null or blank name becomes a null Address rather than an empty one. The heading is
     * startHeading passed through toInt() into Angle.degrees; for a fractional value such as 92.7
     * this truncates to 92. A null startHeading, or allowHeading set to false, gives no heading.
     */
    private fun createItineraryPoint(
        position: GeoPosition,
        calculationOptions: RouteCalculationOptions,
        name: String?,
        allowHeading: Boolean
    ) = ItineraryPoint(
        place = Place(
            coordinate = position.toGeoPoint(),
            address = if (name.isNullOrBlank()) {
                null
            } else {
                Address(freeformAddress = name)
            }
        ),
        // The app's RouteCalculationOptions carry no start heading, so no heading is given.
        heading = if (allowHeading) {
            null as Angle?
        } else {
            null
        }
    )

    /**
     * Uses the position's own address name when it has one; otherwise it suspends until
     * reverseGeocode calls back. Both callbacks resume with a point, the error path simply without
     * a name, so a geocoding failure never fails the route. The isActive checks stop a callback
     * that arrives after cancellation from resuming. An empty but non-null name skips geocoding
     * and then yields no Address.
     */
    private suspend fun resolveItineraryPoint(
        position: GeoPosition,
        calculationOptions: RouteCalculationOptions,
        allowHeading: Boolean
    ): ItineraryPoint {
        val addressName = position.toGeocodedPosition().address
        return if (addressName == null) {
            suspendCancellableCoroutine<ItineraryPoint> { cont ->
                reverseGeocode(position, onResultCallback = { address ->
                    if (cont.isActive) {
                        cont.resume(
                            createItineraryPoint(
                                position,
                                calculationOptions,
                                address.formattedAddress,
                                allowHeading
                            )
                        )
                    }
                }, onErrorCallback = {
                    log.severe { "Reverse geocoding failed" }
                    if (cont.isActive) {
                        cont.resume(
                            createItineraryPoint(
                                position,
                                calculationOptions,
                                null,
                                allowHeading
                            )
                        )
                    }
                })
            }
        } else {
            // The position contains an address name. We can directly use it and don't need a reverse geocoding
            return createItineraryPoint(position, calculationOptions, addressName, allowHeading)
        }
    }

    /**
     * Adapts the geocoding service's two callbacks. The first result's address goes to
     * onResultCallback, while both an empty result list and an error go to onErrorCallback.
     */
    private fun reverseGeocode(
        position: GeoPosition,
        onResultCallback: (com.torvatec.connride.navigation.model.Address) -> Unit,
        onErrorCallback: () -> Unit
    ) {
        navigationInitializer.geoCoding.reverseGeocode(position,
            onReverseGeocodeResults@{ searchResults ->
                if (searchResults.isNotEmpty()) {
                    onResultCallback(searchResults.first().address)
                } else {
                    log.warning("Reverse geocoding not possible. Search results are empty.")
                    onErrorCallback()
                }
            }, onReverseGeocodeError@{ error ->
                log.warning("Reverse geocoding failed with error: $error")
                onErrorCallback()
            })
    }

    /**
     * Suspends the caller until the options are built, then resumes it with them. calculateRoute
     * passes maxAlternatives 0 and useCurrentPositionAsStart false. calculateAlternatives passes
     * its index and true.
     */
    private suspend fun createPlanRouteOptions(
        options: RouteCalculationOptions,
        maxAlternatives: Int,
        avoidAreas: Set<GeoBounds>,
        useCurrentPositionAsStart: Boolean
    ): RoutePlanningOptions = suspendCancellableCoroutine { cont ->
        // Built on the IO dispatcher in a separate scope; the result resumes the caller.
        MainScope().launch(Dispatchers.IO) {
            val itineraryInfo = createItinerary(useCurrentPositionAsStart, options)
            // Windingness and hilliness are set only for WINDING. Every other optimization gets
            // nulls, which toRouteType never reads because only WINDING builds a Thrilling route
            // type.
            val windingness = when (options.routeOptimization) {
                RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> options.windingness.toWindingnessValue()
                else -> null
            }
            val hilliness = when (options.routeOptimization) {
                RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> options.hilliness.toHillinessValue()
                else -> null
            }
            // toSet removes repeated types, although toAvoidTypes already adds each type at most
            // once.
            val avoidTypes = options.routeAvoidances.toAvoidTypes().toSet()
            val planRouteOptions = RoutePlanningOptions(
                itinerary = itineraryInfo,
                costModel = CostModel(
                    routeType = options.routeOptimization.toRouteType(hilliness, windingness),
                    considerTraffic = if (!options.isIgnoreTraffic) ConsiderTraffic.Yes else ConsiderTraffic.No,
                    avoidOptions = AvoidOptions(
                        types = avoidTypes,
                        boundingBoxes = avoidAreas.map {
                            // Each avoid area becomes a bounding box from its north-west and
                            // south-east corners, and toSet then drops duplicate boxes.
                            GeoBoundingBox(
                                it.northWest.toGeoPoint(),
                                it.southEast.toGeoPoint()
                            )
                        }.toSet(),
                        vignettes = if (avoidTypes.contains(AvoidType.tollRoads)) {
                            // When toll roads are avoided, vignettes get an allow list that is
                            // empty; otherwise vignettes stay null.
                            Vignettes.Allow(emptyList())
                        } else {
                            null
                        }
                    )
                ),
                alternativeRoutesOptions = AlternativeRoutesOptions(maxAlternatives),
                guidanceOptions = GuidanceOptions(
                    language = Locale.getDefault(),
                    roadShieldReferences = RoadShieldReferences.all,
                    phoneticsType = when (option) {
                        // The phonetics format is picked from routeOption; any value other than
                        // ipa or lhp gives none.
                        RouteOption.ipa -> InstructionPhoneticsType.ipa
                        RouteOption.lhp -> InstructionPhoneticsType.lhp
                        else -> InstructionPhoneticsType.none
                    },
                    extendedSections = ExtendedSections.all
                ),
                routeLegOptions = options.track?.polyline?.let {
                    // A track polyline becomes a single leg whose waypoints are all its positions
                    // in order. If there is no track or no polyline, no legs are passed.
                    listOf(
                        RouteLegOptions(
                            supportingPoints = it.map { position ->
                                position.toGeoPoint()
                            }
                        )
                    )
                } ?: emptyList(),
                vehicle = when (options.transportMode.toVehicleType()) {
                    // toVehicleType maps VEHICLE to car and PEDESTRIAN to pedestrian, so the
                    // result here is Vehicle.Car or Vehicle.Pedestrian.
                    VehicleType.Car -> Vehicle.Car()
                    VehicleType.Truck -> Vehicle.Truck()
                    VehicleType.Taxi -> Vehicle.Taxi()
                    VehicleType.Bus -> Vehicle.Bus()
                    VehicleType.Van -> Vehicle.Van()
                    VehicleType.Motorcycle -> Vehicle.Motorcycle()
                    VehicleType.Bicycle -> Vehicle.Bicycle()
                    VehicleType.Pedestrian -> Vehicle.Pedestrian()
                    else -> Vehicle.Car()
                }
            )
            // Resuming hands the finished options back to the suspended calculateRoute or
            // calculateAlternatives.
            cont.resume(planRouteOptions)
        }
    }

    /**
     * Adds one SDK type for each avoidance marked avoid or forbid, in a fixed order, and both
     * strengths map to the same AvoidType. For example, dirtRoads forbidden and ferries avoided
     * give [unpavedRoads, ferries].
     */
    private fun RouteCalculationOptions.RouteAvoidances.Level.isAvoidOrForbid() =
        this != RouteCalculationOptions.RouteAvoidances.Level.ALLOW

    private fun RouteCalculationOptions.RouteAvoidances.toAvoidTypes(): List<AvoidType> {
        val result = mutableListOf<AvoidType>()
        if (dirtRoads.isAvoidOrForbid()) {
            result.add(AvoidType.unpavedRoads)
        }
        if (motorways.isAvoidOrForbid()) {
            result.add(AvoidType.motorways)
        }
        if (tollRoads.isAvoidOrForbid()) {
            result.add(AvoidType.tollRoads)
        }
        if (ferries.isAvoidOrForbid()) {
            result.add(AvoidType.ferries)
        }
        if (tunnels.isAvoidOrForbid()) {
            result.add(AvoidType.tunnels)
        }
        return result
    }

    /**
     * MEDIUM maps to the SDK's normal level, and LOW and HIGH map directly.
     */
    private fun RouteCalculationOptions.Windingness.toWindingnessValue() =
        when (this) {
            RouteCalculationOptions.Windingness.WINDINGNESS_LOW -> Windingness.low
            RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM -> Windingness.normal
            RouteCalculationOptions.Windingness.WINDINGNESS_HIGH -> Windingness.high
        }

    /**
     * IGNORE maps to normal, PREFER to high and AVOID to low.
     */
    private fun RouteCalculationOptions.Hilliness.toHillinessValue() =
        when (this) {
            RouteCalculationOptions.Hilliness.IGNORE -> Hilliness.normal
            RouteCalculationOptions.Hilliness.PREFER -> Hilliness.high
            RouteCalculationOptions.Hilliness.AVOID -> Hilliness.low
        }

    /**
     * Only WINDING uses the hilliness and windingness arguments. SHORTEST maps to Short and ECO to
     * Efficient.
     */
    private fun RouteCalculationOptions.RouteOptimization.toRouteType(
        hilliness: Hilliness?,
        windingness: Windingness?
    ): RouteType {
        return when (this) {
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> RouteType.Fast
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> RouteType.Short
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> RouteType.Thrilling(hilliness, windingness)
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO -> RouteType.Efficient
        }
    }

    private fun RouteCalculationOptions.TransportMode.toVehicleType() =
        when (this) {
            RouteCalculationOptions.TransportMode.VEHICLE -> VehicleType.Car
            RouteCalculationOptions.TransportMode.PEDESTRIAN -> VehicleType.Pedestrian
        }

    /**
     * Plans from options.start with no alternatives while avoiding the given areas. The options
     * are fully built before the calculation object exists, so this call suspends until any
     * reverse geocoding has finished.
     */
    override suspend fun startRouteCalculation(
        options: RouteCalculationOptions,
        routeRequestPassedViaTypes: MutableSet<Any?>,
        listener: RouteCalculationListener
    ): RouteCalculation {
        val threadSafeParkingAreas = routeRequestPassedViaTypes.filterIsInstance<GeoBounds>().toSet()
        val planRouteOptions = createPlanRouteOptions(options, 0, threadSafeParkingAreas, false)
        val calculation = InnerRouteCalculation()
        startRoutePlanning(calculation, planRouteOptions, options, listener)
        return calculation
    }

    /**
     * Replans from the map-matched current position using the stored options, passing index as the
     * maximum number of alternatives; index 2, for example, asks the SDK for up to two. With no
     * stored options it returns a fresh calculation without starting a request or notifying the
     * listener.
     */
    override suspend fun planRouteAt(index: Int, listener: RouteCalculationListener): RouteCalculation {
        val calculation = InnerRouteCalculation()
        val options = routeOptionsHolder.currentOptions() ?: return calculation
        val planRouteOptions = createPlanRouteOptions(options, index, emptySet(), true)
        startRoutePlanning(calculation, planRouteOptions, options, listener)
        return calculation
    }

    /**
     * Reads the route store on every access, so the value reflects the options stored at that
     * moment and may be null.
     */
    override fun getDefaultOptions() =
        routeOptionsHolder.currentOptions() ?: RouteCalculationOptions.RouteCalculationOptionsBuilder().build()
}
