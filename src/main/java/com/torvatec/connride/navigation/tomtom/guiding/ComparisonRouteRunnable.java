/*
 * Builds a RouteTomTom from the proposed route's handles, which it reads from the listener, and
 * from the options given here. It then passes that route and the saved seconds to the guiding's
 * applyImprovedRoute. All inputs are fixed when the runnable is created, before it is posted to
 * the worker thread.
 */
package com.torvatec.connride.navigation.tomtom.guiding;

import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom;

/**
 * A Runnable that creates the improved route and applies it as the new route. Used by {@link RouteComparisonListener}.
 */
class ComparisonRouteRunnable implements Runnable {
    final RouteComparisonListener routeComparisonListener;
    final RouteCalculationOptions options;
    /**
     * Seconds by which the proposal beats the active route. The listener only creates this
     * runnable when the value is positive.
     */
    final int saved;

    ComparisonRouteRunnable(final RouteComparisonListener routeComparisonListener,
            final RouteCalculationOptions options, final int saved) {
        this.routeComparisonListener = routeComparisonListener;
        this.options = options;
        this.saved = saved;
    }

    @Override
    public void run() {
        final RouteTomTom route = new RouteTomTom(
                routeComparisonListener.routeHandle,
                routeComparisonListener.routeConstructionHandle,
                options);
        routeComparisonListener.routeEventListener.tomTomGuiding.applyImprovedRoute(route, saved);
    }
}
