/*
 * Runs one route calculation at a time for the navigation state machine and turns the result into
 * a state. setupNavigation marks a setup as in progress, moves the machine to BEING_CALCULATED and
 * starts an asynchronous calculation. The calculation's callbacks come in through the inner
 * adapter and are acted on only when their calculation equals the current NavigationInfo's
 * calculationState. A calculated route is stored in the route field, and checkRouteCalculation
 * turns it into ROUTE_READY. Without a route, a check of GPS and map coverage ends in NO_ROUTE
 * with an error attached to that state.
 */
package com.torvatec.connride.engine.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvatec.connride.engine.navigation.state.NavigationStateMachine;
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.event.events.navigation.NavigationInfo;
import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.MapLoader;
import com.torvatec.connride.navigation.component.Positioning;
import com.torvatec.connride.navigation.component.routing.RouteCalculation;
import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.component.RouteCalculator;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class NavigationCalculationHelper {
    private static final Logger LOGGER = Logger.getLogger(NavigationCalculationHelper.class.getSimpleName());

    private final NavigationStateMachine stateMachine;

    /**
     * Result of the latest active calculation, or null after a failure; checkRouteCalculation
     * copies it into the NavigationInfo before deciding success or failure.
     */
    Route route;
    /**
     * While true, setupNavigation refuses a new setup and sets NO_ROUTE instead. It is cleared on
     * success, on a reported error, by cancelRouteCalculation and when checkRouteCalculation gets
     * a null info.
     */
    boolean setupInProgress;
    /**
     * One adapter serves every calculation, so each callback passes its calculation along to tell
     * the active one from stale ones.
     */
    private final RouteCalculator.RouteCalculatorAdapter routeCalculationCallback = new RouteCalculationCallback();

    /**
     * reportSetupError attaches one of these to the NO_ROUTE state; analytics records ERROR_NO_MAP
     * as no maps installed and any other value as no route found.
     */
    public enum RouteCalculationError {
        NO_ERROR,
        ERROR_NO_MAP,
        ERROR_NO_ROUTE,
        ERROR_NO_ADDRESS,
        ERROR_NO_GPS
    }

    NavigationCalculationHelper(NavigationStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    // Checks the map availability of the positions one after another
    private void checkMapCoverage(List<GeoPosition> positions) {
        // An empty list means every given position was checked and had map coverage, so the
        // failure is blamed on routing, not maps. Example: with start, one waypoint and
        // destination all covered, three asynchronous checks run, and the fourth call finds an
        // empty list and reports ERROR_NO_ROUTE.
        boolean noMapsAvailable = positions == null || positions.isEmpty();
        if (noMapsAvailable) {
            reportNoRouteFound();
            return;
        }

        final MapLoader mapLoader = NavigationManager.getInstance().getMapLoader();
        if (mapLoader == null) {
            reportNoRouteFound();
            return;
        }

        // Only the head is checked here; the callback goes on with the rest, so the checks run
        // strictly one after another.
        mapLoader.checkMapRegionInstalledAtPosition(positions.get(0), (available, mapRegions) -> {
            onMapCheckResult(positions, available, mapRegions);
            return kotlin.Unit.INSTANCE;
        });
    }

    private void onMapCheckResult(List positions, boolean available, List mapRegions) {
        if (available) {
            // Drops the position that was just confirmed; subList gives a view of the remaining
            // tail.
            positions = positions.subList(1, positions.size());
            checkMapCoverage(positions);
        } else {
            // The first position without a map stops the walk; the positions after it are not
            // checked.
            reportSetupError(RouteCalculationError.ERROR_NO_MAP);
        }
    }

    private void onRouteCalculationProgress(@Nullable RouteCalculation calculation, @NonNull final RouteCalculationOptions options, final int i) {
        final NavigationInfo navigationInfo = stateMachine.getCurrentNavigationInfo();
        // Progress from a calculation that was replaced or cancelled is dropped, so it cannot
        // overwrite the progress of the active one.
        if (navigationInfo == null || calculation == null || !calculation.equals(navigationInfo.calculationState)) {
            LOGGER.fine("onRouteCalculationProgress called with non-active RouteCalculation, ignoring it");
            return;
        }
        stateMachine.setCalculationProgress(i);
    }

    private void reportNoRouteFound() {
        reportSetupError(RouteCalculationError.ERROR_NO_ROUTE);
    }

    private void reportSetupError(RouteCalculationError error) {
        LOGGER.warning("Failed to setup navigation: No route retrieved");

        AnalyticsMessage.RouteCalculationResult result;
        if (error == RouteCalculationError.ERROR_NO_MAP) {
            result = AnalyticsMessage.RouteCalculationResult.NO_MAPS_INSTALLED;
        } else {
            result = AnalyticsMessage.RouteCalculationResult.NO_ROUTE_FOUND;
        }

        AnalyticsMessage.trackRouteCalculated(result);

        // Cleared before the state change, so a setup started by an observer reacting to NO_ROUTE
        // is not rejected as still in progress.
        setupInProgress = false;
        NavigationState state = NavigationState.NAVIGATION_STATE_NO_ROUTE;
        state.setAdditionalInfo(error);
        stateMachine.setState(state);

    }

    /**
     * Runs only when no route was produced, to find the cause: an invalid GPS fix first, then
     * missing options, then map coverage of each point.
     */
    private void startRouteCalculation(final NavigationInfo navigationInfo) {
        if (Positioning.getInstance().getLastPosition() == null || !Positioning.getInstance().getLastPosition().isValid()) {
            reportSetupError(RouteCalculationError.ERROR_NO_GPS);
            return;
        }
        if (navigationInfo == null || navigationInfo.routeOptions == null) {
            reportNoRouteFound();
            return;
        }

        // The order is start, waypoints, destination, so the first uncovered point along the trip
        // is the one that gets reported.
        List<GeoPosition> coordinates = new ArrayList<>();
        coordinates.add(navigationInfo.routeOptions.getStart());
        coordinates.addAll(navigationInfo.routeOptions.getWaypoints());
        coordinates.add(navigationInfo.routeOptions.getDestination());

        checkMapCoverage(coordinates);
    }

    void cancelRouteCalculation(final NavigationInfo navigationInfo) {
        if (navigationInfo.calculationState != null) {
            navigationInfo.calculationState.cancel();
            // Once the handle is null, any later callback for the cancelled calculation fails the
            // equals check and is ignored.
            navigationInfo.calculationState = null;
        }
        setupInProgress = false;
    }

    /**
     * Both the success and failure callbacks end here: a non-null route means success, and null
     * starts the cause check. This method and setupNavigation synchronize on this helper.
     */
    synchronized void checkRouteCalculation(final NavigationInfo navigationInfo) {
        if (navigationInfo == null) {
            LOGGER.severe("error, navigation info is null when checkRouteCalculation");
            setupInProgress = false;
            return;
        } else {
            LOGGER.fine("checkRouteCalculation, navigationInfo=" + navigationInfo);
        }

        navigationInfo.route = route;
        boolean isRouteRetrieved = (navigationInfo.route != null);
        LOGGER.fine("  isRouteRetrieved: " + isRouteRetrieved);

        if (isRouteRetrieved) {
            onSetupNavigationSuccess();
        } else {
            startRouteCalculation(navigationInfo);
        }
    }


    RouteCalculator getRouteCalculator() {
        return RouteCalculator.getInstance();
    }


    private class RouteCalculationCallback extends RouteCalculator.RouteCalculatorAdapter {

        @Override
        public void onRouteCalculated(@Nullable RouteCalculation routeCalculation, @NonNull final RouteCalculationOptions options, final Route route) {
            LOGGER.info("onRouteCalculated: " + options + " -> " + route);
            NavigationCalculationHelper.this.onRouteCalculated(routeCalculation, route);
        }

        @Override
        public void onRouteCalculationProgress(@Nullable RouteCalculation routeCalculation, @NonNull RouteCalculationOptions options, int i) {
            // Logs only every tenth value, for example 30 but not 35; every value is still passed
            // on.
            if (i % 10 == 0) {
                LOGGER.finest("Calculation progress " + i);
            }
            NavigationCalculationHelper.this.onRouteCalculationProgress(routeCalculation, options, i);
        }

        @Override
        public void onRouteCalculationFailed(@Nullable RouteCalculation routeCalculation, @NonNull final RouteCalculationOptions options, final Error error) {
            LOGGER.warning("onRouteCalculationFailed: error = " + error + ", options -> " + options);
            NavigationCalculationHelper.this.onRouteCalculationFailed(routeCalculation, error);
        }
    }

    void onRouteCalculated(RouteCalculation calculation, Route calculatedRoute) {
        NavigationInfo navigationInfo = stateMachine.getCurrentNavigationInfo();
        if (navigationInfo != null && calculation != null && calculation.equals(navigationInfo.calculationState)) {
            route = calculatedRoute;
            checkRouteCalculation(navigationInfo);
        } else {
            LOGGER.fine("onRouteCalculated called with non-active RouteCalculation, ignoring it");
        }
    }

    void onRouteCalculationFailed(RouteCalculation calculation, Error error) {
        NavigationInfo navigationInfo = stateMachine.getCurrentNavigationInfo();
        if (navigationInfo != null && calculation != null && calculation.equals(navigationInfo.calculationState)) {
            // A cancelled calculation ends as INACTIVE, without the cause check and without an
            // analytics result.
            if (error == Error.CANCELLED) {
                stateMachine.setState(NavigationState.NAVIGATION_STATE_INACTIVE);
            } else {
                String message = "error: " + error;
                // Clearing route makes checkRouteCalculation take the failure path instead of
                // reusing an earlier result.
                route = null;
                checkRouteCalculation(navigationInfo);
            }
        } else {
            LOGGER.fine("onRouteCalculationFailed called with non-active RouteCalculation, ignoring it");
        }
    }

    void onSetupNavigationSuccess() {

        LOGGER.fine("onSetupNavigationSuccess: mNavigationInfo=" + stateMachine.getCurrentNavigationInfo());

        AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.SUCCESS);

        setupInProgress = false;

        stateMachine.setState(NavigationState.NAVIGATION_STATE_ROUTE_READY);

        LOGGER.info("setup navigation successfully");
    }

    synchronized void setupNavigation(final NavigationInfo navigationInfo) {
        // A setup still in progress is rejected here; cancelRouteCalculation clears the flag so a
        // new setup can start.
        if ((navigationInfo == null) || (!navigationInfo.hasDestination()) || (setupInProgress)) {
            LOGGER.warning("not allowed to setup navigation");
            stateMachine.setState(NavigationState.NAVIGATION_STATE_NO_ROUTE);
            return;
        }

        // The info must be current before the calculation starts, because every callback compares
        // against its calculationState.
        stateMachine.setCurrentNavigationInfo(navigationInfo);

        LOGGER.info("setupNavigation: navigationInfo=" + navigationInfo);

        setupInProgress = true;

        navigationInfo.route = null;
        stateMachine.setState(NavigationState.NAVIGATION_STATE_BEING_CALCULATED);
        // The stored handle marks the active calculation: callbacks are matched against it, and
        // cancelRouteCalculation cancels it.
        navigationInfo.calculationState = getRouteCalculator().calculateRoute(navigationInfo.routeOptions, routeCalculationCallback);
    }

}
