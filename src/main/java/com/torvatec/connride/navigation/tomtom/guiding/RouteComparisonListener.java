/*
 * Compares the summary of a proposed route with that of the active route and applies the proposal
 * only when it saves time. If reroute-only mode is off, it activates the proposal at once and asks
 * the SDK to make it active. In reroute-only mode, it posts a ComparisonRouteRunnable so the route
 * is built and applied on the worker thread. The handles stored at construction belong to the
 * proposal, not to the active route. A failed request or a missing summary is only logged.
 */
package com.torvatec.connride.navigation.tomtom.guiding;

import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.torvatec.connride.navigation.tomtom.listeners.RouteSummaryCallback;
import com.obsatro.reflectioncontext.interaction.ReflectionInteraction;

/**
 * Callback used to compare two routes and apply the best. Used by {@link RouteEventListener}.
 */
class RouteComparisonListener implements RouteSummaryCallback {
    final RouteEventListener routeEventListener;
    final long routeConstructionHandle;
    final long routeHandle;

    RouteComparisonListener(final RouteEventListener routeEventListener, final long routeConstructionHandle,
            final long routeHandle) {
        this.routeEventListener = routeEventListener;
        this.routeConstructionHandle = routeConstructionHandle;
        this.routeHandle = routeHandle;
    }

    @Override
    public void onSummaryUnavailable(final long routeConstructionHandle, final long routeHandle) {
        TomTomGuiding.logger.warning("Could not get summary of active route for comparison");
    }

    @Override
    public void onRouteSummary(final long duration, final long durationWithTraffic, final long activeRouteDurationNoTraffic,
            final long activeRouteDurationTraffic) {
        // Both durations are summed, so a gain in traffic time can outweigh a loss in free-flow
        // time. Example: proposal 600 and 660, active 700 and 800, giving saved = 1500 - 1260 =
        // 240.
        final int saved = (int)(activeRouteDurationNoTraffic + activeRouteDurationTraffic - (duration + durationWithTraffic));
        TomTomGuiding.logger.fine("New proposed route: (" + duration + " + " + durationWithTraffic
                + ")s. Active route: (" + activeRouteDurationNoTraffic + " + " + activeRouteDurationTraffic
                + ")s. Improvement: " + saved +"s.");
        // When saved is zero or negative, neither branch runs and the proposal is dropped.
        if (saved > 0 && !routeEventListener.tomTomGuiding.rerouteOnly) {
            // Activate the proposed route directly
            routeEventListener.activateNewRoute(routeConstructionHandle, routeHandle);
            // The improvement is recorded on the active route handler after the guiding already
            // holds the new handles.
            routeEventListener.tomTomGuiding.activeRouteHandleListener.setRouteImprovement(saved);

            final ReflectionInteraction reflectionInteraction =
                    NavigationTomTom.getInstance().getReflectionInteraction();
            // Without a reflection interaction, the guiding's handles and traffic subscription
            // have already switched, but the SDK is never told to activate the route.
            if (reflectionInteraction == null) {
                return;
            }
            reflectionInteraction.getTaskSet().setRouteActive(routeHandle);
        } else if (saved > 0 && routeEventListener.tomTomGuiding.rerouteOnly) {
            // Apply the improved route on the worker thread
            final RouteCalculationOptions routeCalculationOptions = (routeEventListener.tomTomGuiding.getActiveRoute() != null)
                    ? routeEventListener.tomTomGuiding.getActiveRoute().getOptions()
                    : null;
            // The options come from the current active route, or are null if there is none. The
            // runnable builds the new route from this listener's proposal handles.
            NavigationTomTom.getInstance().postToWorkerThread(
                    new ComparisonRouteRunnable(this, routeCalculationOptions, saved));
        }
    }

    @Override
    public void onFail(final String error) {
        TomTomGuiding.logger.warning("Failed to request route summary for comparison: " + error);
    }
}
