/*
 * Runs one alternative route calculation at a time on the navigation manager's routing and turns
 * its callbacks into state and route LiveData. startCalculation() clears everything first,
 * publishes Started and registers a fresh inner listener as the active one; that listener forwards
 * callbacks to this class only while it is still active. Progress and failure update state
 * directly, while individual routes gather in routeList. clear() and cancel() drop the calculation
 * and its listener, so late callbacks from it are discarded.
 */
package com.torvatec.connride.domain.navigation.alternative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Guiding.GuidingState
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.routing.RouteCalculationListener
import com.torvatec.connride.navigation.model.Route

/**
 * Collects routes reported one by one through onRouteCalculated() and publishes them together only when onRouteCalculationFinished()
 * reports the end of the calculation.
 */
class AlternativeRouteUseCaseImpl : AlternativeRouteUseCase, RouteCalculationListener {

    private var activeCalculation: RouteCalculation? = null
    /**
     * The listener of the latest calculation. The planner reports through a calculation object of
     * its own, not the one it returns, so callbacks are matched by their listener.
     */
    private var activeListener: RouteCalculationListener? = null
    private val routeList = mutableListOf<Route>()

    /**
     * Starts at null. clear() sets it to null, a failure sets an empty list, and a finish sets a
     * copy of the collected routes.
     */
    override val routes: MutableLiveData<List<Route>?> = LiveDataFactory.newMutableLiveDataWithValue(null)

    override val state: MutableLiveData<AlternativeRouteState?> = LiveDataFactory.newMutableLiveData()

    /**
     * Each new routes value is filtered against the GuidingInfo route progress read at that
     * moment; a null list yields an empty one.
     */
    override val filteredRoutes: LiveData<List<Route>> = routes.map { routes ->
        AlternativeRouteFilter.filterRoutes(routes, GuidingInfo.getInstance().routeProgress)
    }

    override fun startCalculation(
        route: Route,
        guidingState: GuidingState?,
        mode: AlternativeRouteMode,
        nextWayPointIndex: Int
    ) {
        // Clearing first drops the previous listener, so callbacks of a calculation still running
        // are ignored from here on.
        clear()

        // Without routing the call ends after clear(), leaving state null with no Started
        // published.
        val routing = NavigationManager.getInstance().routing ?: return
        this.state.setValueSafely(AlternativeRouteState.Started(RouteCalculationType.ALTERNATIVE_ROUTE))
        // The listener is made active before routing is called, so callbacks delivered during the
        // call itself are already forwarded.
        val listener = CalculationListener().also { activeListener = it }

        activeCalculation = when (mode) {
            AlternativeRouteMode.TO_NEXT_WAYPOINT -> {
                val currentWaypointIndex = guidingState?.currentWaypointIndex ?: 0
                val maxWaypoints = guidingState?.route?.waypoints?.size ?: 0
                // With no guiding state, no route or no waypoints, maxWaypoints is 0 and the call
                // matches the TO_DESTINATION branch.
                if (maxWaypoints <= 0) routing.calculateAlternativeRoutes(route, nextWayPointIndex, listener)
                else routing.calculateAlternativeRoutes(route, nextWayPointIndex, currentWaypointIndex, maxWaypoints, listener)
            }
            AlternativeRouteMode.TO_DESTINATION -> {
                routing.calculateAlternativeRoutes(route, nextWayPointIndex, listener)
            }
        }
    }

    override fun cancel() {
        activeCalculation?.cancel()
        // clear() sets state to null, so observers see null and then Aborted.
        clear()
        state.setValueSafely(AlternativeRouteState.Aborted)
    }

    override fun clear() {
        // Nulling activeListener here makes every pending callback of the old calculation fail the
        // identity check.
        activeCalculation?.cancel()
        activeCalculation = null
        activeListener = null
        routeList.clear()
        state.setValueSafely(null)
        routes.setValueSafely(null)
    }

    override fun onRouteCalculationProgress(
        routeCalculation: RouteCalculation,
        options: RouteCalculationOptions,
        progress: Int
    ) {
        AlternativeRouteLog.logger.fine("onRouteCalculationProgress: $routeCalculation, $options, $progress")
        state.setValueSafely(
            AlternativeRouteState.Progress(
                calculationType = RouteCalculationType.ALTERNATIVE_ROUTE,
                currentProgress = progress,
                routeCalculationSetting = options.routeOptimization
            )
        )
    }

    override fun onRouteCalculationFailed(
        routeCalculation: RouteCalculation,
        options: RouteCalculationOptions,
        error: Error
    ) {
        AlternativeRouteLog.logger.fine("onRouteCalculationFailed: $routeCalculation, $options, $error")
        state.setValueSafely(AlternativeRouteState.Failed(error.name))
        // The list is set to empty rather than null, so a failure is distinguishable from the null
        // that a cleared state has.
        routes.setValueSafely(emptyList())
    }

    override fun onRouteCalculationFinished(
        routeCalculation: RouteCalculation,
        options: RouteCalculationOptions
    ) {
        AlternativeRouteLog.logger.fine("onRouteCalculationFinished: $routeCalculation, $options")
        state.setValueSafely(AlternativeRouteState.Finished)
        // toList() copies, so clearing routeList for the next calculation leaves the published
        // list intact.
        routes.setValueSafely(routeList.toList())
    }

    override fun onRouteCalculated(
        routeCalculation: RouteCalculation,
        options: RouteCalculationOptions,
        calculatedRoute: Route
    ) {
        AlternativeRouteLog.logger.fine("onRouteCalculated: $routeCalculation, $options, $calculatedRoute")
        // Routes collected here are published only on finish; a failure publishes an empty list
        // instead.
        routeList.add(calculatedRoute)
    }

    /**
     * Hands a calculation's callbacks on only while it is the active one, so a calculation that
     * clear() dropped adds no routes and sets no state.
     */
    private inner class CalculationListener : RouteCalculationListener {
        private val isActive get() = activeListener === this

        override fun onRouteCalculationProgress(routeCalculation: RouteCalculation, options: RouteCalculationOptions, progress: Int) {
            if (isActive) this@AlternativeRouteUseCaseImpl.onRouteCalculationProgress(routeCalculation, options, progress)
        }

        override fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route) {
            if (isActive) this@AlternativeRouteUseCaseImpl.onRouteCalculated(routeCalculation, options, calculatedRoute)
        }

        override fun onRouteCalculationFailed(routeCalculation: RouteCalculation, options: RouteCalculationOptions, error: Error) {
            if (isActive) this@AlternativeRouteUseCaseImpl.onRouteCalculationFailed(routeCalculation, options, error)
        }

        override fun onRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions) {
            if (isActive) this@AlternativeRouteUseCaseImpl.onRouteCalculationFinished(routeCalculation, options)
        }
    }
}
