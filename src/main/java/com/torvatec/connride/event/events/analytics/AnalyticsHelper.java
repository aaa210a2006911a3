/*
 * Static helpers that turn route settings, waypoint edits, importer errors, locales and POI
 * location types into fixed text labels or numbers for analytics messages. Each method stands
 * alone and keeps no state of its own; getContextValue and getImportFormatName read the shared
 * AnalyticsContext singleton, so they report whatever another component last stored there. Most
 * label methods fall back to "NotAvailable" when nothing matches, so the caller always gets a
 * string.
 */
package com.torvatec.connride.event.events.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvatec.connride.StringResources;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage.WaypointType;
import com.torvatec.connride.event.events.poi.PoiLocationType;
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError;
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate;
import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.persistence.settings.BikeConnectionSettings;
import com.torvatec.connride.persistence.settings.DefaultRouteSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class AnalyticsHelper
{
    static public List<String> getAvoidanceNames( DefaultRouteSettings formerDefaultRouteSettings )
    {
        // Any level other than ALLOW counts as avoided, and names are added in a fixed order; with
        // everything allowed the list is empty.
        final List<String> avoidanceNames = new ArrayList<>();
        final RouteAvoidances routeAvoidances = formerDefaultRouteSettings.getRouteAvoidances();

        if ( routeAvoidances.getDirtRoads() != RouteAvoidances.Level.ALLOW )
        {
            avoidanceNames.add( "DirtRoads" );
        }
        if ( routeAvoidances.getFerries() != RouteAvoidances.Level.ALLOW )
        {
            avoidanceNames.add( "Ferries" );
        }
        if ( routeAvoidances.getMotorways() != RouteAvoidances.Level.ALLOW )
        {
            avoidanceNames.add( "Highways" );
        }
        if ( routeAvoidances.getTollRoads() != RouteAvoidances.Level.ALLOW )
        {
            avoidanceNames.add( "TollRoads" );
        }
        if ( routeAvoidances.getTunnels() != RouteAvoidances.Level.ALLOW )
        {
            avoidanceNames.add( "Tunnel" );
        }

        return avoidanceNames;
    }

    static public int getDaysSinceFirstStart()
    {
        // A stored time of zero means no bike connection was ever recorded, reported as -1.
        if ( BikeConnectionSettings.getLastBikeConnectedTime() == 0 )
        {
            return -1;
        }
        // Both instants are reduced to local dates in the default time zone, so a connection late
        // yesterday and a call early today count as 1 day, not 0.
        return Days.daysBetween( new DateTime( BikeConnectionSettings.getLastBikeConnectedTime() ).toLocalDate(),
                new DateTime().toLocalDate() ).getDays();
    }

    /**
     * Determines to what category a given (new) waypoint belongs.
     *
     * @param geoPosition     The affected waypoint
     * @param oldRouteOptions Former Route options
     * @param newRouteOptions New Route Options
     */
    public static AnalyticsMessage.WaypointType getWaypointType( GeoPosition geoPosition,
                                                                 RouteCalculationOptions oldRouteOptions,
                                                                 RouteCalculationOptions newRouteOptions )
    {
        // Only an edit that adds exactly one waypoint is classified, for example old options with
        // 2 waypoints and new ones with 3; removals or bulk changes give UNKNOWN.
        if ( newRouteOptions.getWaypoints().size() != oldRouteOptions.getWaypoints().size() + 1 )
        {
            return WaypointType.UNKNOWN;
        }
        WaypointType waypointType;

        // Start is checked before destination, so a position that became both the new start and
        // the new destination is reported as START.
        if ( !oldRouteOptions.getStart().equals( newRouteOptions.getStart() ) &&
                newRouteOptions.getStart().equals( geoPosition ) )
        {
            waypointType = WaypointType.START;
        }
        else if ( !oldRouteOptions.getDestination().equals( newRouteOptions.getDestination() ) &&
                newRouteOptions.getDestination().equals( geoPosition ) )
        {
            waypointType = WaypointType.DESTINATION;
        }
        else if ( newRouteOptions.getWaypoints().contains( geoPosition ) )
        {
            waypointType = WaypointType.WAYPOINT;
        }
        else
        {
            waypointType = WaypointType.UNKNOWN;
        }
        return waypointType;
    }

    /**
     * Returns the app localization in the IETF BCP 47 format, for example "en-US".
     */
    @NonNull
    public static String getLanguageTag( @NonNull Context context )
    {
        // Parsing and re-serializing normalizes the resource string, for example "EN-us" becomes
        // "en-US".
        return Locale.forLanguageTag( context.getString( StringResources.app_language_tag ) ).toLanguageTag();
    }

    static String getImportErrorName( @NonNull RouteImporterError routeImporterError )
    {
        // Error subtypes not matched below keep this fallback label.
        String result = "NotAvailable";

        if ( routeImporterError instanceof RouteImporterError.UnsupportedFormat )
        {
            result = "UnsupportedFormatError";
        }
        else if ( routeImporterError instanceof RouteImporterError.MissingPermission )
        {
            result = "MissingPermissionError";
        }
        else if ( routeImporterError instanceof RouteImporterError.FileReadError )
        {
            result = "FileReadError";
        }
        else if ( routeImporterError instanceof RouteImporterError.ParseError )
        {
            result = "ParseError";
        }
        else if ( routeImporterError instanceof RouteImporterError.NoImportableContent )
        {
            result = "NoImportableContentError";
        }
        else if ( routeImporterError instanceof RouteImporterError.ConversionError )
        {
            result = "ConversionError";
        }
        else if ( routeImporterError instanceof RouteImporterError.Interrupted )
        {
            result = "InterruptedError";
        }

        return result;
    }

    static String getContextValue()
    {
        final String value                = AnalyticsContext.INSTANCE.getRouteImportSource();
        final String errorCaseDetectedBy  = "NotAvailable";
        // A null or empty import source is reported as "NotAvailable" so the analytics field is
        // never blank.
        return value == null || value.isEmpty() ? errorCaseDetectedBy : value;
    }

    static String getImportFormatName()
    {
        final IRouteImportCandidate.ImportFormat importFormat = AnalyticsContext.INSTANCE.getImportFormat();
        if(null != importFormat)
        {
            // GPX is the only mapped format; a null format or any other value falls through to
            // "NotAvailable".
            switch ( importFormat )
            {
                case GPX:
                    return "FileTypeGpx";
            }
        }
        final String errorCaseDetectedBy  = "NotAvailable";
        return errorCaseDetectedBy;
    }

    @Nullable
    public static String getSystemLocaleTag()
    {
        // The system configuration gives the device locale list rather than the app resources, so
        // an in-app language choice does not affect this result.
        final LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        if ( !locales.isEmpty() )
        {
            // The first entry is the highest-priority locale; an empty list yields null.
            final Locale primaryLocale = locales.get( 0 );
            return primaryLocale.toLanguageTag();
        }

        return null;
    }

    public static String getPoiLocationName( final PoiLocationType locationType )
    {
        // A null type throws NullPointerException from the switch; enum values not listed map to
        // "NotAvailable".
        switch ( locationType )
        {
            case LOCATION_TYPE_CURRENT_LOCATION:
                return "CurrentPosition";
            case LOCATION_TYPE_DESTINATION:
                return "CurrentDestination";
            case LOCATION_TYPE_ALONG_ROUTE:
                return "AlongTheRoute";
            default:
                return "NotAvailable";
        }

    }
}
