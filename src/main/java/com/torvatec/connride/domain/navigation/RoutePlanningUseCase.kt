/*
 * Plans routes by handing RouteCalculationOptions to the navigation manager's RouteCalculator and
 * publishing progress, the route or an error through LiveData. calculateRoute stores the options
 * as route settings, startCalculation cancels any running calculation and marks progress as in
 * progress, and the adapter callbacks then publish progress, the finished route or an error. A
 * failed calculation that forbade any avoidance is retried with every avoidance allowed, and
 * success there is only reported as WRONG_ROUTE_CALCULATION_OPTIONS. Otherwise the maps along the
 * requested points are checked before the error is published. An along-polyline route with a start
 * position is calculated twice: first the whole track, then the section from the closest polyline
 * point, while pendingOptions keeps the first options.
 */
package com.torvatec.connride.domain.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsHelper
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.component.RouteCalculator
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.findClosestPolylineIndex
import com.torvatec.connride.navigation.model.getPolylineSection
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.torvatec.connride.utils.extensions.database.toGeocodedPosition
import org.koin.standalone.KoinComponent

/**
 * Using this use case a calculation of an route based on [RouteCalculationOptions]
 * can be started. The progress of the calculation can be observer using 2 different
 * LiveData. When the route was calculated successfully the route will be available
 */
class RoutePlanningUseCase(
    private val routeSettingsUseCase: RouteSettingsUseCase,
    val checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase
) : KoinComponent {

    /**
     * Values come from toCalculationError, except WRONG_ROUTE_CALCULATION_OPTIONS, which only the
     * successful retry without avoidances publishes.
     */
    enum class RouteCalculationError {
        /**
         * Error can't be mapped to one of the different constants
         */
        UNKNOWN,

        /**
         * Route calculation was cancelled
         */
        CANCELLED,

        /**
         * Error indicating that the routing is not available yet
         */
        NOT_INITIALIZED,
        /**
         * Route calculation failed due to missing maps
         */
        MISSING_MAPS,
        /**
         * The route could only be calculated after all avoidances were allowed
         */
        WRONG_ROUTE_CALCULATION_OPTIONS,

        /**
         * Mapped one to one from the navigation Error of the same name, like INVALID_COORDINATES
         * below.
         */
        INVALID_INPUT,

        INVALID_COORDINATES
    }

    /**
     * Every update builds a new instance, so fields that are not passed fall back to their
     * defaults; for example onProgress drops the route, and publishError drops routeType. Only
     * setRouteType copies the current value.
     */
    data class RoutePlanningProgress(
        val route: Route? = null,
        val routeCalculationOptions: RouteCalculationOptions? = null,
        val error: RouteCalculationError? = null,
        val progress: Int = 0,
        val isInProgress: Boolean = false,
        val routeType: TrackSource? = null
    )

    /**
     * Handle of the running calculation, including the retry without avoidances; it is cancelled
     * before any new calculation and cleared on success or by cancelCalculation.
     */
    private var routeCalculation: RouteCalculation? = null

    /**
     * Its routing may be null, in which case startCalculation publishes NOT_INITIALIZED.
     */
    private val routingManager: NavigationManager = NavigationManager.getInstance()

    /**
     * Intermediary place; cleared as soon as any route is calculated and by reset.
     */
    private val placeMutableData: MutableLiveData<Place?> = LiveDataFactory.newMutableLiveData()
    private val progressData: NonNullMutableLiveData<RoutePlanningProgress> = LiveDataFactory.newNonNullMutableLiveData(
        RoutePlanningProgress()
    )
    private val optionsMutableData: MutableLiveData<RouteCalculationOptions?> = LiveDataFactory.newMutableLiveData()
    /**
     * The mediator's own value is only set by the calculation callbacks and resumeRoute. As a
     * MediatorLiveData it follows the settings source only while routeLiveData has an active
     * observer, so settings changes recalculate only then.
     */
    private val routeData = LiveDataFactory.newMediatorLiveData<Route?>().apply {
        // Recalculate the route whenever the route settings change
        addSource(routeSettingsUseCase.temporaryOrDefaultRouteSettingsLiveData) { routeOptions ->
            onPositionUpdate(routeOptions)
        }
    }

    val placeData: LiveData<Place?>
        get() = placeMutableData

    val optionsData: LiveData<RouteCalculationOptions?>
        get() = optionsMutableData

    /** [progressLiveData] under the name the trip screens use. */
    val planningState: NonNullLiveData<RoutePlanningProgress> get() = progressData

    /**
     * Same backing LiveData as planningState.
     */
    val progressLiveData: NonNullLiveData<RoutePlanningProgress>
        get() = progressData

    val routeLiveData: LiveData<Route?>
        get() = routeData

    /**
     * Derived from progress, so it turns null after any update built without routeType, such as
     * publishError or NOT_INITIALIZED. As a Transformations.map result it only follows
     * progressData while observed.
     */
    val routeTypeData: LiveData<TrackSource?> = Transformations.map(progressLiveData) { route -> route.routeType }

    /**
     * Cleared by addWaypoint, reset and resumeRoute.
     */
    var waypointPlace: Place? = null

    /**
     * When set to true by the [RoutePlanningUseCase] itself this flag will indicate
     * if the currently calculating route is indicating a route recalculation or a new route
     */
    var isRecalculating: Boolean = false

    /**
     * Holds the full along-polyline options while the section calculation from the current
     * position runs, so that onPositionUpdate compares settings against them instead of the
     * section options; cleared by calculateRoute and reset.
     */
    private var pendingOptions: RouteCalculationOptions? = null

    /**
     * Both conditions are registered as reasons for temporary route options: a calculation in
     * progress, and an existing route.
     */
    init {
        routeSettingsUseCase
            .addReasonForTemporaryRouteOptions(progressLiveData.mapToNonNull { progress -> progress?.isInProgress ?: false })
        routeSettingsUseCase
            .addReasonForTemporaryRouteOptions(routeLiveData.mapToNonNull { route -> route != null })
    }

    /**
     * Does nothing when no options are set. For along-polyline options the avoidances are
     * normalized before comparing, and an early return when settings already match the options
     * means an unchanged setting starts no calculation.
     */
    private fun onPositionUpdate(routeSettings: RouteSettings) {
        var processedRouteSettings = routeSettings

        optionsData.value?.let { options ->
            if (options.isAlongPolyline()) {
                processedRouteSettings = processedRouteSettings.withNormalizedAvoidances()
            }
        }
        optionsData.value?.let { oldRouteOptions ->
            var routeOptions: RouteCalculationOptions = oldRouteOptions
            // During the two-step along-polyline case the full options are recalculated with the
            // current position, so the section from the position is derived again.
            if (pendingOptions != null) {
                routeOptions = requireNotNull(pendingOptions)
                if (processedRouteSettings.matchesRouteSettings(routeOptions)) {
                    return
                }

                calculateRoute(
                    processedRouteSettings.applyRouteSettings(routeOptions),
                    routeTypeData.value,
                    position = LocationInfo.getCurrentPosition()
                )
            } else {
                if (processedRouteSettings.matchesRouteSettings(routeOptions)) {
                    return
                }

                calculateRoute(processedRouteSettings.applyRouteSettings(routeOptions), routeTypeData.value)
            }
        }
    }

    /**
     * The options and route are cleared before cancelCalculation, so its restore step finds no
     * route and the options stay null.
     */
    fun reset() {
        optionsMutableData.setValueSafely(null)
        routeData.setValueSafely(null)
        cancelCalculation()

        waypointPlace = null
        pendingOptions = null
        progressData.setOrPostValue(RoutePlanningProgress())
        placeMutableData.setValueSafely(null)
    }

    /**
     * Unlike reset, the route, options and place are kept.
     */
    fun clearProgress() {
        progressData.setOrPostValue(RoutePlanningProgress())
    }

    fun setPlace(place: Place?) {
        placeMutableData.setValueSafely(place)
    }

    fun setRouteType(routeType: TrackSource?) {
        // Copies the current progress so only routeType changes.
        progressData.setOrPostValue(progressLiveData.value.copy(routeType = routeType))
    }

    /**
     * Does nothing without a current route; the place is inserted into the route's options by
     * nearest insertion.
     */
    fun addWaypoint(place: Place) {
        waypointPlace = null

        val route = routeLiveData.value ?: return
        val options = RoutePlanningUtils.buildInsertOptions(
            route = route,
            waypointToInsert = place.toGeocodedPosition(),
            insertionMethod = RoutePlanningUtils.InsertionMethod.NearestInsertion
        )

        val waypointEventType = AnalyticsContext.WaypointEventType.ADDED
        val triggerDevice = AnalyticsContext.TriggerDevice.APP
        // Counts the new options' waypoints plus two, e.g. three waypoints give 5.
        val numberOfRemainingWaypoints = options.waypoints.size.plus(2)
        val requiredReroute = AnalyticsHelper.getWaypointType(place.getGeoPosition(), route.getRouteCalculationOptions(), options)

        // Stored before the calculation starts so the analytics data refers to this insertion.
        AnalyticsContext.waypointEventData = (
            AnalyticsContext.WaypointEventData(waypointEventType, place.locationSource, triggerDevice, numberOfRemainingWaypoints, requiredReroute)
        )

        calculateRoute(options, routeTypeData.value)
    }

    @JvmOverloads
    fun calculateRoute(
        options: RouteCalculationOptions,
        routeType: TrackSource?,
        startNavigation: Boolean = false,
        position: GeoPosition? = null,
        avoidAreas: Set<GeoBounds> = emptySet()
    ) {
        routeSettingsUseCase.setRouteSettings(options.toRouteSettings())
        pendingOptions = null

        startCalculation(options, routeType, position, startNavigation, avoidAreas)
    }

    /**
     * Restores optionsData to the options of the route still shown, and leaves progress untouched.
     * The value is assigned directly, so this must run on the main thread.
     */
    fun cancelCalculation() {
        missingMapsObserver?.stopObserving()
        missingMapsObserver = null
        routeCalculation?.cancel()
        routeCalculation = null

        val route = routeLiveData.value
        val options: RouteCalculationOptions? = route?.getRouteCalculationOptions()

        if (options != null) {
            optionsMutableData.value = options
        }
    }

    /**
     * Publishes an in-progress state with the options before starting; without routing that state
     * is replaced by a NOT_INITIALIZED error carrying no options.
     */
    private fun startCalculation(
        options: RouteCalculationOptions,
        routeType: TrackSource?,
        position: GeoPosition?,
        startNavigation: Boolean,
        avoidAreas: Set<GeoBounds> = emptySet()
    ) {
        missingMapsObserver?.stopObserving()
        routeCalculation?.cancel()
        routeCalculation = null

        optionsMutableData.setValueSafely(options)
        progressData.setOrPostValue(
            RoutePlanningProgress(routeCalculationOptions = options, routeType = routeType, isInProgress = true)
        )
        routingManager.routing?.let {
            startRouteCalculation(it, options, routeType, position, startNavigation, avoidAreas)
        } ?: run {
            progressData.setOrPostValue(RoutePlanningProgress(error = RouteCalculationError.NOT_INITIALIZED))
        }
    }

    private fun startRouteCalculation(
        routeCalculator: RouteCalculator,
        options: RouteCalculationOptions,
        routeType: TrackSource?,
        position: GeoPosition?,
        startNavigation: Boolean,
        avoidAreas: Set<GeoBounds>
    ) {
        // Tracked for each calculation started here, including the section step of an
        // along-polyline route.
        AnalyticsMessage.trackRouteCalculationStarted()

        routeCalculation = routeCalculator.calculateRoute(options, avoidAreas, object : RouteCalculator.RouteCalculatorAdapter() {
            override fun onError(
                routeCalculation: RouteCalculation, calculationOptions: RouteCalculationOptions, calculationError: com.torvatec.connride.navigation.Error?
            ) {
                // Cancellation is published as is; every other error first goes through the retry
                // and missing-maps checks.
                if (calculationError == com.torvatec.connride.navigation.Error.CANCELLED) {
                    // The cancellation error should be shown accordingly
                    publishError(calculationError.toCalculationError(), calculationOptions)
                } else {
                    retryWithoutAvoidances(calculationError, calculationOptions)
                }
            }

            override fun onRouteCalculated(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, route: Route) {
                // A cancelled calculation is reported as an error
                if (routeCalculation.isCancelled()) {
                    // Routed through onError, so a cancelled result ends in publishError with
                    // CANCELLED and no analytics result.
                    onError(routeCalculation, routeOptions, Error.CANCELLED)
                    return
                }

                // Ensure that the route always carries its RouteCalculationOptions
                val currentOptions = route.getRouteCalculationOptions()
                if (currentOptions == null) {
                    route.setRouteCalculationOptions(routeOptions)
                }
                // Ensure to remove the intermediary place as the route was calculated
                setPlace(null)

                // The whole-track result is not published: the options are kept in pendingOptions
                // and a second calculation starts from the position, which passes no position, so
                // its result reaches the publishing branch below.
                if (route.getRouteCalculationOptions()?.isAlongPolyline() == true && position != null) {
                    pendingOptions = routeOptions

                    calculateRouteToPosition(route, routeType, position, startNavigation)
                    return
                }

                // The handle is cleared before publishing, since this calculation is finished.
                this@RoutePlanningUseCase.routeCalculation = null

                routeData.setValueSafely(route, false)
                isRecalculating = false
                // Progress 100 with isInProgress left false marks the calculation as done.
                progressData.setOrPostValue(RoutePlanningProgress(route = route, routeCalculationOptions = routeOptions, routeType = routeType, progress = 100))
                AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.SUCCESS)
                // Navigation starts only for the published result, with the negated developer
                // navigation mode flag.
                if (startNavigation) {
                    NavigationEngine.getInstance().activateNavigation(!DeveloperSettings.isNavigationMode(), NavigationInfo(route))
                }
            }

            // Each progress update drops any earlier route from the progress state.
            override fun onProgress(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, calculationProgress: Int) {
                progressData.setOrPostValue(
                    RoutePlanningProgress(routeCalculationOptions = routeOptions, progress = calculationProgress, isInProgress = true, routeType = routeType)
                )
            }
        })
    }

    /**
     * Null maps to null, which publishError reports as NO_ROUTE_FOUND; any other Error value maps
     * to UNKNOWN.
     */
    private fun com.torvatec.connride.navigation.Error?.toCalculationError(): RouteCalculationError? {
        return when (this) {
            null -> null
            com.torvatec.connride.navigation.Error.UNKNOWN -> RouteCalculationError.UNKNOWN
            com.torvatec.connride.navigation.Error.CANCELLED -> RouteCalculationError.CANCELLED
            com.torvatec.connride.navigation.Error.MISSING_PREREQUISITES_MAPS -> RouteCalculationError.MISSING_MAPS
            com.torvatec.connride.navigation.Error.NOT_INITIALIZED -> RouteCalculationError.NOT_INITIALIZED
            com.torvatec.connride.navigation.Error.INVALID_INPUT -> RouteCalculationError.INVALID_INPUT
            com.torvatec.connride.navigation.Error.INVALID_COORDINATES -> RouteCalculationError.INVALID_COORDINATES
            else -> RouteCalculationError.UNKNOWN
        }
    }

    /**
     * The in-progress state here carries no options, so recalculateRoute finds none until the next
     * onProgress.
     */
    private fun calculateRouteToPosition(route: Route, routeType: TrackSource?, position: GeoPosition, startNavigation: Boolean) {
        progressData.setOrPostValue(RoutePlanningProgress(isInProgress = true, routeType = routeType))

        // Either a missing closest index or a missing section ends in an UNKNOWN error without
        // options.
        route.findClosestPolylineIndex(position)?.let { index ->
            route.getPolylineSection(index.toInt(), -1, 10)?.let { polyline ->
                val originalOptions: RouteCalculationOptions? = route.getRouteCalculationOptions()

                // The builder copies the original options and replaces only the track and the
                // start.
                val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder(originalOptions)
                builder.setTrack(RouteCalculationOptions.Track(polyline))
                builder.setStart(position)

                // Passing no position keeps the next result from being split again; the section
                // calculation uses the default empty avoid areas.
                startCalculation(builder.build(), routeType, position = null, startNavigation = startNavigation)
            } ?: run {
                publishError(RouteCalculationError.UNKNOWN)
            }
        } ?: run {
            publishError(RouteCalculationError.UNKNOWN)
        }
    }

    /**
     * Without routing the original error is published with the options.
     */
    private fun retryWithoutAvoidances(error: Error?, routeCalculationOptions: RouteCalculationOptions) {
        val calculator = routingManager.routing ?: run {
            publishError(error.toCalculationError(), routeCalculationOptions)
            return
        }

        RoutePlanningLogger.logger.fine("Checking for route options")

        val avoidances: RouteAvoidances = routeCalculationOptions.routeAvoidances
        // A retry happens only when at least one avoidance is FORBID; e.g. tunnels forbidden and
        // everything else allowed still retries.
        if (avoidances.motorways == RouteAvoidances.Level.FORBID ||
            avoidances.ferries == RouteAvoidances.Level.FORBID ||
            avoidances.tunnels == RouteAvoidances.Level.FORBID ||
            avoidances.tollRoads == RouteAvoidances.Level.FORBID ||
            avoidances.dirtRoads == RouteAvoidances.Level.FORBID
        ) {
            RoutePlanningLogger.logger.fine("Retry route calculation without avoidances ...")

            // Retry the calculation with all avoidances allowed
            val newAvoidances = RouteAvoidances(
                RouteAvoidances.Level.ALLOW,
                RouteAvoidances.Level.ALLOW,
                RouteAvoidances.Level.ALLOW,
                RouteAvoidances.Level.ALLOW,
                RouteAvoidances.Level.ALLOW
            )

            // The retry also switches the optimization to fastest, besides allowing every
            // avoidance.
            val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder(routeCalculationOptions)
            builder.setRouteOptimization(RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST)
            builder.setRouteAvoidances(newAvoidances)

            // The handle is stored so cancelCalculation can also stop the retry.
            routeCalculation = calculator.calculateRoute(builder.build(), object : RouteCalculator.RouteCalculatorAdapter() {
                override fun onError(
                    routeCalculation: RouteCalculation,
                    calculationOptions: RouteCalculationOptions,
                    calculationError: com.torvatec.connride.navigation.Error?
                ) {
                    if (calculationError == com.torvatec.connride.navigation.Error.CANCELLED) {
                        // The original options are published, not the relaxed ones.
                        publishError(RouteCalculationError.CANCELLED, routeCalculationOptions)
                    } else {
                        // Even without the avoidances the route could not be calculated,
                        // check for missing maps
                        checkMissingMaps(error, routeCalculationOptions)
                    }
                }

                // A route found without avoidances is never published as a route; it only signals
                // that the requested options prevented one.
                override fun onRouteCalculated(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, route: Route) {
                    // A cancelled calculation is reported as an error
                    if (routeCalculation.isCancelled()) {
                        onError(routeCalculation, routeCalculationOptions, com.torvatec.connride.navigation.Error.CANCELLED)
                        return
                    }

                    RoutePlanningLogger.logger.fine("Route calculation was successful without avoidances")
                    publishError(RouteCalculationError.WRONG_ROUTE_CALCULATION_OPTIONS, routeCalculationOptions)
                }

                override fun onProgress(
                    routeCalculation: RouteCalculation,
                    calculationOptions: RouteCalculationOptions,
                    calculationProgress: Int
                ) {
                    // Progress shows the requested options rather than the relaxed ones.
                    progressData.setOrPostValue(
                        RoutePlanningProgress(routeCalculationOptions = routeCalculationOptions, progress = calculationProgress, isInProgress = true, routeType = routeTypeData.value)
                    )
                }
            })

            return
        }

        // Without any forbidden avoidances check for missing maps on the route
        checkMissingMaps(error, routeCalculationOptions)
    }

    /**
     * The points to check are the track polyline, or else start, waypoints and destination in
     * order, e.g. two waypoints give four points. The observer is created before checkAlongTrack,
     * and observeForever delivers the current value when it registers, so a progress already set
     * is still seen.
     */
    private fun checkMissingMaps(error: Error?, routeCalculationOptions: RouteCalculationOptions) {
        // Any earlier observer is stopped before this one replaces it.
        missingMapsObserver?.stopObserving()

        // Check if we have missing maps along track
        val polyline = routeCalculationOptions.track?.polyline ?: listOf(
            routeCalculationOptions.start,
            *routeCalculationOptions.waypoints.toTypedArray(),
            routeCalculationOptions.destination
        )

        checkForMissingMapsAlongTrackUseCase.reset()
        missingMapsObserver = MissingMapsObserver(error, routeCalculationOptions)
            .apply { startObserving() }
        checkForMissingMapsAlongTrackUseCase.checkAlongTrack(polyline)
    }

    /**
     * The published state has progress 100, no route and no routeType. Analytics: CANCELLED tracks
     * nothing, MISSING_MAPS tracks NO_MAPS_INSTALLED, and anything else, null included, tracks
     * NO_ROUTE_FOUND.
     */
    fun publishError(error: RouteCalculationError?, routeCalculationOptions: RouteCalculationOptions? = null) {
        progressData.setOrPostValue(RoutePlanningProgress(routeCalculationOptions = routeCalculationOptions, error = error, progress = 100))

        if (error != RouteCalculationError.CANCELLED) {
            AnalyticsMessage.trackRouteCalculated(
                if (error == RouteCalculationError.MISSING_MAPS) AnalyticsMessage.RouteCalculationResult.NO_MAPS_INSTALLED else AnalyticsMessage.RouteCalculationResult.NO_ROUTE_FOUND
            )
        }
    }

    /**
     * Republishes the current route only if it carries options. The values are set directly, so
     * this must run on the main thread. Route settings are reset to match the options, which the
     * matches check in onPositionUpdate compares against.
     */
    fun resumeRoute() {
        waypointPlace = null

        routeLiveData.value?.let { route ->
            route.getRouteCalculationOptions()?.let { options ->
                routeData.value = route
                progressData.value = RoutePlanningProgress(route = route, routeCalculationOptions = options, progress = 100, routeType = routeTypeData.value)
                optionsMutableData.value = options
                routeSettingsUseCase.setRouteSettings(options.toRouteSettings())
            }
        }
    }

    /**
     * While a calculation runs, the options come from its progress; otherwise they come from the
     * current route. With neither, nothing happens. isRecalculating is cleared only when a route
     * is published.
     */
    fun recalculateRoute() {
        val options: RouteCalculationOptions? = if (progressLiveData.value.isInProgress) {
            progressLiveData.value.routeCalculationOptions
        } else {
            routeLiveData.value?.getRouteCalculationOptions()
        }
        if (options != null) {
            RoutePlanningLogger.logger.fine("Recalculating route with options: $options")
            isRecalculating = true
            calculateRoute(options, routeTypeData.value)
        }
    }

    fun hasRoute(): Boolean = routeLiveData.value != null

    /**
     * Replaced by checkMissingMaps and stopped by startCalculation and cancelCalculation.
     */
    private var missingMapsObserver: MissingMapsObserver? = null

    /**
     * Keeps the original error and options so that the final publish reports the request that
     * failed.
     */
    private inner class MissingMapsObserver(
        private val error: Error?,
        private val options: RouteCalculationOptions
    ) : Observer<CheckForMissingMapsAlongTrackUseCase.Progress> {

        override fun onChanged(progress: CheckForMissingMapsAlongTrackUseCase.Progress?) {
            // Acts on the first progress that is finished or already lists missing maps. Missing
            // maps win over finished, and a finished check with no missing maps publishes the
            // original error mapped.
            progress?.takeIf { it.finished || it.missingMaps.isNotEmpty() }?.let {

                stopObserving()

                when {
                    it.missingMaps.isNotEmpty() -> publishError(RouteCalculationError.MISSING_MAPS, options)
                    it.finished -> publishError(error.toCalculationError(), options)
                }
            }
        }

        /**
         * Posted because LiveData observers must be added on the main thread; the removal below is
         * posted for the same reason.
         */
        fun startObserving() {
            ThreadUtils.postToMainThread {
                checkForMissingMapsAlongTrackUseCase.progress.observeForever(this)
            }
        }

        fun stopObserving() {
            ThreadUtils.postToMainThread {
                checkForMissingMapsAlongTrackUseCase.progress.removeObserver(this)
            }
        }
    }
}

/** A planning holds waypoints once its options name any. */
fun RoutePlanningUseCase.RoutePlanningProgress.hasWaypoints(): Boolean = routeCalculationOptions?.waypoints?.isNotEmpty() == true
