/*
 * Runs route calculations for a list of options one at a time and reports progress, results,
 * failures and completion to a listener. Subclasses supply the actual calculation through
 * startRouteCalculation and the default options. startCalculations takes the first remaining
 * option and starts it on a background dispatcher. It wraps the four listener callbacks so that
 * each completion or failure removes the finished calculation from the shared list and starts the
 * next option. Every listener notification is posted to one main-thread scope.
 */
package com.torvatec.connride.navigation.component.routing

import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculator
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.RouteOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Generic base class of all classes that are calculating routes.
 */
abstract class RoutePlanner : RouteCalculator() {

    var paused: Boolean = false

    /**
     * The route option to use for calculated [Route]s.
     * Can be changed at any time.
     */
    var option: RouteOption = RouteOption.default

    /**
     * A single main-thread scope shared by all notify methods, so listener callbacks run on the
     * main thread, not on the Default dispatcher where calculations start.
     */
    private val coroutineScope = MainScope()

    /**
     * Starts the calculation of a single [Route] for [options].
     * @param [options] The route options for which the [Route] shall be calculated.
     * @param [listener] The listener that will be notified about the calculation state.
     * @return The started [RouteCalculation], or `null`.
     */
    abstract suspend fun startRouteCalculation(options: RouteCalculationOptions,
                                               routeRequestPassedViaTypes: MutableSet<Any?>,
                                               listener: RouteCalculationListener): RouteCalculation?

    /**
     * Returns the default [RouteCalculationOptions].
     */
    abstract fun getDefaultOptions(): RouteCalculationOptions

    // The caller's listener hears the handle returned here, which callers compare with theirs.
    override fun calculateRoute(options: RouteCalculationOptions, listener: RouteCalculationListener): RouteCalculation =
        calculateRoute(options, emptySet(), listener)

    // The areas reach each step's startRouteCalculation among its passed-via types.
    override fun calculateRoute(options: RouteCalculationOptions, avoidAreas: Set<GeoBounds>, listener: RouteCalculationListener): RouteCalculation =
        RouteCalculation().also { handle ->
            startCalculations(handle, mutableListOf(), mutableListOf(options), avoidAreas, ListenerFactory.create(
                { _, option, progress -> listener.onRouteCalculationProgress(handle, option, progress) },
                { _, option, route -> listener.onRouteCalculated(handle, option, route) },
                { _, option -> listener.onRouteCalculationFinished(handle, option) },
                { _, option, error -> listener.onRouteCalculationFailed(handle, option, error) }))
        }

    // Calculates the routes for [options] one after another; each next calculation is started
    // once the previous one has finished or failed.
    private fun startCalculations(
        routeCalculation: RouteCalculation,
        routeCalculations: MutableList<RouteCalculation>,
        options: MutableList<RouteCalculationOptions>,
        avoidAreas: Set<GeoBounds>,
        listener: RouteCalculationListener
    ) {
        // Taking a copy means removeAt below never changes the caller's list, including the
        // previous step's remaining list that each callback passes back in.
        val remainingOptions = ArrayList(options)

        // This check runs again before every step, so cancelling the outer calculation stops
        // further starts. Every option not yet started is then reported as failed with CANCELLED.
        if (routeCalculation.isCancelled()) {
            remainingOptions.forEach { routeOption ->
                notifyRouteCalculationFailed(routeCalculation, routeOption, listener, Error.CANCELLED)
            }
        } else {
            // Runs on Dispatchers.Default because startRouteCalculation suspends. Results return
            // to the main thread only through the notify methods.
            MainScope().launch(Dispatchers.Default) {
                if (remainingOptions.isNotEmpty()) {

                    // Options are used from the front, so routes are calculated in list order.
                    val currentOption = remainingOptions.removeAt(0)

                    // Holds at most the one calculation started in this step, so the callbacks
                    // below know which entry to drop from routeCalculations.
                    val calculated = mutableListOf<RouteCalculation>()
                    // A fresh set is created for each step and passed only to this step's
                    // startRouteCalculation.
                    val routeRequestPassedViaTypes = mutableSetOf<Any?>().apply { addAll(avoidAreas) }

                    val handleProgress = {
                        currentCalculation: RouteCalculation, currentOption: RouteCalculationOptions, progress: Int ->
                        notifyProgress(currentCalculation, currentOption, listener, progress)
                    }

                    val handleCompletedRoute = {
                        currentCalculation: RouteCalculation, currentOption: RouteCalculationOptions, result: Route ->
                        notifyRouteCalculated(currentCalculation, currentOption, listener, result)
                    }

                    // With options [A, B], when A completes the remaining list is [B], so no
                    // finish is reported and B starts. When B completes the list is empty, so
                    // finish is reported for B. The recursive call with an empty list then starts
                    // nothing.
                    val handleCompletion = {
                        currentCalculation: RouteCalculation, currentOption: RouteCalculationOptions ->
                        removeFirstCalculation(calculated, routeCalculations)
                        if (remainingOptions.isEmpty()) {
                            routeCalculation.finish()
                            notifyRouteCalculationFinished(currentCalculation, currentOption, listener)
                        }
                        startCalculations(routeCalculation, routeCalculations, remainingOptions, avoidAreas, listener)
                    }

                    // A failure never reports finish, even for the last option, but the remaining
                    // options still run.
                    val handleFailure = {
                        currentCalculation: RouteCalculation, currentOption: RouteCalculationOptions, error: Error ->
                        removeFirstCalculation(calculated, routeCalculations)
                        notifyRouteCalculationFailed(currentCalculation, currentOption, listener, error)
                        startCalculations(routeCalculation, routeCalculations, remainingOptions, avoidAreas, listener)
                    }

                    val routeListener = ListenerFactory.create(handleProgress,
                                                            handleCompletedRoute,
                                                            handleCompletion,
                                                            handleFailure
                                                            )

                    // A null result leaves both lists unchanged, so a later removeFirstCalculation
                    // in this step finds nothing to remove.
                    val calculation = startRouteCalculation(currentOption, routeRequestPassedViaTypes, routeListener)
                    if (calculation != null) {
                        calculated.add(calculation)
                        routeCalculations.add(calculation)
                    }
                }
            }
        }
    }

    private fun notifyProgress(routeCalculation: RouteCalculation,
                               options: RouteCalculationOptions,
                               listener: RouteCalculationListener, percent: Int) {
        coroutineScope.launch {
            listener.onRouteCalculationProgress(routeCalculation, options, percent)
        }
    }

    /**
     * Removes only the first entry of calculated from the shared list. An empty calculated list
     * makes this a no-op.
     */
    private fun removeFirstCalculation(calculated: List<RouteCalculation>, routes: MutableList<RouteCalculation>) {
        calculated.firstOrNull()?.let {
            routes.remove(it)
        }
    }

    abstract suspend fun planRouteAt(routeIndex: Int, listener: RouteCalculationListener): Any?

    // The guided route's options are planned again from the current position, with up to
    // [nextWaypointIndex] alternatives besides the route itself (the callers ask for 2). The
    // planner's own calculation is returned, so cancelling it cancels the request.
    override fun calculateAlternativeRoutes(route: Route, nextWaypointIndex: Int, listener: RouteCalculationListener): RouteCalculation? =
        runBlocking(Dispatchers.Default) { planRouteAt(nextWaypointIndex, listener) as? RouteCalculation }

    protected fun notifyRouteCalculated(routeCalculation: RouteCalculation,
                                        options: RouteCalculationOptions,
                                        listener: RouteCalculationListener, route: Route) {
        coroutineScope.launch {
            listener.onRouteCalculated(routeCalculation, options, route)
        }
    }

    /**
     * Used both for errors from a calculation and, in startCalculations, to report each remaining
     * option as CANCELLED.
     */
    protected fun notifyRouteCalculationFailed(routeCalculation: RouteCalculation,
                                               options: RouteCalculationOptions,
                                               listener: RouteCalculationListener, error: Error) {
        coroutineScope.launch {
            listener.onRouteCalculationFailed(routeCalculation, options, error)
        }
    }

    /**
     * startCalculations calls this only after the last option completes, with that last
     * calculation and option.
     */
    protected fun notifyRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions, listener: RouteCalculationListener) {
        coroutineScope.launch {
            listener.onRouteCalculationFinished(routeCalculation, options)
        }
    }
}
