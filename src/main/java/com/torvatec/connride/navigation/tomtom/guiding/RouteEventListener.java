/*
 * Handles SDK route planning events for TomTomGuiding. A forced replan of the active route is
 * flagged as a reroute. A proposal for the current route is sent off for a summary comparison
 * through RouteComparisonListener. A forced update is activated directly. Activating a route
 * resubscribes traffic and stores the new handles on the guiding, and later updates are matched
 * against those handles. Every callback returns SUBSCRIBE so events keep arriving, and the
 * guiding's fields are read and written without locking.
 */
package com.torvatec.connride.navigation.tomtom.guiding;

import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask;
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom;
import com.torvatec.connride.navigation.tomtom.listeners.RouteEventAdapter;
import com.obsatro.reflectioncontext.interaction.enums.Subscription;

/**
 * Event listener for route calculation events.
 */
class RouteEventListener extends RouteEventAdapter {
    final TomTomGuiding tomTomGuiding;

    /**
     * Constructor.
     *
     * @param tomTomGuiding
     *            - The parent Guiding instance to use for callbacks.
     */
    RouteEventListener(final TomTomGuiding tomTomGuiding) {
        super();
        this.tomTomGuiding = tomTomGuiding;
    }

    /**
     * Subscribing to traffic first drops the previous traffic subscription. This method does not
     * ask the SDK to make the route active; callers that need that do it themselves.
     */
    final void activateNewRoute(final long routeConstructionHandle, final long routeHandle) {
        TomTomGuiding.logger.fine("Activate new route, routeConstructionHandle: " + routeConstructionHandle
                + ", routeHandle: " + routeHandle);
        tomTomGuiding.subscribeTraffic(routeHandle);

        tomTomGuiding.routeConstructionHandle = routeConstructionHandle;
        tomTomGuiding.routeHandle = routeHandle;
    }

    @Override
    public Subscription onNoNewRoute(final long routeConstructionHandle, final int planningId) {
        // The message is logged only while a forced replan of the active route is in progress.
        if (tomTomGuiding.rerouting) {
            TomTomGuiding.logger.fine("No new route found after deviation");
        }
        return Subscription.SUBSCRIBE;
    }

    @Override
    public Subscription onPlanningStarted(
            final long routeConstructionHandle, final int planningId, final short updateType) {
        // Update type 2 is a forced update
        if (tomTomGuiding.getActiveRoute() != null && tomTomGuiding.getActiveRoute() instanceof RouteTomTom &&
                ((RouteTomTom) tomTomGuiding.getActiveRoute()).getRouteConstructionHandle() == routeConstructionHandle &&
                updateType == 2) {
            TomTomGuiding.logger.fine("onPlanningStarted: Rerouting (planningId: " + planningId + ")");
            tomTomGuiding.rerouting = true;
            tomTomGuiding.onRerouteStarted();
        } else {
            tomTomGuiding.rerouting = false;
        }
        return Subscription.SUBSCRIBE;
    }

    @Override
    public Subscription onRouteUpdate(final long routeConstructionHandle, final int planningId, final long routeHandle,
            final short updateType) {
        // Update types other than 1 and 2 are logged as Unknown.
        final String updateTypeStr = updateType == 1
                ? "Proposal"
                : updateType == 2
                    ? "Forced"
                    : "Unknown";
        TomTomGuiding.logger.fine("onRoute. routeConstructionHandle: " + routeConstructionHandle
                + ", planningId: " + planningId
                + ", routeHandle: " + routeHandle + ", updateType: " + updateTypeStr
                + ", dynamicRoutingEnabled: " + tomTomGuiding.continuousRouting + ", lastRouteConstructionHandle :"
                + tomTomGuiding.routeConstructionHandle);

        // Any earlier improvement is cleared first, so the value shown only comes from a proposal
        // that wins the comparison that follows.
        tomTomGuiding.activeRouteHandleListener.setRouteImprovement(null);

        // A proposal for the current route is compared with it before it is applied
        if ((tomTomGuiding.continuousRouting || tomTomGuiding.autoRerouteEnabled && tomTomGuiding.rerouteOnly)
                && updateType == 1
                && routeConstructionHandle == tomTomGuiding.routeConstructionHandle
                && planningId == 0) {
            TomTomGuiding.logger.fine("getRouteSummaryForComparison ...");
            final PoiSearchTask task = PoiSearchTask.getInstance();
            task.requestRouteSummary(routeHandle, new RouteComparisonListener(this, routeConstructionHandle, routeHandle));
        } else if (updateType == 2) {
            activateNewRoute(routeConstructionHandle, routeHandle);
        }

        return Subscription.SUBSCRIBE;
    }
}
