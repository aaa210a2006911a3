/*
 * Keeps a list of TomTom map routes in step with an SDK routing visualization on a TomTomMap, and
 * follows guiding events to mark one route as active. Every change to the list (add, remove,
 * prune) launches a rebuild on the main thread. The rebuild clears the route plan, draws all
 * routes again, pairs each drawn route with its map route by position and picks the active one
 * again. Guiding flows from the navigation initializer, subscribed through
 * observeNavigationInitializer, replace the list with the guided route, push driving progress onto
 * it and switch the navigation state. The active map route, the active route and the navigation
 * state are shared by these paths.
 */
package com.torvatec.connride.navigation.tomtom.go.routing

import androidx.core.content.ContextCompat
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.model.Route2
import com.torvatec.connride.navigation.tomtom.go.TomTomGoColors
import com.torvatec.connride.navigation.tomtom.go.map.TomTomGoMapFragment
import com.torvatec.connride.navigation.tomtom.go.map.TomTomGoMapRoute
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.obsatro.quantity.Distance
import com.obsatro.sdk.map.display.TomTomMap
import com.obsatro.sdk.map.display.camera.CameraTrackingMode
import com.obsatro.sdk.map.display.common.WidthByZoom
import com.obsatro.sdk.map.display.route.RouteId
import com.obsatro.sdk.map.display.visualization.navigation.NavigationEventDispatcher
import com.obsatro.sdk.map.display.visualization.navigation.NavigationEventDispatcherFactory
import com.obsatro.sdk.map.display.visualization.navigation.NavigationVisualizationFactory
import com.obsatro.sdk.map.display.visualization.navigation.StyleConfiguration
import com.obsatro.sdk.map.display.visualization.routing.RoutePlan
import com.obsatro.sdk.map.display.visualization.routing.RouteStyle
import com.obsatro.sdk.map.display.visualization.routing.RoutingVisualization
import com.obsatro.sdk.map.display.visualization.routing.RoutingVisualizationFactory
import com.obsatro.sdk.map.display.visualization.routing.traffic.RouteTrafficIncidentStyle
import com.obsatro.sdk.navigation.NavigationState
import routemodel.PlannedRoute
import maproute.MapRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.logging.Logger

class TomTomGoRoutingVisualization(
    private val mapFragment: TomTomGoMapFragment,
    private val scope: CoroutineScope,
    map: TomTomMap,
    navigationVisualizationEnabled: Boolean
) : org.koin.standalone.KoinComponent {
    /**
     * Created once in init, either as a navigation visualization or a plain routing visualization,
     * and never replaced.
     */
    private val routingVisualization: RoutingVisualization
    /**
     * Order matters: the rebuild draws these routes in list order and pairs them with the drawn
     * routes by the same index.
     */
    private val mapRoutes = mutableListOf<TomTomGoMapRoute>()
    /**
     * Starts as Idle and is changed only through setNavigationState, so the dispatcher and follow
     * mode hear only real changes.
     */
    private var navigationState = NavigationState.Idle
    /**
     * Set only when the navigation variant is created; otherwise it stays null and state changes
     * are not dispatched.
     */
    private var eventDispatcher: NavigationEventDispatcher? = null
    /**
     * Kept equal to the route of activeMapRoute by setActiveMapRoute, and passed to the marker
     * click handler when the guiding flow reports a removed active route.
     */
    private var activeRoute: Route2? = null
    private var activeMapRoute: TomTomGoMapRoute? = null

    // resolved lazily from the dependency container's root scope
    private val navigationInitializer: Lazy<TomTomGoNavigationInitializer> = lazy {
        getKoin().get<TomTomGoNavigationInitializer>()
    }

    init {
        // Reachable-distance display and automatic zoom to routes are switched off, so drawing a
        // new route plan does not move the camera by itself.
        routingVisualization = createVisualization(map, navigationVisualizationEnabled).apply {
            setReachableDistanceVisible(false)
            setZoomToRoutesEnabled(false)
        }
    }

    /**
     * Reads the lazy value, so the first call resolves the initializer from the container.
     */
    private fun getNavigationInitializer() = navigationInitializer.value

    /**
     * Add a new TomTom specific map route to the routing visualization
     */
    fun addMapRoute(route: TomTomGoMapRoute) {
        // replace map routes showing the same route
        mapRoutes.removeAll { isSameMapRoute(route, it) }
        // Because matching entries were removed first, an update for an already shown route puts
        // it at the end of the list instead of adding a duplicate.
        mapRoutes.add(route)
        scope.launch { updateRoutingVisualization() }
    }

    fun clearRoutes() {
        // Removing the active route first notifies the marker click handler with null and drops
        // the active references before the whole list is emptied.
        removeActiveRoute()
        mapFragment.addTrafficIncidentsVisualization()
        mapRoutes.clear()
    }

    fun createMapRoute(route: Route2): MapRoute {
        // Throws IllegalArgumentException for any other Route2, because the rebuild needs the SDK
        // route that only PlannedRoute carries.
        require(route is PlannedRoute)
        // Switching to active guidance here means a later rebuild will pass through Idle and come
        // back to ActiveGuidance.
        setNavigationState(NavigationState.ActiveGuidance)
        return TomTomGoMapRoute(mapFragment.requireContext(), route)
    }

    /**
     * Enables the active route visualization
     */
    fun observeNavigationInitializer() {
        // The callback runs once the initializer is ready, so the guiding flows are subscribed
        // only after that.
        getNavigationInitializer().invokeWhenInitialized { navigationInitializer, coroutineScope ->
            enableActiveRouteVisualization(navigationInitializer, coroutineScope)
        }
    }

    fun hasActiveMapRoute() = activeMapRoute != null

    /**
     * Only routes that have been drawn have a displayRoute, so a route that is not drawn yet never
     * matches.
     */
    fun findMapRouteById(id: RouteId): MapRoute? = mapRoutes.firstOrNull { it.displayRoute?.id == id }

    fun highlightRoute(route: Route2?) {
        logger.fine("highlightRoute: $route")
        // All highlights are cleared at once, so at most the one route set below stays
        // highlighted.
        mapRoutes.forEach{mapRoute -> if (mapRoute.isHighlighted) mapRoute.isHighlighted = false }

        // The active route is raised first and the highlighted route after it, so the highlighted
        // one ends on top; with no matching route only the active one is raised.
        scope.launch(Dispatchers.Main) {
            // bring to front the active route first
            activeMapRoute?.displayRoute?.bringToFront()

            // then bring to front the highlighted route
            findMapRoute(route)?.let {
                if (it is TomTomGoMapRoute) {
                    it.isHighlighted = true
                    it.displayRoute?.bringToFront()
                }
            }
        }
    }

    fun removeInactiveRoutes() {
        // Keeps only entries whose route equals the active route; with no active map route it
        // compares against null and usually empties the list.
        mapRoutes.removeAll(mapRoutes
            .filter { it.route != activeMapRoute?.route }
            .toSet())
        logger.fine("removeInactiveRoutes: ${mapRoutes.size}")
        scope.launch { updateRoutingVisualization() }
    }

    fun removeMapRoute(route: TomTomGoMapRoute) {
        mapRoutes.remove(route)
        // Dropping the active map route also clears activeRoute and refreshes traffic incidents
        // through setActiveMapRoute.
        if (route == activeMapRoute)
            setActiveMapRoute(null)

        scope.launch { updateRoutingVisualization() }
    }

    fun setTrafficIncidentsEnabled(enabled: Boolean) {
        routingVisualization.traffic.setTrafficIncidentsEnabled(enabled)
    }

    fun setFollowMode(isNewGuiding: Boolean = false) {
        // Launches nothing and only logs when there is no active map route.
        activeMapRoute?.let { mapRoute -> scope.launch { updateFollowMode(mapRoute, isNewGuiding) } }
            ?: logger.warning("Follow mode not changed, active route not part of map")
    }

    private suspend fun updateFollowMode(mapRoute: TomTomGoMapRoute, isNewGuiding: Boolean) = withContext(Dispatchers.Main) {
        val displayRoute = mapRoute.displayRoute
        if (displayRoute == null) {
            logger.warning("Follow mode not changed, map display route is null")
            return@withContext
        }
        // A new guiding session resets follow mode before its enabled flag is read, so the route
        // follows or stops following based on the reset state.
        if (isNewGuiding) {
            mapFragment.followMode.reset()
        }
        logger.fine("Follow mode of active route enabled=${mapFragment.followMode.isEnabled}")
        if (mapFragment.followMode.isEnabled) {
            displayRoute.follow()
        } else {
            displayRoute.unfollow()
        }
    }

    private suspend fun updateRoutingVisualization() = withContext(Dispatchers.Main) {
        // remove current route plan
        routingVisualization.clearRoutePlan()

        // The marker click handler gets null while the plan is cleared, and then the route chosen
        // below once it is redrawn.
        mapFragment.markerClickHandler.invoke(null)

        // switch to idle while the route plan is rebuilt
        val activeGuidance = navigationState == NavigationState.ActiveGuidance
        // Only active guidance is paused and restored; a rebuild while Idle leaves the state
        // unchanged.
        if (activeGuidance) {
            setNavigationState(NavigationState.Idle)
        }

        // An empty list leaves the map without a route plan and does not restore ActiveGuidance.
        if (mapRoutes.isEmpty()) {
            return@withContext
        }

        // display route plan with new planned routes
        val routes = mapRoutes.map { mapRoute -> (mapRoute.route as PlannedRoute).sdkRoute }
        routingVisualization.displayRoutePlan(RoutePlan(routes))

        // assign displayed routes to map routes
        val displayRoutes = routingVisualization.routes
        // Example: three map routes and three drawn routes give mapRoutes[0..2] the drawn routes
        // 0..2; if only two are drawn, the plan is cleared and no pairing is made.
        if (displayRoutes.size == mapRoutes.size) {
            displayRoutes.forEachIndexed { index, route -> mapRoutes[index].displayRoute = route }
        } else {
            logger.warning("Assignment between com.obsatro.sdk.map.display.route.Route ${displayRoutes.size} & TomTomGoMapRoute ${mapRoutes.size} failed")
            routingVisualization.clearRoutePlan()
        }

        // if there is no active route let's choose another one
        //  - highlighted as fallback
        //  - first as last fallback
        (mapRoutes.firstOrNull { it.isActive } ?: mapRoutes.firstOrNull { it.isHighlighted } ?: mapRoutes.firstOrNull())?.let {
            // Passes false, so choosing a route during a rebuild never resets follow mode.
            updateActiveMapRoute(it, false)
        }

        if (activeGuidance) {
            // back to active guidance
            setNavigationState(NavigationState.ActiveGuidance)
        }
    }

    private fun isSameMapRoute(mapRoute: TomTomGoMapRoute, otherMapRoute: TomTomGoMapRoute): Boolean {
        return otherMapRoute.route == mapRoute.route
    }

    private fun createRouteStyle(): RouteStyle {
        val context = mapFragment.requireContext()
        // Both guidance and traced colors are fully transparent, and only the unreachable color
        // comes from the app's colors.
        val color = ContextCompat.getColor(context, android.R.color.transparent)
        return RouteStyle(
            guidanceColor = ContextCompat.getColor(context, android.R.color.transparent),
            tracedColor = color,
            routeWidths = RouteStyle.DEFAULT_ACTIVE_LINE_WIDTHS.scaleWidths(0.5),
            unselectedRouteWidths = RouteStyle.DEFAULT_ALTERNATIVE_LINE_WIDTHS.scaleWidths(0.5),
            selectedOutlineWidths = RouteStyle.DEFAULT_ACTIVE_OUTLINE_WIDTHS.scaleWidths(0.5),
            unselectedOutlineWidths = RouteStyle.DEFAULT_ALTERNATIVE_OUTLINE_WIDTHS.scaleWidths(0.5),
        ).apply {
            unreachableColor = ContextCompat.getColor(context, TomTomGoColors.unreachableRoute)
        }
    }

    /**
     * Creates [RouteTrafficIncidentStyle] with the default widths scaled by half
     */
    private fun createTrafficIncidentStyle(): RouteTrafficIncidentStyle {
        return RouteTrafficIncidentStyle(
            lineWidths = RouteTrafficIncidentStyle.DEFAULT_LINE_WIDTHS.scaleWidths(0.5),
            outlineWidths = RouteTrafficIncidentStyle.DEFAULT_LINE_OUTLINE_WIDTHS.scaleWidths(0.5),
        )
    }

    private fun List<WidthByZoom>.scaleWidths(factor: Double): List<WidthByZoom> {
        // Scales only the width and keeps the zoom level: a width of 8 at zoom 15 becomes 4 at
        // zoom 15 with factor 0.5.
        return map { WidthByZoom(it.width * factor, it.zoom) }
    }

    private fun createVisualization(
        map: TomTomMap,
        navigationVisualizationEnabled: Boolean
    ): RoutingVisualization {

        val routingVisualization = if (navigationVisualizationEnabled) {
            logger.fine("Use NavigationVisualization for TomTomGoRoutingVisualization")
            eventDispatcher = NavigationEventDispatcherFactory.create()
            NavigationVisualizationFactory.create(
                map,
                eventDispatcher!!,
                StyleConfiguration(
                    routeStyle = createRouteStyle(),
                    routeTrafficIncidentStyle = createTrafficIncidentStyle()
                )
            ).apply {
                // The visualization's own camera tracking is turned off.
                setCameraTrackingMode(
                    CameraTrackingMode.None
                )
            }
        } else {
            logger.fine("Use RoutingVisualization for TomTomGoRoutingVisualization")
            RoutingVisualizationFactory.create(
                map,
                com.obsatro.sdk.map.display.visualization.routing.StyleConfiguration(
                    routeStyle = createRouteStyle(),
                    routeTrafficIncidentStyle = createTrafficIncidentStyle(),
                )
            )
        }
        return routingVisualization
    }

    private fun enableActiveRouteVisualization(
        navigationInitializer: NavigationInitializer,
        coroutineScope: CoroutineScope
    ) {
        // Inside this block activeRoute means the guiding's flow, not this class's field.
        with(navigationInitializer.guiding) {
            // Progress is collected in the initializer's scope, while the other three flows run in
            // this class's scope.
            driverProgress
                .onEach { it?.let { onOffsetAlongTheRouteChanged(it.offsetAlongTheRoute) } }
                .launchIn(coroutineScope)

            guidingState
                .onEach { state ->
                    when (state) {
                        GuidingState.None -> onGuidingStopped()
                        // Starting to guide needs a current active route; if the flow holds null,
                        // the Active state is ignored.
                        GuidingState.Active -> activeRoute.value?.let { onGuidingStarted(it) }
                    }
                }
                .launchIn(scope)

            activeRoute
                .onEach { it?.let { route -> onGuidingActiveRouteChanged(route) } }
                .launchIn(scope)

            removedActiveRoute
                .onEach { notifyActiveRouteRemoved() }
                .launchIn(scope)
        }
    }

    private fun findMapRoute(route: Route2?): MapRoute? = mapRoutes.firstOrNull { it.route == route }

    /**
     * Non-planned routes become null through the safe cast, and updateActiveRoute then returns
     * without doing anything.
     */
    private fun onGuidingActiveRouteChanged(route: Route2) {
        logger.fine { "onGuidingActiveRouteChanged: $route" }

        scope.launch {
            updateActiveRoute(route as? PlannedRoute)
        }
    }

    private fun onGuidingStarted(route: Route2) {
        logger.fine { "onGuidingStarted: $route" }
        scope.launch {
            updateActiveRoute(route as? PlannedRoute)
            // Follow mode is reset only after the active route has been drawn and chosen, and the
            // state is switched to ActiveGuidance last.
            mapFragment.followMode.reset()
            mapFragment.addTrafficIncidentsVisualization()
            setNavigationState(NavigationState.ActiveGuidance)
        }
    }

    private fun onGuidingStopped() {
        logger.fine { "onGuidingStopped" }
        // Clears the active route before going Idle, so the rebuild launched by the removal sees
        // the new state.
        removeActiveRoute()
        mapFragment.addTrafficIncidentsVisualization()
        setNavigationState(NavigationState.Idle)
    }

    private fun notifyActiveRouteRemoved() = mapFragment.markerClickHandler.invoke(activeRoute)

    private fun onOffsetAlongTheRouteChanged(offsetAlongTheRoute: Int) {
        MainScope().launch {
            // The offset is read as meters, for example 1500 becomes a progress of 1.5 km on the
            // active drawn route; nothing happens if no route is drawn.
            activeMapRoute?.displayRoute?.progress = Distance.meters(offsetAlongTheRoute)
        }
    }

    private fun removeActiveRoute() {
        // Does nothing when there is no active map route.
        activeMapRoute?.let {
            logger.fine { "removeActiveRoute" }
            removeMapRoute(it)
            setActiveMapRoute(null)
            mapFragment.markerClickHandler.invoke(null)
        }
    }

    private suspend fun updateActiveRoute(route: PlannedRoute?) {
        route ?: return
        logger.fine { "updateActiveRoute: route=$route" }
        // A route that is not shown yet gets a new map route, and creating it also switches the
        // state to ActiveGuidance.
        val mapRoute = findMapRoute(route) ?: createMapRoute(route)

        // do not update active route if route is already active
        mapRoute.takeUnless{ it == activeMapRoute }?.let{
            // The guided route replaces every shown route and is marked active, so the rebuild
            // picks it first.
            mapRoutes.clear()
            it as TomTomGoMapRoute
            mapRoutes.add(it)
            it.isActive = true
            updateRoutingVisualization()
        } ?: logger.fine { "replaceActiveRoute skipped since route is already active" }
    }

    private fun setActiveMapRoute(mapRoute: TomTomGoMapRoute?) {
        activeMapRoute = mapRoute
        // Traffic incidents are refreshed on every change, including when the active route is
        // cleared.
        mapFragment.updateTrafficIncidents()
        activeRoute = mapRoute?.route
    }

    private fun setNavigationState(state: NavigationState) {
        // Repeated calls with the same state return here, so the dispatcher and follow mode are
        // only told about real changes.
        if (navigationState == state) return
        navigationState = state
        eventDispatcher?.dispatchOnNavigationStateChanged(state)
        mapFragment.followMode.update()
    }

    private suspend fun updateActiveMapRoute(mapRoute: TomTomGoMapRoute, isNewGuiding: Boolean = false) {
        logger.fine { "updateActiveMapRoute: route=$mapRoute && map route=${mapRoute.displayRoute}" }

        // The new route becomes active before it is raised and sent to the handler, so those steps
        // use the updated references.
        setActiveMapRoute(mapRoute)
        // bring to front the new active route
        activeMapRoute?.displayRoute?.bringToFront()

        mapFragment.markerClickHandler.invoke(mapRoute.route)
        updateFollowMode(mapRoute, isNewGuiding)
    }

    companion object {
        private val logger = Logger.getLogger(TomTomGoRoutingVisualization::class.java.simpleName)
    }
}
