package com.torvatec.connride.navigation.model;

import com.torvatec.connride.navigation.component.RouteCalculationOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A calculated route: its length and duration, its shape points and maneuvers, the options it was
 * calculated with and what is known of its waypoints. The routing component makes the concrete
 * routes.
 */
public abstract class Route implements Serializable {

    private RouteCalculationOptions options;
    private int trafficDelay;
    private List<WaypointInfo> waypointInfos = new ArrayList<>();
    private List<WaypointInfo> waypoints = new ArrayList<>();
    private int remainingDistance = -1;
    private int remainingTime;

    /** Length of the route in meters. */
    public abstract int getLength();

    /** Travel time of the route in seconds. */
    public abstract int getDuration();

    /** Number of shape points of the route. */
    public abstract int getPointCount();

    /** The shape point at [index], or null outside the route. */
    public abstract GeoPosition positionAt(int index);

    /** The maneuver at or after (next) the shape point [index], or null if there is none. */
    public abstract Maneuver maneuverAt(int index, boolean next);

    /** The handle of the route in the routing engine. */
    public abstract long routeHandle();

    /** The maneuvers of the route in order, gathered from its shape points. */
    public List<Maneuver> getManeuvers() {
        final List<Maneuver> maneuvers = new ArrayList<>();
        for (int index = 0; index < getPointCount(); index++) {
            final Maneuver maneuver = maneuverAt(index, false);
            if (maneuver != null && !maneuvers.contains(maneuver)) {
                maneuvers.add(maneuver);
            }
        }
        return maneuvers;
    }

    public int getLengthInMeters() {
        return getLength();
    }

    public int getDurationInSeconds() {
        return getDuration();
    }

    public int getTime() {
        return getDuration();
    }

    public RouteCalculationOptions getOptions() {
        return options;
    }

    public void setOptions(RouteCalculationOptions options) {
        this.options = options;
    }

    public RouteCalculationOptions getRouteCalculationOptions() {
        return options;
    }

    public void setRouteCalculationOptions(RouteCalculationOptions options) {
        this.options = options;
    }

    /** Delay of the route caused by traffic, in seconds. */
    public int getTrafficDelay() {
        return trafficDelay;
    }

    public void setTrafficDelay(int trafficDelay) {
        this.trafficDelay = trafficDelay;
    }

    public List<WaypointInfo> getWaypointInfos() {
        return waypointInfos;
    }

    public void setWaypointInfos(List<WaypointInfo> waypointInfos) {
        this.waypointInfos = waypointInfos;
    }

    /** Waypoints as the guidance last reported them, passed and remaining. */
    public List<WaypointInfo> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<WaypointInfo> waypoints) {
        this.waypoints = waypoints;
    }

    /** Distance (m) still to drive while the route is guided; the whole length before its guidance progresses. */
    public int getRemainingDistance() {
        return remainingDistance < 0 ? getLength() : remainingDistance;
    }

    public void setRemainingDistance(int remainingDistance) {
        this.remainingDistance = remainingDistance;
    }

    /** Time (s) still to drive while the route is guided. */
    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    /** The bounds of the shape points; null when the route has none. */
    public GeoBounds getBounds() {
        List<GeoPosition> positions = sampledPositions(0, -1, 1);
        return positions == null ? null : new GeoBounds(positions);
    }

    /**
     * Shape points from [fromIndex] to [toIndex] (-1: the last one), one every [step] points, the
     * last one always kept; null when the range holds no point.
     */
    /** The index of the route point last passed after the given distance in meters along the route. */
    public int indexAtOffset(int offset) {
        double travelled = 0;
        for (int i = 1; i < getPointCount(); i++) {
            travelled += positionAt(i - 1).distanceTo(positionAt(i));
            if (travelled > offset) {
                return i - 1;
            }
        }
        return Math.max(0, getPointCount() - 1);
    }

    /** The number of route points still ahead, from the remaining distance. */
    public int getSegmentOffset() {
        return getPointCount() - indexAtOffset(getLength() - getRemainingDistance());
    }

    /** The index of the route point at the given position, or null when the route has no point there. */
    public Integer indexOf(GeoPosition position) {
        for (int i = 0; i < getPointCount(); i++) {
            if (position.equals(positionAt(i))) {
                return i;
            }
        }
        return null;
    }

    public List<GeoPosition> sampledPositions(int fromIndex, int toIndex, int step) {
        int last = toIndex < 0 ? getPointCount() - 1 : Math.min(toIndex, getPointCount() - 1);
        if (fromIndex < 0 || fromIndex > last) {
            return null;
        }
        int stride = Math.max(step, 1);
        List<GeoPosition> positions = new ArrayList<>();
        for (int i = fromIndex; i <= last; i += stride) {
            positions.add(positionAt(i));
        }
        if ((last - fromIndex) % stride != 0) {
            positions.add(positionAt(last));
        }
        return positions;
    }

    /** The last point of the route, null for a route without points. */
    public GeoPosition getDestinationPosition() {
        return getPointCount() > 0 ? positionAt(getPointCount() - 1) : null;
    }

    /** The shape points from [offset] over [length] points, one every [interval]; null when none. */
    public List<GeoPosition> shapePositions(int offset, int length, long interval) {
        return sampledPositions(offset, offset + length - 1, (int) interval);
    }
}
