package com.torvatec.connride.navigation.tomtom.guiding;

import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.Guiding;
import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.model.Maneuver;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.navigation.model.WaypointInfo;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.torvatec.connride.navigation.tomtom.poi.TransportModeSettings;
import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask;
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom;
import com.torvatec.connride.navigation.tomtom.listeners.TrafficDelayListener;
import com.torvatec.connride.navigation.tomtom.listeners.TrafficRouteListener;
import com.torvatec.connride.navigation.tomtom.listeners.WaypointInfoListener;
import com.torvatec.connride.navigation.tomtom.reflection.model.TrafficDelay;
import com.torvatec.connride.navigation.tomtom.reflection.services.RouteTrafficService;
import com.torvatec.connride.navigation.tomtom.util.TrackImporter;
import com.obsatro.reflectioncontext.interaction.ReflectionInteraction;
import com.obsatro.reflectioncontext.interaction.enums.PositionSimulationStatus;
import com.obsatro.reflectioncontext.interaction.enums.Subscription;
import com.obsatro.reflectioncontext.interaction.listeners.PositionSimulationChangeListener;
import com.obsatro.reflectioncontext.interaction.listeners.PositionSimulationSpeedListener;
import com.obsatro.reflectioncontext.interaction.listeners.PositionSimulationStatusListener;
import com.obsatro.reflectioncontext.interaction.listeners.RemoveRouteListener;
import com.obsatro.reflectioncontext.interaction.listeners.RouteHandleListener;
import com.obsatro.reflectioncontext.interaction.listeners.RouteProgressListener;
import com.obsatro.reflectioncontext.interaction.listeners.SetListener;
import com.obsatro.reflectioncontext.interaction.providers.Provider;
import com.obsatro.reflectioncontext.interaction.tasks.TaskSet;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The TomTom implementation for the Guiding.
 */
public class TomTomGuiding extends Guiding {
    /**
     * Package-visible so the route event and comparison helpers in this package log under the same
     * logger name.
     */
    static final Logger logger = Logger.getLogger("GuidingTomTom");

    /** The simulation status listener that only logs to the logger. */
    private static final PositionSimulationStatusListener simulationStatusListener = new PositionSimulationStatusListener() {
        @Override
        public void onFail(final String reason) {
            logger.warning("Simulation failed: " + reason);
        }

        @Override
        public void onStatus(final long previousHandle, final PositionSimulationStatus status) {
            logger.info("Simulation status: " + status);
        }
    };

    /** Subscription for traffic events. */
    private Provider trafficSubscription;

    /** Subscriptions for route events (new/changed route, planning updates). */
    private Provider routeEventSubscription;

    /** Subscription for the simulation change events. */
    private Provider positionSimulationSubscription;

    /** Subscription for the active route handle changes. */
    private Provider activeRouteSubscription;

    /** Subscription for the route progress changes. */
    private Provider routeProgressSubscription;

    /** Subscription for the speech triggers. */
    private Provider speechTriggerSubscription;

    /** A set of listeners that are pending for flush until the route is ready. */
    private final Set<GuidingListener> pendingListeners = new CopyOnWriteArraySet<>();

    /**
     * Set when a guiding state was created from a trigger; the next offset update then refreshes the waypoint infos.
     */
    private boolean guidingStatePending;

    /** The listener for route events from the TomTom SDK. */
    private final TrafficRouteListener routeEventListener = new RouteEventListener(this);

    /** The listener for changes to the route progress. */
    private final RouteProgressListener routeProgressListener = new RouteProgressHandler(this);

    /** The listener for traffic delay calculations. */
    private final TrafficDelayTracker trafficDelayTracker = new TrafficDelayTracker(this);

    /** The listener for the current active route from the TomTom SDK. */
    final ActiveRouteHandler activeRouteHandleListener = new ActiveRouteHandler(this);

    /** Offset of the last reached waypoint. */
    private int lastWaypointOffset;

    /** This is a handler for speech triggers from the TomTom SDK. */
    private final SpeechTriggerHandler speechTriggerHandler = new SpeechTriggerHandler(this);

    /** The current simulation status. */
    private PositionSimulationStatus simulationStatus;

    /** The listener for the lifecycle of the simulation. */
    private final PositionSimulationChangeListener simulationChangeListener = new PositionSimulationChangeListener() {
        @Override
        public void onFail(final String reason) {
        }

        @Override
        public Subscription onSpeed(final int speed) {
            return Subscription.SUBSCRIBE;
        }

        // Records the latest status, which stopGuiding reads to decide whether a simulation must
        // be stopped. Returning SUBSCRIBE keeps this subscription alive.
        @Override
        public Subscription onStatus(final long routeHandle, final PositionSimulationStatus status) {
            simulationStatus = status;
            return Subscription.SUBSCRIBE;
        }
    };

    /** The current destination reached flag. */
    private boolean destinationReached;

    /**
     * Whether the active route has been set. Listeners added before are kept pending until then.
     */
    private boolean routeReady;

    /** The TomTom specific route handle. */
    long routeHandle;

    /** The TomTom specific routeConstructionHandle. */
    long routeConstructionHandle = Long.MIN_VALUE;

    /**
     * The maneuver of the last speech trigger.
     */
    private Maneuver lastManeuver;

    /**
     * Instances are made only through createInstance, which also registers the global Guiding
     * instance.
     */
    private TomTomGuiding() {
    }

    /**
     * Activates the given route on the worker thread, either as a position simulation or as the active route.
     *
     * @param route the reference to the route to apply
     * @param isSimulating whether it's a simulation or a real guidance
     */
    private void activateRoute(final RouteTomTom route, final boolean isSimulating) {
        // All work runs on the navigation worker thread, so the caller returns before the route is
        // activated.
        NavigationTomTom.getInstance().postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Routes without options are guided in the VEHICLE transport mode. The mode is set
                // before the route is activated.
                final RouteCalculationOptions.TransportMode transportMode = route.getOptions() != null
                        ? route.getOptions().getTransportMode()
                        : RouteCalculationOptions.TransportMode.VEHICLE;
                TransportModeSettings.getInstance().setTransportMode(transportMode);

                final ReflectionInteraction reflectionInteraction = NavigationTomTom.getInstance().getReflectionInteraction();
                // Without a reflection interaction nothing is activated and no callback fires, but
                // the transport mode has already been changed.
                if (reflectionInteraction == null) {
                    return;
                }
                final TaskSet tasks = reflectionInteraction.getTaskSet();
                // A simulated route only starts the position simulation. Traffic is subscribed
                // only on the real-guidance path below.
                if (isSimulating) {
                    tasks.setPositionSimulationStatus(
                            route.getRouteHandle(), PositionSimulationStatus.RUNNING, simulationStatusListener);
                } else {
                    tasks.setRouteActive(route.getRouteHandle(), new RouteHandleListener() {
                        @Override
                        public void onFail(final String reason) {
                            logger.severe("RouteHandleListener.onFail: " + reason);
                        }

                        @Override
                        public void onNoRoute() {
                            logger.info("RouteHandleListener.onNoRoute");
                        }

                        @Override
                        public void onRoute(long routeHandle) {
                            logger.info("RouteHandleListener.onRoute: " + routeHandle
                                    + ", routeConstructionHandle: " + route.getRouteConstructionHandle());
                            // Subscribes with the handle delivered by the SDK callback, not the
                            // one stored on the route object.
                            subscribeTraffic(routeHandle);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unsubscribes from the traffic on the current route.
     */
    private void unsubscribeTraffic() {
        logger.finest("unsubscribeTrafficOnRoute");
        // Repeated calls do nothing once the field is null.
        if (trafficSubscription != null) {
            trafficSubscription.unsubscribe();
            trafficSubscription = null;
        }
    }

    /**
     * Starts from the beginning of the route and does not force an immediate start.
     */
    void beginRoute(final Route r) {
        beginRouteAt(r, false, 0);
    }

    void beginRouteAt(final Route r, final boolean startImmediately, final int offsetMeters) {
        // Reset before the waypoint refresh so findNextWaypoint does not skip waypoints because of
        // an offset reached on a previous route.
        lastWaypointOffset = 0;

        refreshWaypointInfo(r);

        // Reset so that endIfNotArrived can end this new route.
        destinationReached = false;

        startRoute(r, startImmediately, offsetMeters);
    }

    void beginNewRoute(final Route r) {
        lastWaypointOffset = 0;

        refreshWaypointInfo(r);

        destinationReached = false;

        startNewRoute(r);
    }

    /**
     * Retrieves the waypoint infos for the given route.
     *
     * @param route
     *            - The route.
     */
    private void refreshWaypointInfo(final Route route) {
        // Refreshes without notifying listeners. The state reaches listeners later through the
        // offset or trigger updates.
        updateWaypointDistanceAndTime(route, false);
    }

    /**
     * Updates the waypoint infos and updates the current guiding state to contain the next waypoint and its offset
     * from the current offset. Requests the waypoint infos again from the nav API. Sends notification of guiding
     * state change only if dispatch is true.
     *
     * @param route - the route to refresh the waypoint infos for.
     * @param dispatch - flag to indicate whether to send notification to listeners.
     */
    private void updateWaypointDistanceAndTime(final Route route, final boolean dispatch) {

        // A requested dispatch still goes out when nothing can be fetched, so listeners always get
        // the current state.
        if (!NavigationManager.isInitialized() || !(route instanceof RouteTomTom) || currentState == null) {
            if (dispatch) {
                dispatchGuidingState();
            }
            return;
        }

        final RouteTomTom r = (RouteTomTom) route;

        logger.fine("UpdateWaypointDistanceAndTime. currentOffset: " + currentState.getRouteOffset());
        final PoiSearchTask task = PoiSearchTask.getInstance();
        // The reply arrives asynchronously. currentState may be null by then, so the callback
        // checks it again.
        task.requestWaypointInfo(r.getRouteHandle(), new WaypointInfoListener() {
            /**
             * Returns the next waypoint that is succeeding the provided currentOffset.
             *
             * @param currentOffset the start point for the search
             * @param waypoints a list of the waypoints along the current active route
             * @return the next waypoint, or null if there is none
             */
            private WaypointInfo findNextWaypoint(final int currentOffset, final Iterable<WaypointInfo> waypoints) {
                // Uses the later of the two offsets and a strict comparison, so a waypoint that
                // was just reached is not reported again. Example: a waypoint reached at 5000 m
                // while progress still reads 4990 m gives a search above 5000 m. The first match
                // in list order wins.
                int currentOffsetMax = Math.max(currentOffset, lastWaypointOffset);

                for (WaypointInfo w : waypoints) {
                    if (w.getOffset() > currentOffsetMax) {
                        return w;
                    }
                }
                return null;
            }

            // Reuses the delays last cached by the tracker instead of requesting new ones.
            private void updateLatestTrafficDelays() {
                logger.fine("UpdateLatestTrafficDelays");

                updateTrafficDelays(trafficDelayTracker.getDelays());
            }

            @Override
            public void onWaypointInfos(final List<WaypointInfo> list) {
                if (currentState == null || list == null) {
                    return;
                }
                r.setWaypointInfos(list);
                final WaypointInfo nextWaypoint = findNextWaypoint(currentState.getRouteOffset(), list);
                // 0 means there is no further waypoint. With non-negative offsets,
                // updateTrafficDelays then counts no delay toward a waypoint.
                currentState.setNextWaypointOffset(nextWaypoint == null ? 0 : nextWaypoint.getOffset());
                currentState.setNextWaypointDelay(nextWaypoint == null ? 0 : nextWaypoint.getDelay());
                logger.fine("WaypointInfoListener onWaypointInfos: " + list
                        + " next: " + (nextWaypoint == null ? "null" : nextWaypoint));
                if (dispatch) {
                    dispatchGuidingState();
                }

                // Must run after the next waypoint offset is stored, because the waypoint share of
                // the delays is computed from it.
                updateLatestTrafficDelays();
            }

            @Override
            public void onFail(final String reason) {
                // On failure the route keeps its previously stored waypoint infos.
                logger.fine("WaypointInfoListener failed to retrieve waypoint infos: " + reason);
                if (dispatch) {
                    dispatchGuidingState();
                }
            }
        });
    }

    /**
     * Each call replaces the globally registered Guiding instance.
     */
    public static TomTomGuiding createInstance() {
        final TomTomGuiding instance = new TomTomGuiding();
        Guiding.instance = instance;
        return instance;
    }

    private void dispatchGuidingState() {
        // Nothing is sent while no guiding state exists.
        if (currentState != null) {
            notifyGuidingState(new GuidingState(currentState));
        }
    }

    private void flushPendingListeners(RouteTomTom active) {
        // Marked ready before notifying, so listeners added from inside a callback register
        // directly instead of being queued.
        routeReady = true;
        // The copy-on-write set iterates over a snapshot, so additions during the loop do not
        // disturb it.
        for (final GuidingListener l : pendingListeners) {
            super.notifyListenerWithRoute(l, active, active != null);
        }
        pendingListeners.clear();
    }

    /**
     * Returns the maneuver at the given index.
     *
     * @param maneuverIndex - The index of the maneuver in the active route.
     * @return A reference to the maneuver.
     */
    private Maneuver getManeuverAt(long maneuverIndex) {
        Maneuver maneuver = null;
        Route route = getActiveRoute();
        if (route != null) {
            // The index is narrowed from long to int.
            maneuver = route.getManeuver((int) maneuverIndex);
        }
        return maneuver;
    }

    /**
     * Returns the share of a segment's delay relative to a position inside it. When isCovered is
     * true, this is the part still ahead; otherwise it is the part up to the position. Example: a
     * segment from 1000 to 3000 m with 120 s. Distance 1500 m, covered, gives (3000-1500)/2000 =
     * 0.75, which is 90 s. Distance 2500 m, not covered, gives (2500-1000)/2000 = 0.75, also 90 s.
     */
    private int interpolateDelay(final int distance, final TrafficDelay delay, final boolean isCovered) {
        float factor = (isCovered
                ? delay.getEndOffset() - distance
                : distance - delay.getStartOffset())
                / (float) (delay.getEndOffset() - delay.getStartOffset());

        // Positions outside the segment contribute 0. A zero-length segment gives a NaN or
        // infinite factor, and that also ends up as 0.
        if (factor <0 || factor > 1) {
            return 0;
        }

        return (int) (delay.getDelay() * factor);
    }

    /**
     * Returns the listener for traffic delays along the active route.
     *
     * @return A reference to the listener for traffic delays.
     */
    TrafficDelayListener getTrafficDelayTracker() {
        return trafficDelayTracker;
    }

    /**
     * Subscribes to traffic delays for the given route.
     */
    void subscribeTraffic(final long routeHandle) {
        // Drops any previous traffic subscription first, so only one route's delays feed the
        // tracker.
        unsubscribeTraffic();
        logger.finest("subscribeTrafficOnRoute");
        trafficSubscription = RouteTrafficService
                .getInstance()
                .subscribeTrafficDelays(routeHandle, getTrafficDelayTracker());
    };

    /**
     * Updates the guiding state based on changes to the route progress.
     *
     * @param offsetOnRouteInMeters - The current progress along the route for the user
     * @param nextWaypointOffset - The offset of the next waypoint.
     */
    void updateGuidingStateByOffset(int offsetOnRouteInMeters, final int nextWaypointOffset) {
        logger.finest("updateGuidingState with offsetOnRouteInMeters = " + offsetOnRouteInMeters);
        Route route = getActiveRoute();
        if (route == null) {
            return;
        }
        Maneuver newManeuver = route.getManeuverAtOffset(offsetOnRouteInMeters, true);
        Maneuver nextNextManeuver = null;
        if (newManeuver != null) {
            nextNextManeuver = route.getNextManeuver(newManeuver, true);
        }
        // A fresh state is built on every progress update and replaces currentState below.
        GuidingState updatedState = new GuidingState(route);
        updatedState.setManeuver(newManeuver);
        updatedState.setNextManeuver(nextNextManeuver);
        updatedState.setRouteOffset(offsetOnRouteInMeters);
        updatedState.setDistanceToNextWaypoint(Math.max(0, nextWaypointOffset - offsetOnRouteInMeters));
        updatedState.setRouteLength(route.getLength());
        // Remaining distance is clamped to [0, distance]. With a distance of 1000 m, an offset of
        // 1200 m gives 0 and a negative offset gives 1000.
        route.setRemainingDistance(Math.min(Math.max(0, route.getDistance() - offsetOnRouteInMeters), route.getDistance()));

        // Shares the lock with updateGuidingStateWithManeuver so that trigger and progress updates
        // do not interleave on currentState.
        synchronized (lock) {
            if (currentState != null) {
                // Waypoint and traffic fields are filled only by waypoint and traffic requests, so
                // they are carried over from the previous state.
                updatedState.setNextWaypointOffset(currentState.getNextWaypointOffset());
                updatedState.setNextWaypointDelay(currentState.getNextWaypointDelay());
                updatedState.setTrafficDelayToNextWaypoint(currentState.getTrafficDelayToNextWaypoint());
            }
            if (newManeuver != null) {
                // A different maneuver that is not the one last announced by a speech trigger
                // means progress passed it without a trigger, so the phase restarts at NONE.
                if (currentState != null && currentState.getManeuver() != null
                        && !currentState.getManeuver().equals(newManeuver)
                        && !newManeuver.equals(lastManeuver)) {
                    logger.finest("updateGuidingState: Route progress is past maneuver. Setting maneuver phase to NONE");
                    updatedState.setManeuverPhase(ManeuverPhase.NONE);
                } else if (currentState != null) {
                    logger.finest("updateGuidingState: maneuver unchanged or already triggered; Setting maneuver phase to "
                            + "previous value: " + currentState.getManeuverPhase());
                    // For the same maneuver, or the one a trigger already announced, the phase set
                    // by the trigger is kept.
                    updatedState.setManeuverPhase(currentState.getManeuverPhase());

                } else {
                    logger.finest("updateGuidingState: mCurrentGuidingState = null. Next maneuver phase is unknown");
                    // With no previous state, only a departure gets a phase. Other maneuvers keep
                    // whatever phase a new GuidingState starts with.
                    if (newManeuver.getBaseAction() == Maneuver.Action.DEPART) {
                        updatedState.setManeuverPhase(ManeuverPhase.CONFIRMATION);
                    }
                }
            } else {
                logger.finest("updateGuidingState: next maneuver = null, setting maneuver phase to NONE");
                updatedState.setManeuverPhase(ManeuverPhase.NONE);
            }
            currentState = updatedState;

            if (guidingStatePending) { // If the state is pending, we didn't have the guiding
                                       // state before. So we need to update all.
                guidingStatePending = false;
                updateWaypointDistanceAndTime(route, true);
            } else { // Otherwise we use the cached traffic delays to update
                dispatchGuidingState();
            }
        }
    }

    /**
     * Sets the route that is actively being guided and notifies the pending listeners.
     */
    @Override
    protected void setActiveRoute(final Route newRoute) {
        super.setActiveRoute(newRoute);
        routeReady = true;
        if (newRoute == null) {
            flushPendingListeners(null);
        } else if (newRoute instanceof RouteTomTom) {
            RouteTomTom rtt = (RouteTomTom) newRoute;
            logger.fine("setActiveRoute, routeHandle=" + rtt.getRouteHandle() + ", routeConstructionHandle="
                    + rtt.getRouteConstructionHandle());
            // Remembered so that RouteEventListener can match route proposals to this route.
            routeConstructionHandle = rtt.getRouteConstructionHandle();
            RouteTomTom.applyContext(NavigationTomTom.getInstance().getContext(), newRoute.getOptions());
            flushPendingListeners(rtt);
        }
    }

    /**
     * Performs an update of the GuidingState triggered by a trigger event with the given maneuver index and phase.
     *
     * @param maneuverIndex - The index of the maneuver in the active route.
     * @param maneuverPhase - The phase of the maneuver. See {@link ManeuverPhase}
     */
    void updateGuidingStateByTrigger(long maneuverIndex, ManeuverPhase maneuverPhase) {
        Maneuver maneuver = getManeuverAt(maneuverIndex);
        int movedForwards = 0;
        // Maneuvers with action NONE are skipped forward. The loop stops at the first maneuver
        // with an action, or at null.
        while (maneuver != null && maneuver.getAction() == Maneuver.Action.NONE) {
            ++movedForwards;
            maneuver = getManeuverAt(maneuverIndex + movedForwards);
        }
        // Remembered so that updateGuidingStateByOffset keeps this trigger's phase for the
        // maneuver instead of resetting it.
        lastManeuver = maneuver;
        logger.finest("updateGuidingState: maneuverIndex = " + maneuverIndex + ", maneuverPhase = "
                + maneuverPhase.name() + ", maneuver = " + maneuver);

        if (movedForwards > 0) {
            // When the triggered index had no action, the announcement concerns a later maneuver.
            // It is shown as EARLY and arrival handling is skipped.
            updateGuidingStateWithManeuver(maneuver, ManeuverPhase.EARLY);
        } else {
            updateGuidingStateWithManeuver(maneuver, maneuverPhase);

            // Arrival is recognised only on the CONFIRMATION phase of the maneuver at the
            // triggered index itself.
            if (maneuverPhase ==ManeuverPhase.CONFIRMATION && maneuver != null) {
                if (maneuver.isDestination()) {
                    logger.finest("updateGuidingState: destination reached");
                    destinationReached = true;
                    onDestinationReached();
                } else if (maneuver.isWaypoint()) {
                    logger.finest("updateGuidingState: waypoint reached");
                    // Stored so that later waypoint searches start past this waypoint.
                    lastWaypointOffset = maneuver.getOffset();
                    onWaypointReached(maneuver.getWaypoint(), maneuver.getOffset());
                }
            }
        }
    }

    /**
     * Updates the guiding state based on a trigger. This is called when a new guidance instruction is triggered by the
     * nav API.
     *
     * @param currentManeuver - The current maneuver in the active route or null if the current maneuver is unknown.
     * @param maneuverPhase - The maneuver phase. See {@link ManeuverPhase}.
     */
    void updateGuidingStateWithManeuver(Maneuver currentManeuver, ManeuverPhase maneuverPhase) {
        logger.finest("updateGuidingState with maneuver and phase");
        Route route = getActiveRoute();
        Maneuver aheadManeuver;
        // Nothing changes unless there is both a maneuver and an active route.
        if (currentManeuver == null || route == null) {
            return;
        }
        aheadManeuver = route.getNextManeuver(currentManeuver, true);
        synchronized (lock) {
            if (currentState != null) {
                logger.finest("updateGuidingState: nextManeuverPhase = " + maneuverPhase.name());
                currentState.setManeuver(currentManeuver);
                currentState.setManeuverPhase(maneuverPhase);
                currentState.setNextManeuver(aheadManeuver);
            } else {
                logger.finest("updateGuidingState: mCurrentGuidingState = null, creating new GuidingState"
                        + " with nextManeuverPhase = " + maneuverPhase.name());
                // A state created here has no waypoint or traffic data. The flag makes the next
                // offset update refresh them and dispatch. Example offset: a distance of 12000 m
                // with 9000 m remaining gives 3000 m.
                guidingStatePending = true;
                currentState = new GuidingState(route);
                // The offset is the distance already covered on the route
                currentState.setRouteOffset(route.getDistance() - route.getRemainingDistance());
                currentState.setManeuver(currentManeuver);
                currentState.setManeuverPhase(maneuverPhase);
                currentState.setNextManeuver(aheadManeuver);
            }

            boolean dispatch = true;
            // With rerouting enabled, a NONE phase is not dispatched, but the waypoint infos are
            // still refreshed.
            if (isRerouteEnabled() && currentState.getManeuverPhase() == ManeuverPhase.NONE) {
                dispatch = false;
            }
            updateWaypointDistanceAndTime(route, dispatch);
        }
    }

    /**
     * Updates the guiding state with the traffic delay to the destination.
     *
     * @param delayInSeconds - The traffic delay in seconds.
     */
    void updateTrafficDelayToDestination(int delayInSeconds) {
        logger.finest("updateTrafficDelayToDestination: " + delayInSeconds + " seconds");
        setTrafficDelayToDestination(delayInSeconds);
        // Also recorded on the active route when there is one.
        Route route = getActiveRoute();
        if (route != null) {
            route.setTrafficDelay(delayInSeconds);
        }
    }

    /**
     * Updates the GuidingState with the traffic delays to the next waypoint, as well as the overall traffic delay
     * to destination.
     *
     * @param trafficDelays A list of traffic delays along the current active route.
     */
    void updateTrafficDelays(final Iterable<TrafficDelay> trafficDelays) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("UpdateTrafficDelays list: " + trafficDelays);
        }
        // Without a state both offsets are 0. With non-negative offsets, every delay then counts
        // fully toward the destination and none toward a waypoint.
        final int nextWaypointOffset = currentState == null ? 0 : currentState.getNextWaypointOffset();
        final int currentRouteOffset = currentState == null ? 0 : currentState.getRouteOffset();

        logger.fine("UpdateTrafficDelays nextWaypointOffset: " + nextWaypointOffset + " currentRouteOffset: " + currentRouteOffset);

        int totalDelayToDestSec = 0;
        int totalDelayToNextWaypoint = 0;

        if (trafficDelays != null) {
            for (TrafficDelay trafficDelay : trafficDelays) {
                int delay = (int) trafficDelay.getDelay();

                // Traffic delay is behind the current route offset. Don't calculate the delay.
                if (currentRouteOffset > trafficDelay.getEndOffset()) {
                    continue;
                } else if (currentRouteOffset > trafficDelay.getStartOffset()) {
                    // For a partly passed segment, only the share still ahead counts. Exactly at
                    // the segment end that share is 0.
                    delay = interpolateDelay(currentRouteOffset, trafficDelay, true);
                }

                totalDelayToDestSec += delay;
                // Traffic delay lies completely before the next waypoint, so it counts fully.
                if (nextWaypointOffset > trafficDelay.getEndOffset()) {
                    totalDelayToNextWaypoint += delay;
                } else if (nextWaypointOffset > trafficDelay.getStartOffset()) {
                    // For a segment spanning the waypoint, only the part before the waypoint
                    // counts. It is interpolated from the segment's full delay, not from the
                    // reduced share above.
                    totalDelayToNextWaypoint += interpolateDelay(nextWaypointOffset, trafficDelay, false);
                }
            }
        }
        logger.fine("updateTrafficDelays destination: " + totalDelayToDestSec
                + " next waypoint: " + totalDelayToNextWaypoint);

        if (currentState != null) {
            currentState.setTrafficDelayToNextWaypoint(totalDelayToNextWaypoint);
        }
        updateTrafficDelayToDestination(totalDelayToDestSec);
    }

    @Override
    public void setRerouteOnly(final boolean rerouteOnly) {
        this.rerouteOnly = rerouteOnly;
    }

    @Override
    public void setAutoRerouteEnabled(final boolean autoRerouteEnabled) {
        this.autoRerouteEnabled = autoRerouteEnabled;
    }

    /**
     * Enables or disables if the routes shall be continuously updated based on changes of the traffic and route infos.
     *
     * @param continuousRouting True a new route should be applied continuously, false if not.
     */
    @Override
    public void setContinuousRouting(final boolean continuousRouting) {
        final PoiSearchTask task = PoiSearchTask.getInstance();
        // The field changes only after the SDK confirms. On failure it keeps its old value.
        task.setContinuousRoutingEnabled(continuousRouting, new SetListener() {
            @Override
            public void onApplied() {
                logger.info("Continuous routing set to " + continuousRouting);
                TomTomGuiding.this.continuousRouting = continuousRouting;
            }

            @Override
            public void onFail(final String error) {
                logger.warning("Failed to set continuous routing to " + continuousRouting + ": " + error);
            }
        });
    }

    /**
     * Sets the simulation speed. Note that this only has an effect if there is a simulation running, e.g. if
     * {@link #startGuiding(Route, boolean)} is called with <code>isSimulating == true</code>.
     *
     * @param speed the relative simulation speed
     */
    @Override
    public void setSimulationSpeed(final int speed) {
        final ReflectionInteraction reflectionInteraction = NavigationTomTom.getInstance().getReflectionInteraction();
        // Does nothing without a reflection interaction.
        if (reflectionInteraction == null) {
            return;
        }
        final TaskSet tasks = reflectionInteraction.getTaskSet();
        tasks.setPositionSimulationSpeed(speed, new PositionSimulationSpeedListener() {

            @Override
            public void onSpeed(final int speed) {
                logger.fine("Set relative speed " + speed);
            }

            @Override
            public void onFail(final String error) {
                logger.warning("Setting speed failed " + error);
            }
        });
    }

    /**
     * Starts guiding along the specified route. If required, this also starts the simulation.
     *
     * @param route the route to guide with
     * @param simulate true if simulation should be started, false if not (the provided route is then used as actual
     * driving route)
     */
    @Override
    public void startGuiding(final Route route, final boolean simulate) {
        // Only TomTom routes carry the handles used here. Anything else is rejected with
        // IllegalArgumentException.
        if (!(route instanceof RouteTomTom)) {
            throw new IllegalArgumentException("Expected a RouteTomTom instance");
        }
        destinationReached = false;

        final RouteTomTom rtt = (RouteTomTom) route;

        // Recorded before activation so that stopGuiding can remove the route even if it never
        // becomes the active route.
        activeRouteHandleListener.setStartedRoute(rtt);
        activateRoute(rtt, simulate);
    }

    /**
     * Stops guiding along the active or started route. If required, this also stops the simulation, then removes
     * the route.
     */
    @Override
    public void stopGuiding() {
        RouteTomTom routeToBeRemoved = null;
        // Prefers the active route and falls back to the started one while activation has not
        // completed.
        if (getActiveRoute() != null && getActiveRoute() instanceof RouteTomTom) {
            routeToBeRemoved = (RouteTomTom) getActiveRoute();
            logger.finest("stop() called with active route: Guiding.getActiveRoute() = " + routeToBeRemoved);
        } else {
            routeToBeRemoved = activeRouteHandleListener.getStartedRoute();
            logger.finest("stop() called with no active route. mActiveRouteHandleListener.getStartedRoute() = "
                    + routeToBeRemoved);
        }

        if (routeToBeRemoved == null) {
            return;
        }

        final ReflectionInteraction reflectionInteraction = NavigationTomTom.getInstance().getReflectionInteraction();
        if (reflectionInteraction == null) {
            return;
        }
        // This is also true before any status has arrived, because the field starts as null. The
        // simulation is stopped before the route is removed.
        if (simulationStatus != PositionSimulationStatus.NO_SIMULATION) {
            reflectionInteraction.getTaskSet().setPositionSimulationStatus(
                    routeToBeRemoved.getRouteHandle(), PositionSimulationStatus.NO_SIMULATION, simulationStatusListener);
        }

        reflectionInteraction.getTaskSet().removeRoute(routeToBeRemoved.getRouteHandle(),
                new RemoveRouteListener() {
                    @Override
                    public void onFail(final String reason) {
                        logger.warning("RemoveRouteListener.onFail: " + reason);
                    }

                    @Override
                    public void onRouteRemoved() {
                        logger.info("RemoveRouteListener.onRouteRemoved");
                        // Traffic and imported tracks are cleared only after removal is confirmed.
                        // On failure they stay.
                        unsubscribeTraffic();
                        TrackImporter.INSTANCE.deleteAllTracks();
                    }
                });
    }

    @Override
    public void release() {
        super.release();

        // Cleared so that listeners added after release are queued again until a route is set.
        routeReady = false;

        // Each subscription is set back to null so that attach can create it again.
        if (routeEventSubscription != null) {
            routeEventSubscription.unsubscribe();
            routeEventSubscription = null;
        }

        if (positionSimulationSubscription != null) {
            positionSimulationSubscription.unsubscribe();
            positionSimulationSubscription = null;
        }

        if (activeRouteSubscription != null) {
            activeRouteSubscription.unsubscribe();
            activeRouteSubscription = null;
        }

        if (routeProgressSubscription != null) {
            routeProgressSubscription.unsubscribe();
            routeProgressSubscription = null;
        }

        if (speechTriggerSubscription != null) {
            speechTriggerSubscription.unsubscribe();
            speechTriggerSubscription = null;
        }

        unsubscribeTraffic();
    }

    /**
     * Attaches the Guiding instance. This subscribes to route events from the TomTom SDK.
     */
    @Override
    public void attach() {
        super.attach();
        // Listeners added from here on are queued until setActiveRoute runs.
        routeReady = false;

        final ReflectionInteraction reflectionInteraction = NavigationTomTom.getInstance().getReflectionInteraction();
        if (reflectionInteraction == null) {
            // Without an interaction no subscription is made and routeReady stays false.
            return;
        }
        // Each subscription is created only when absent, so repeated attach calls do not subscribe
        // twice.
        if (routeEventSubscription == null) {
            routeEventSubscription =
                    RouteTrafficService.getInstance().subscribeRouteEvents(routeEventListener);
        }
        if (positionSimulationSubscription == null) {
            positionSimulationSubscription = reflectionInteraction.getProviderSet().subscribePositionSimulationStatus(
                    simulationChangeListener);
        }
        if (activeRouteSubscription == null) {
            activeRouteSubscription = reflectionInteraction.getProviderSet().subscribeActiveRoute(
                    activeRouteHandleListener);
        }
        if (routeProgressSubscription == null) {
            routeProgressSubscription = reflectionInteraction.getProviderSet().subscribeRouteProgress(
                    routeProgressListener);
        }
        if (speechTriggerSubscription == null) {
            speechTriggerSubscription = reflectionInteraction.getProviderSet().subscribeRealTimeTriggerSpeechInstructions(
                    speechTriggerHandler);
        }
        // Traffic for a route that is already active is subscribed again, for example after
        // release dropped it.
        if (getActiveRoute() != null && getActiveRoute() instanceof RouteTomTom) {
            subscribeTraffic(((RouteTomTom) getActiveRoute()).getRouteHandle());
        }
    }

    void applyStoredTrigger() {
        // Replays a speech trigger that the handler held back, then clears it so it is not applied
        // twice.
        SpeechTriggerHandler.PendingSpeechTrigger pendingTrigger = speechTriggerHandler.getPendingTrigger();
        if (pendingTrigger != null) {
            logger.fine(String.format(
                    "Updating GuidingState with stored trigger: index = %1$s, phase = %2$s",
                    pendingTrigger.index,
                    pendingTrigger.phase));
            updateGuidingStateByTrigger(pendingTrigger.index, pendingTrigger.phase);
            speechTriggerHandler.setPendingTrigger(null);
        }
    }

    @Override
    public int getRouteOffset() {
        // Returns 0 while no guiding state exists.
        if (currentState == null) {
            return 0;
        }
        return currentState.getRouteOffset();
    }

    @Override
    public void addGuidingListener(GuidingListener listener) {
        // Until a route is ready, listeners are queued. They receive the route when
        // flushPendingListeners runs.
        if (routeReady) {
            super.addGuidingListener(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    void endIfNotArrived() {
        // Ends the route only if no destination CONFIRMATION trigger has arrived.
        if (!destinationReached) {
            endRoute();
        }
    }

    /**
     * Gets the currently active TomTom specific route's routeConstructionHandle.
     *
     * @return The currently active route's routeConstructionHandle.
     */
    long getRouteConstructionHandle() {
        return routeConstructionHandle;
    }

    /**
     * Gets the currently active TomTom specific route handle.
     *
     * @return The currently active route handle.
     */
    long getRouteHandle() {
        return routeHandle;
    }
}
