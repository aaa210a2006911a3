package com.torvatec.connride.event.events.navigation;

import WelviTix.GuidingStep;

import com.torvatec.connride.event.events.LocationInfo;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.navigation.component.Guiding;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.LaneInfo;
import com.torvatec.connride.navigation.model.Maneuver;
import com.torvatec.connride.utils.TurnUtils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Central component used by the guiding provider and the UI components to access the navigation data.
 * Holds the current guiding state and the route progress of the active navigation.
 */
public class GuidingInfo
{
    private static final Logger logger = Logger.getLogger( "GuidingInfo" );

    private static final String EMPTY_STRING = "";

    /**
     * Mutable snapshot that getGuidingState hands out by reference. update() and reset() overwrite
     * its fields in place, so holders see every change without fetching it again.
     */
    public static class GuidingState
    {
        /**
         * Number of maneuvers in the route; 0 when the last update had no current maneuver.
         */
        public int totalManeuvers;
        /**
         * index of the current maneuver (0 if not started) The number of maneuvers total is provided by #totalManeuvers.
         */
        public int maneuverIndex;
        /**
         * The upcoming maneuver.
         */
        public Maneuver currentManeuver;
        /**
         * The maneuver after the upcoming one, or the upcoming one itself in the lifesign phase.
         */
        public Maneuver nextManeuver;
        /**
         * a value representing the actual guiding step
         */
        public GuidingStep guidingStep = GuidingStep.GS0_LifesignPhase;
        public String nextRoadNumber = EMPTY_STRING;
        public String nextRoadName = EMPTY_STRING;
        public String currentRoadName = EMPTY_STRING;
        public String currentRoadNumber = EMPTY_STRING;
        public String roadNameAfterNext = EMPTY_STRING;
        public String roadNumberAfterNext = EMPTY_STRING;
        public String highwayExitNumber = EMPTY_STRING;
        public String highwayExitName = EMPTY_STRING;
        public Maneuver.Action action = Maneuver.Action.NONE;
        /**
         * distance to the current maneuver
         */
        public TripDistance distanceToManeuver = TripDistance.ofKilometers( 0f );
        /**
         * Null whenever there is no next maneuver, so readers must check before use.
         */
        public TripDistance distanceToNextManeuver = null;
        /**
         * Filled from TurnUtils with the current maneuver's action; cleared only by reset.
         */
        String turn = EMPTY_STRING;
    }

    /**
     * Shared by reference like GuidingState; update() writes all fields except
     * trafficDelayToDestination and elapsedDistance.
     */
    public static class RouteProgress
    {
        public int timeToDestination;
        /**
         * traffic delay to destination in seconds
         */
        public int trafficDelayToDestination;
        /**
         * distance to destination
         */
        public TripDistance distanceToDestination = TripDistance.ofKilometers( 0f );
        /**
         * time to next waypoint
         */
        public int timeToNextWaypoint;
        /**
         * the delay on the next waypoint
         */
        public int trafficDelayToNextWaypoint;
        /**
         * distance to next waypoint
         */
        public TripDistance distanceToNextWaypoint = TripDistance.ofKilometers( 0f );
        /**
         * distance to the current maneuver
         */
        public TripDistance nextManeuverDistance = TripDistance.ofKilometers( 0f );
        /**
         * Distance to the maneuver when its approximation phase started; zero outside of that phase
         */
        public TripDistance thresholdDistance = TripDistance.ofKilometers( 0f );
        /**
         * Only reset() writes this; nothing in this class advances it.
         */
        TripDistance elapsedDistance = TripDistance.ofKilometers( 0f );
        public GeoPosition currentPosition;
    }

    /**
     * Singleton instance
     */
    private static final GuidingInfo instance = new GuidingInfo();

    /*--- PUBLIC FIELDS ---*/

    public boolean active;

    /*--- PRIVATE FIELDS ---*/
    private final RouteProgress routeProgress = new RouteProgress();
    /** True while a route is being calculated: set when the route stops, cleared when one is calculated. */
    public boolean isRouting;
    private final GuidingState guidingState = new GuidingState();

    /**
     * Maneuver index that was previously received
     */
    private int lastManeuverIndex = -1;
    /**
     * Lane infos of the current maneuver
     */
    private List<LaneInfo> laneInfos;

    /**
     * Maps the routing phase to a display step. Returns null only for a null state. EARLY gives
     * the coming-road step, MAIN and CONFIRMATION give approximation. Any other phase gives
     * approximation only for 0 to 200 m inclusive: 150 m gives approximation, 201 m or a negative
     * distance gives lifesign.
     */
    private GuidingStep determineGuidingStep( Guiding.GuidingState state, long distanceToManeuver )
    {
        if ( state == null )
        {
            return null;
        }

        final GuidingStep result;

        switch ( state.getPhase() )
        {
            case EARLY:
                result = GuidingStep.GS2_ComingRoadPhase;
                break;

            case MAIN:
                // In Main we use the approximation phase.
            case CONFIRMATION:
                result = GuidingStep.GS3_1_ApproximationPhase;
                break;

            default:
                if ( distanceToManeuver >= 0L && distanceToManeuver <= 200L )
                {
                    // For other phases we only display the approximation screen when
                    // the distance to maneuver indicates it.
                    result = GuidingStep.GS3_1_ApproximationPhase;
                }
                else
                {
                    result = GuidingStep.GS0_LifesignPhase;
                }
                break;
        }

        // DEBUG output
        if ( logger.isLoggable( Level.FINEST ) )
        {
            logger.finest( "determineGuidingStep: phase=" + state.getPhase().name() +
                    ", distance=" + distanceToManeuver + " -> step=" + result.name() );
        }

        return result;
    }

    /*--- PUBLIC STATIC METHODS ---*/

    public static GuidingInfo getInstance()
    {
        return instance;
    }

    /**
     * Prefers the road the maneuver leads onto and falls back to the maneuver's own road when that
     * is null or empty. Never returns null.
     */
    private String getRoadName( Maneuver maneuver )
    {
        String roadName;

        if ( maneuver.getSignpostText() != null && !maneuver.getSignpostText().isEmpty() )
        {
            roadName = maneuver.getSignpostText();
        }
        else
        {
            roadName = maneuver.getStreetName();
        }

        if ( roadName == null )
        {
            roadName = EMPTY_STRING;
        }

        return roadName;
    }

    /**
     * Same fallback as getRoadName, applied to road numbers; never returns null.
     */
    private String getRoadNumber( Maneuver maneuver )
    {
        String roadNumber;

        if ( maneuver.getSignpostRoadNumber() != null && !maneuver.getSignpostRoadNumber().isEmpty() )
        {
            roadNumber = maneuver.getSignpostRoadNumber();
        }
        else
        {
            roadNumber = maneuver.getRoadNumber();
        }

        if ( roadNumber == null )
        {
            roadNumber = EMPTY_STRING;
        }

        return roadNumber;
    }

    /**
     * The "next" fields come from currentManeuver (the upcoming one) and the "after next" fields
     * from nextManeuver. In the lifesign phase both point to the same maneuver, so both pairs are
     * equal.
     */
    private void updateRoadInfo()
    {
        // The current road number is not available here.
        guidingState.currentRoadName = LocationInfo.getCurrentStreetName();
        guidingState.currentRoadNumber = EMPTY_STRING;

        // Update next road information
        final Maneuver nextManeuver = guidingState.currentManeuver;
        if ( nextManeuver == null )
        {
            guidingState.nextRoadName = EMPTY_STRING;
            guidingState.nextRoadNumber = EMPTY_STRING;
        }
        else
        {
            guidingState.nextRoadName = getRoadName( nextManeuver );
            guidingState.nextRoadNumber = getRoadNumber( nextManeuver );
        }

        // Update road after next from the next maneuver
        final Maneuver roadAfterNextManeuver = guidingState.nextManeuver;
        if ( roadAfterNextManeuver == null )
        {
            guidingState.roadNameAfterNext = EMPTY_STRING;
            guidingState.roadNumberAfterNext = EMPTY_STRING;
        }
        else
        {
            guidingState.roadNameAfterNext = getRoadName( roadAfterNextManeuver );
            guidingState.roadNumberAfterNext = getRoadNumber( roadAfterNextManeuver );
        }
    }

    /**
     * Sets the threshold distance according to the current guiding step.
     */
    private void updateApproachDistance()
    {
        // Update the initial distance to maneuver if we start a new maneuver
        final boolean isNewManeuver = guidingState.maneuverIndex != lastManeuverIndex;

        // The threshold is captured once per maneuver, on entering approximation. If approximation
        // starts at 180 m, later updates at 120 m keep 180 until the maneuver index changes. A
        // threshold of zero or less is captured again.
        if ( guidingState.guidingStep == GuidingStep.GS3_1_ApproximationPhase )
        {
            // Change in maneuver?
            // Update the distance to maneuver if we start a new maneuver, or when no
            // threshold distance is set yet.
            if ( isNewManeuver || routeProgress.thresholdDistance.compareTo( TripDistance.ofMeters( 0 ) ) <= 0 )
            {
                routeProgress.thresholdDistance = guidingState.distanceToManeuver;
            }

            // Memorize for next round
            lastManeuverIndex = guidingState.maneuverIndex;
        }
        else
        {
            // Outside approximation the threshold is held at zero. lastManeuverIndex is not
            // touched here, but the zero threshold still forces a fresh capture when approximation
            // resumes.
            if ( !routeProgress.thresholdDistance.equals(TripDistance.ofMeters( 0 ) ) )
            {
                routeProgress.thresholdDistance = TripDistance.ofMeters(0);
            }
        }

    }

    /**
     * Returns the stored list itself, not a copy; null before the first maneuver update and after
     * reset.
     */
    public List<LaneInfo> getLaneInfos()
    {
        return this.laneInfos;
    }

    public GuidingState getGuidingState()
    {
        return this.guidingState;
    }

    public RouteProgress getRouteProgress()
    {
        return this.routeProgress;
    }

    /**
     * Call to reset the information in case there is currently no navigation active
     */
    public void reset()
    {
        // Clears the guiding and progress data; the active flag is left as it is.
        guidingState.totalManeuvers = 0;
        guidingState.maneuverIndex = 0;
        guidingState.currentManeuver = null;
        guidingState.nextManeuver = null;
        guidingState.distanceToManeuver =  TripDistance.ofKilometers( 0f );
        guidingState.distanceToNextManeuver = null;
        guidingState.nextRoadNumber = EMPTY_STRING;
        guidingState.nextRoadName = EMPTY_STRING;
        guidingState.roadNameAfterNext = EMPTY_STRING;
        guidingState.roadNumberAfterNext = EMPTY_STRING;
        guidingState.currentRoadName = EMPTY_STRING;
        guidingState.currentRoadNumber = EMPTY_STRING;
        guidingState.turn = EMPTY_STRING;
        guidingState.highwayExitNumber = EMPTY_STRING;
        guidingState.highwayExitName = EMPTY_STRING;
        guidingState.action = Maneuver.Action.NONE;
        guidingState.guidingStep = GuidingStep.GS0_LifesignPhase;

        routeProgress.nextManeuverDistance =  TripDistance.ofKilometers( 0f );
        routeProgress.thresholdDistance = TripDistance.ofKilometers( 0f );
        routeProgress.timeToDestination = 0;
        routeProgress.trafficDelayToDestination = 0;
        routeProgress.distanceToDestination = TripDistance.ofKilometers( 0f );
        routeProgress.timeToNextWaypoint = 0;
        routeProgress.trafficDelayToNextWaypoint = 0;
        routeProgress.distanceToNextWaypoint =  TripDistance.ofKilometers( 0f );
        routeProgress.elapsedDistance =  TripDistance.ofKilometers( 0f );
        routeProgress.currentPosition = null;

        // -1 so that the next maneuver, including index 0, counts as new in
        // updateApproachDistance.
        lastManeuverIndex = -1;
        laneInfos = null;
    }

    /**
     * Updates the guiding state and the route progress from the given guiding update.
     *
     * @param update Update from the routing component
     */
    public void update( final Guiding.GuidingState update )
    {
        // Update actual maneuver from the update data
        final Maneuver currentManeuver = update.getManeuver();
        final Maneuver nextManeuver = update.getNextManeuver();

        // First handle the maneuver information, if there is any
        if ( currentManeuver != null )
        {
            // update.getRoute() is dereferenced here, so an update that carries a current maneuver
            // must also carry a route.
            guidingState.maneuverIndex = currentManeuver.getIndex();
            guidingState.totalManeuvers = update.getRoute().getManeuvers().size();
            guidingState.currentManeuver = currentManeuver;
            guidingState.distanceToManeuver = TripDistance.ofMeters( update.getDistanceTo( guidingState.currentManeuver ) );

            // update was already dereferenced above, so this never yields a null step.
            guidingState.guidingStep = determineGuidingStep( update, guidingState.distanceToManeuver.roundedMeters() );

            // Update step state of actions (after maneuver handling because it depends on the value of guidingStep)
            if ( guidingState.guidingStep == GuidingStep.GS0_LifesignPhase )
            {
                // In lifesign the upcoming maneuver fills both slots, so the screen shows a single
                // maneuver.
                guidingState.nextManeuver = guidingState.currentManeuver;
            }
            else
            {
                guidingState.nextManeuver = nextManeuver;
            }

            ///
            /// Calculate the distance to guiding state.next maneuver
            ///
            if ( guidingState.nextManeuver != null )
            {
                guidingState.distanceToNextManeuver = TripDistance.ofMeters( update.getDistanceTo( guidingState.nextManeuver ) );
            }
            else
            {
                guidingState.distanceToNextManeuver = null;
            }


            // Must run after both maneuvers are set, because it reads them from guidingState.
            updateRoadInfo();

            ///
            /// Lane information of the current maneuver
            ///
            setLaneInfos( currentManeuver.getLaneInfos() );

            ///
            /// Translate action to turn
            ///
            guidingState.turn = TurnUtils.toTurn( currentManeuver.getEffectiveAction().toString() );
            guidingState.action = currentManeuver.getEffectiveAction();

            guidingState.highwayExitName = EMPTY_STRING; // This info is not available

            // A missing exit number is stored as an empty string, so this field is never null.
            if ( currentManeuver.getExitNumber() != null )
            {
                guidingState.highwayExitNumber = currentManeuver.getExitNumber();
            }
            else
            {
                guidingState.highwayExitNumber = EMPTY_STRING;
            }
        }
        else
        {
            // Without a maneuver, only distances and counters are cleared. The maneuvers, road
            // info, lane infos and turn keep their previous values. With distance 0, a phase other
            // than EARLY, MAIN or CONFIRMATION yields approximation.
            guidingState.distanceToManeuver = TripDistance.ofMeters( 0 );
            guidingState.distanceToNextManeuver = null;
            guidingState.maneuverIndex = 0;
            guidingState.totalManeuvers = 0;
            guidingState.guidingStep = determineGuidingStep( update, guidingState.distanceToManeuver.roundedMeters() );
        }

        // Update distance to maneuver screen
        // This has to be called _after_ GuidingStep has been updated.
        updateApproachDistance();

        ///
        /// Construct route progress 'page'
        ///

        routeProgress.nextManeuverDistance = guidingState.distanceToManeuver;

        // Time to destination
        routeProgress.timeToDestination = update.getTimeToDestination();

        // The traffic delay to destination is not updated here

        // Distance to destination
        routeProgress.distanceToDestination = TripDistance.ofMeters( update.getDistanceToDestination() );

        // Time to next waypoint
        routeProgress.timeToNextWaypoint = update.getTimeToNextWaypoint();

        // Traffic delay to next waypoint
        routeProgress.trafficDelayToNextWaypoint = update.getTrafficDelayToNextWaypoint();

        // Distance to next waypoint
        routeProgress.distanceToNextWaypoint = TripDistance.ofMeters( update.getDistanceToNextWaypoint() );
    }

    /**
     * Sets the lane infos of the current maneuver.
     *
     * @param laneInfos Lane infos
     */
    public void setLaneInfos( final List<LaneInfo> laneInfos )
    {
        // Stores the caller's list reference; later changes to that list show through
        // getLaneInfos.
        this.laneInfos = laneInfos;
    }

    /**
     * Refreshes the road info and the current position on a navigation update.
     *
     * @param update Navigation update
     */
    public void updateNavigation( final NavigationInfo update )
    {
        // Ignore null
        if ( update == null )
        {
            return;
        }

        // Update / Refresh road info
        updateRoadInfo();

        // Position from location info
        final LocationInfo locationInfo = LocationInfo.getLocationInfo();
        // The update object itself is only null-checked. Without a LocationInfo, currentPosition
        // keeps its previous value; an invalid map position clears it.
        if ( locationInfo != null )
        {
            final GeoPosition position = locationInfo.getMapPosition();
            if ( position.isValid() )
            {
                // Take position
                routeProgress.currentPosition = position;
            }
            else
            {
                // Don't take position
                routeProgress.currentPosition = null;
            }
        }
    }


    /*--- OVERRIDDEN METHODS ---*/

    /**
     * Debug representation of the guiding info.
     *
     * @return String
     */
    @Override
    public String toString()
    {
        // Debug dump; it also reads the current speed and speed limit from LocationInfo.
        return " mGuidingStep = " + guidingState.guidingStep + "\n" +
                " mManeuverIndex = " + guidingState.maneuverIndex + "\n" +
                " totalNumberOfManeuvers = " + guidingState.totalManeuvers + "\n" +
                " currentSpeed = " + LocationInfo.getCurrentSpeed() + "\n" +
                " mCurrentRoadName = " + guidingState.currentRoadName + "\n" +
                " mCurrentRoadNumber = " + guidingState.currentRoadNumber + "\n" +
                " mElapsedDistance = " + routeProgress.elapsedDistance + "\n" +
                " mNextManeuverDistance = " + routeProgress.nextManeuverDistance + "\n" +
                " mNextRoadName = " + guidingState.nextRoadName + "\n" +
                " mNextRoadNumber = " + guidingState.nextRoadNumber + "\n" +
                " mRoadNameAfterNext = " + guidingState.roadNameAfterNext + "\n" +
                " mRoadNumberAfterNext = " + guidingState.roadNumberAfterNext + "\n" +
                " mTurn = " + guidingState.turn + "\n" +
                " highway exit name = " + guidingState.highwayExitName + "\n" +
                " highway exit number = " + guidingState.highwayExitNumber + "\n" +
                " mAction = " + guidingState.action + "\n" +
                " speed limit = " + LocationInfo.getCurrentSpeedOrZero() + "\n" +
                " mDistanceToDestination = " + routeProgress.distanceToDestination + "\n" +
                " mTimeToDestination = " + routeProgress.timeToDestination + "\n" +
                " mTimeTrafficDelayToDestination = " + routeProgress.trafficDelayToDestination + "s" + "\n" +
                " mDistanceToNextWaypoint = " + routeProgress.distanceToNextWaypoint + "\n" +
                " mTimeToNextWaypoint = " + routeProgress.timeToNextWaypoint + "\n" +
                " mTimeTrafficDelayToNextWaypoint = " + routeProgress.trafficDelayToNextWaypoint + "s";
    }
}
