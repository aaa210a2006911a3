/*
 * Payload of EVENT_TYPE_NAVIGATION_UPDATED events, describing a navigation request: origin,
 * destination, optional destination place, route, flags and route options. The static helpers read
 * either a given event or the last posted navigation event and cast its payload, so callers get
 * null or false when no navigation has been posted. Constructors build the object from route
 * options, a bare destination, a place, a waypoint list or a calculated route; only the place and
 * waypoint-list paths call applyRouteSettings, which rewrites routeOptions from the persisted
 * default route settings and the app traffic setting.
 */
package com.torvatec.connride.event.events.navigation;

import androidx.annotation.Nullable;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.analytics.AnalyticsContext;
import com.torvatec.connride.navigation.component.routing.RouteCalculation;
import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.persistence.room.entity.Place;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.persistence.settings.DefaultRouteSettings;
import com.torvatec.connride.utils.extensions.database.PlaceExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.koin.java.standalone.KoinJavaComponent;

public class NavigationInfo
{
    public GeoPosition origin;
    public GeoPosition destination;
    public Route route;
    public Place destinationPlace;
    /**
     * Neither rerouted nor simulation is set by any constructor; they stay false unless a caller
     * assigns them.
     */
    public boolean rerouted;
    public boolean simulation;
    public RouteCalculation calculationState;
    public RouteCalculationOptions routeOptions;

    /**
     * Resolved from Koin for every instance, even those whose constructor never calls
     * applyRouteSettings.
     */
    private DefaultRouteSettings routeSettings = KoinJavaComponent.get( DefaultRouteSettings.class );

    public static NavigationInfo getCurrent()
    {
        // Returns null when no navigation event has been posted yet, since fromEvent passes a null
        // event through.
        return fromEvent( EventBus.getLastEvent( EventType.EVENT_TYPE_NAVIGATION_UPDATED ) );
    }

    public static NavigationInfo fromEvent( @Nullable final Event event )
    {
        if ( event == null )
        {
            return null;
        }

        // A payload of another type makes this cast throw ClassCastException.
        return (NavigationInfo) event.getPayload();
    }

    public static boolean hasCurrent()
    {
        return getCurrent() != null;
    }

    public static boolean isRerouted( @Nullable final Event event )
    {
        final NavigationInfo navigationInfo = fromEvent( event );

        return navigationInfo != null && navigationInfo.rerouted;
    }

    /**
     * Returns the simulation flag of the current navigation; hasTrack checks the options' track
     * instead.
     */
    public static boolean isSimulation()
    {
        final NavigationInfo navigationInfo = getCurrent();

        return navigationInfo != null && navigationInfo.simulation;
    }

    public static boolean isNotRerouted( @Nullable final Event event )
    {
        final NavigationInfo navigationInfo = fromEvent( event );

        // Not the inverse of isRerouted: both return false for a null event or payload.
        return navigationInfo != null && !navigationInfo.rerouted;
    }

    public static void markPlaceExternal( @Nullable final Place place )
    {
        if ( place != null )
        {
            place.setLocationSource( AnalyticsContext.LocationSource.EXTERNAL );
        }
    }

    public NavigationInfo( RouteCalculationOptions routeOptions )
    {
        // Options are kept as given; default route settings are not applied on this path.
        this.origin = routeOptions.getStart();
        this.destination = routeOptions.getDestination();
        this.routeOptions = routeOptions;
    }

    public NavigationInfo( GeoPosition destination )
    {
        // Origin and routeOptions stay null, so hasDestination returns false and hasTrack returns
        // false for such an instance.
        this.destination = destination;
    }

    public NavigationInfo( GeoPosition position, Place destinationPlace )
    {
        // Builds a two-element list, so the position becomes the origin, the geocoded place the
        // destination, and there are no intermediate waypoints.
        this( Arrays.asList( position, PlaceExtensionsKt.toGeocodedPosition( destinationPlace ) ), destinationPlace );
    }

    public NavigationInfo( List<GeoPosition> waypoints, Place destinationPlace )
    {
        this.destinationPlace = destinationPlace;

        // Copied because the list from Arrays.asList is fixed-size and removing from it would
        // throw; the copy also leaves the caller's list untouched.
        List<GeoPosition> intermediateWaypoints = new ArrayList<>( waypoints );
        // For [A, B, C, D] the origin is A, the destination D and the intermediates [B, C]; with
        // fewer than two entries origin and destination stay null and the list is passed on
        // unchanged.
        boolean hasStartAndDest = intermediateWaypoints.size() >= 2;

        if ( hasStartAndDest )
        {
            this.origin = intermediateWaypoints.remove( 0 );
            // The index is taken after the first removal, so it points at the original last
            // element.
            this.destination = intermediateWaypoints.remove( intermediateWaypoints.size() - 1 );
        }

        routeOptions = new RouteCalculationOptions(
                origin,
                destination,
                intermediateWaypoints
        );
        // Must run after routeOptions is assigned, because the builder copies the existing
        // options.
        applyRouteSettings();
    }

    /**
     * Adjust to possibly updated route settings like preferred range in comparison to
     * former route options.
     */
    public void applyRouteSettings()
    {
        // Starting from the current options keeps start, destination, waypoints and transport
        // mode, while the fields set below are replaced.
        RouteCalculationOptions.RouteCalculationOptionsBuilder builder =
                new RouteCalculationOptions.RouteCalculationOptionsBuilder( routeOptions );

        // If we are pedestrian, then we always use shortest route.
        if ( routeOptions.getTransportMode() == RouteCalculationOptions.TransportMode.PEDESTRIAN )
        {
            // Pedestrian mode overrides the stored optimization preference.
            builder.setRouteOptimization( RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST );
        }
        else
        {
            builder.setRouteOptimization( routeSettings.getRouteOptimization() );
        }

        builder.setWindingness( routeSettings.getWindingness() );
        builder.setHilliness( routeSettings.getHilliness() );
        builder.setRouteAvoidances( routeSettings.getRouteAvoidances() );
        // The flag is the inverse of the consider-traffic app setting.
        builder.setIgnoreTraffic( !AppSettings.INSTANCE.isConsiderTraffic() );
        routeOptions = builder.build();
    }

    public NavigationInfo( Route route )
    {
        this.route = route;
        // Origin and destination are taken from the options the route was calculated with, not
        // from the route geometry.
        this.routeOptions = route.getRouteCalculationOptions();
        this.origin = route.getRouteCalculationOptions().getStart();
        this.destination = route.getRouteCalculationOptions().getDestination();
    }

    public boolean hasDestination()
    {
        // A destination place alone is enough only when an origin is also present.
        return origin != null && ( destination != null || destinationPlace != null );
    }

    public boolean hasTrack()
    {
        return routeOptions != null && routeOptions.getTrack() != null;
    }

    @Override
    public String toString()
    {
        // routeOptions is null-guarded because the destination-only constructor leaves it unset.
        return "NavigationInfo{" +
                "origination=" + origin +
                ", destination=" + destination +
                ", destinationPlace=" + destinationPlace +
                ", wayPoints=" + ( routeOptions != null ? routeOptions.getWaypoints() : null ) + "," +
                " route = " + route +
                ", mode=" + ( routeOptions != null ? routeOptions.getTransportMode() : null ) +
                ", isRerouted=" + rerouted +
                ", routeOptimization=" + ( routeOptions != null ? routeOptions.getRouteOptimization() : null ) +
                ", windingness=" + ( routeOptions != null ? routeOptions.getWindingness() : null ) +
                ", hilliness=" + ( routeOptions != null ? routeOptions.getHilliness() : null ) +
                ", isSimulation=" + simulation +
                "}";
    }
}
