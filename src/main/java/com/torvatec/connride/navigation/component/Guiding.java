package com.torvatec.connride.navigation.component;

import com.torvatec.connride.navigation.model.Maneuver;
import com.torvatec.connride.navigation.model.Route;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turn-by-turn guidance along one active route. Keeps the active route and the current
 * {@link GuidingState} and tells the {@link NavigationListener}s of every change; the concrete
 * guiding drives it from the routing engine's progress.
 */
public abstract class Guiding extends NavigationComponent {

    /** Phases of a maneuver announcement as the vehicle comes closer to it. */
    public enum ManeuverPhase {
        NONE, FAR_AWAY, EARLY, MAIN, CONFIRMATION
    }

    /** Where the guidance stands on its route: the maneuver ahead, its phase and the offsets. */
    public static class GuidingState {
        private final Route route;
        private Maneuver maneuver;
        private Maneuver nextManeuver;
        private ManeuverPhase maneuverPhase = ManeuverPhase.NONE;
        private int routeOffset;
        private int routeLength;
        private int nextWaypointOffset;
        private int nextWaypointDelay;
        private int trafficDelayToNextWaypoint;
        private int distanceToNextWaypoint;
        private int lastReachedStep;
        private int trafficDelayToDestination;

        public GuidingState() {
            this((Route) null);
        }

        public GuidingState(final Route route) {
            this.route = route;
            this.routeLength = route != null ? route.getLength() : 0;
        }

        public GuidingState(final GuidingState other) {
            this.route = other.route;
            this.maneuver = other.maneuver;
            this.nextManeuver = other.nextManeuver;
            this.maneuverPhase = other.maneuverPhase;
            this.routeOffset = other.routeOffset;
            this.routeLength = other.routeLength;
            this.nextWaypointOffset = other.nextWaypointOffset;
            this.nextWaypointDelay = other.nextWaypointDelay;
            this.trafficDelayToNextWaypoint = other.trafficDelayToNextWaypoint;
            this.distanceToNextWaypoint = other.distanceToNextWaypoint;
            this.lastReachedStep = other.lastReachedStep;
            this.trafficDelayToDestination = other.trafficDelayToDestination;
        }

        public Route getRoute() { return route; }
        public Maneuver getManeuver() { return maneuver; }
        public Maneuver getCurrentManeuver() { return maneuver; }
        public void setManeuver(final Maneuver maneuver) { this.maneuver = maneuver; }
        /** The maneuver that the guidance announces now: the one ahead unless it is still far. */
        public Maneuver getActiveManeuver() { return maneuverPhase == ManeuverPhase.NONE ? null : maneuver; }
        public Maneuver getNextManeuver() { return nextManeuver; }
        public void setNextManeuver(final Maneuver nextManeuver) { this.nextManeuver = nextManeuver; }
        public ManeuverPhase getManeuverPhase() { return maneuverPhase; }
        public ManeuverPhase getPhase() { return maneuverPhase; }
        public void setManeuverPhase(final ManeuverPhase maneuverPhase) { this.maneuverPhase = maneuverPhase; }
        /** Meters driven along the route. */
        public int getRouteOffset() { return routeOffset; }
        public void setRouteOffset(final int routeOffset) { this.routeOffset = routeOffset; }
        public int getRouteLength() { return routeLength; }
        public void setRouteLength(final int routeLength) { this.routeLength = routeLength; }
        public int getDistanceToDestination() { return Math.max(0, routeLength - routeOffset); }
        public int getDistanceToManeuver() { return maneuver == null ? 0 : Math.max(0, maneuver.getOffset() - routeOffset); }
        public int getDistanceTo(final Maneuver other) { return other == null ? 0 : Math.max(0, other.getOffset() - routeOffset); }
        public int getTimeToNextWaypoint() { return nextWaypointDelay; }
        public int getNextWaypointOffset() { return nextWaypointOffset; }
        public void setNextWaypointOffset(final int nextWaypointOffset) { this.nextWaypointOffset = nextWaypointOffset; }
        public int getNextWaypointDelay() { return nextWaypointDelay; }
        public void setNextWaypointDelay(final int nextWaypointDelay) { this.nextWaypointDelay = nextWaypointDelay; }
        public int getTrafficDelayToNextWaypoint() { return trafficDelayToNextWaypoint; }
        public void setTrafficDelayToNextWaypoint(final int delay) { this.trafficDelayToNextWaypoint = delay; }
        public int getDistanceToNextWaypoint() { return distanceToNextWaypoint; }
        public void setDistanceToNextWaypoint(final int distance) { this.distanceToNextWaypoint = distance; }
        public int getTrafficDelayToDestination() { return trafficDelayToDestination; }
        public void setTrafficDelayToDestination(final int delay) { this.trafficDelayToDestination = delay; }
        public int getTimeToDestination() { return route == null ? 0 : route.getRemainingTime(); }
        public int getLastReachedStep() { return lastReachedStep; }
        public void setLastReachedStep(final int lastReachedStep) { this.lastReachedStep = lastReachedStep; }
        /** Index of the last waypoint of the route that the guidance has passed, 0 before the first. */
        /** The index of the route point last passed, from the route offset. */
        public int getIndex() {
            return route == null ? 0 : route.indexAtOffset(routeOffset);
        }
        public int getActiveRouteIndex() {
            int index = 0;
            if (route != null) {
                for (final com.torvatec.connride.navigation.model.WaypointInfo info : route.getWaypointInfos()) {
                    if (info.getEndDistanceFromStart() <= routeOffset) index = info.getIndex();
                }
            }
            return index;
        }
        public int getCurrentWaypointIndex() { return getActiveRouteIndex(); }
    }

    private static Guiding instance;

    private final List<NavigationListener> listeners = new CopyOnWriteArrayList<>();
    private Route activeRoute;
    private GuidingState guidingState;

    protected Guiding() {
        instance = this;
    }

    public static Guiding getInstance() {
        return instance;
    }

    public abstract void startGuiding(Route route, boolean simulate);

    public abstract void stopGuiding();

    public abstract void setSimulationSpeed(int speed);

    public Route getActiveRoute() {
        return activeRoute;
    }

    protected void setActiveRoute(final Route route) {
        activeRoute = route;
        if (route == null) {
            guidingState = null;
        }
    }

    /** The route being guided ({@link #getActiveRoute()} under its callers' name). */
    public Route getRoute() {
        return getActiveRoute();
    }

    /**
     * The index of the last waypoint passed, -1 before the first: a waypoint counts as passed once
     * the guidance's route offset has reached its distance from the start.
     */
    public int getLegIndex() {
        final Route route = getActiveRoute();
        final GuidingState state = getGuidingState();
        if (route == null || state == null || route.getWaypointInfos() == null) {
            return -1;
        }
        int passed = 0;
        for (final com.torvatec.connride.navigation.model.WaypointInfo info : route.getWaypointInfos()) {
            if (info.getEndDistanceFromStart() <= state.getRouteOffset()) {
                passed++;
            }
        }
        return passed - 1;
    }

    /** The routing engine's handle of the route being guided, null without one. */
    public Long currentRouteId() {
        return activeRoute == null ? null : activeRoute.routeHandle();
    }

    public boolean isRunning() {
        return activeRoute != null;
    }

    /** The index of the route point last passed on the guided route, 0 without guidance. */
    public int getCurrentSegmentIndex() {
        return guidingState == null ? 0 : guidingState.getIndex();
    }

    /** The guidance's offset along its route, 0 without a guiding state. */
    public int offset() {
        final GuidingState state = getGuidingState();
        return state == null ? 0 : state.getRouteOffset();
    }

    public GuidingState getGuidingState() {
        return guidingState;
    }

    public Maneuver getActiveManeuver() {
        return guidingState == null ? null : guidingState.getActiveManeuver();
    }

    public Maneuver getNextManeuver() {
        return guidingState == null ? null : guidingState.getNextManeuver();
    }

    public void addListener(final NavigationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (guidingState != null) {
                listener.onGuidanceStateChanged(guidingState);
            }
        }
    }

    public void removeListener(final NavigationListener listener) {
        listeners.remove(listener);
    }

    protected List<NavigationListener> getListeners() {
        return listeners;
    }

    protected void notifyGuidingState(final GuidingState state) {
        guidingState = state;
        for (final NavigationListener listener : listeners) {
            listener.onGuidanceStateChanged(state);
        }
    }

    private boolean speechInstructionsEnabled = true;

    /** Whether the guidance speaks its instructions. */
    public boolean isSpeechInstructionsEnabled() {
        return speechInstructionsEnabled;
    }

    public void setSpeechInstructionsEnabled(final boolean enabled) {
        speechInstructionsEnabled = enabled;
    }
}
