package com.torvatec.connride.event.events.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message that is sent to the event bus via #EVENT_TYPE_GUIDING_UPDATED whenever an update
 * of the guiding was detected. Any receiver interested in the guiding update should subscribe for
 * #EVENT_TYPE_GUIDING_UPDATED.
 * The _public static boolean isXYZUpdate()_ methods
 * provide methods to filter received events for specific data updates.
 */
public class GuidingUpdateMessage
{
    /**
     * Kind of data an update carries; receivers filter on it with the isXYZUpdate helpers.
     */
    public enum UpdateType
    {
        /**
         * event holds updated maneuver data
         */
        UPDATE_TYPE_MANEUVER_INFO,
        /**
         * event holds position data
         */
        UPDATE_TYPE_POSITION_INFO,
        /**
         * event holds lane info data
         */
        UPDATE_TYPE_LANE_INFO,
        /**
         * event holds guiding step information
         */
        UPDATE_TYPE_GUIDING_STEP,
        /**
         * event holds info about traffic delay
         */
        UPDATE_TYPE_TRAFFIC_DELAY
    }

    public UpdateType updateType;

    @Nullable
    public static GuidingUpdateMessage getMessage( @Nullable Event event )
    {
        if ( event == null )
        {
            return null;
        }

        // The cast assumes the event was posted as EVENT_TYPE_GUIDING_UPDATED; any other payload
        // type throws ClassCastException. A null payload gives null.
        return (GuidingUpdateMessage) event.getPayload();
    }

    /**
     * Each of these filters returns false for a null event or a null payload, and otherwise
     * compares only updateType.
     */
    public static boolean isGuidingStepUpdate( @NonNull Event event )
    {
        final GuidingUpdateMessage guidingUpdateMessage = GuidingUpdateMessage.getMessage( event );
        return guidingUpdateMessage != null && guidingUpdateMessage.updateType == UpdateType.UPDATE_TYPE_GUIDING_STEP;
    }

    public static boolean isLaneInfoUpdate( @NonNull Event event )
    {
        final GuidingUpdateMessage guidingUpdateMessage = GuidingUpdateMessage.getMessage( event );
        return guidingUpdateMessage != null && guidingUpdateMessage.updateType == UpdateType.UPDATE_TYPE_LANE_INFO;
    }

    public static boolean isManeuverInfoUpdate( @NonNull Event event )
    {
        final GuidingUpdateMessage guidingUpdateMessage = GuidingUpdateMessage.getMessage( event );
        return guidingUpdateMessage != null && guidingUpdateMessage.updateType == UpdateType.UPDATE_TYPE_MANEUVER_INFO;
    }

    public static boolean isPositionInfoUpdate( @NonNull Event event )
    {
        final GuidingUpdateMessage guidingUpdateMessage = GuidingUpdateMessage.getMessage( event );
        return guidingUpdateMessage != null && guidingUpdateMessage.updateType == UpdateType.UPDATE_TYPE_POSITION_INFO;
    }

    public static boolean isTrafficDelayUpdate( @NonNull Event event )
    {
        final GuidingUpdateMessage guidingUpdateMessage = GuidingUpdateMessage.getMessage( event );
        return guidingUpdateMessage != null && guidingUpdateMessage.updateType == UpdateType.UPDATE_TYPE_TRAFFIC_DELAY;
    }

    public GuidingUpdateMessage( UpdateType updateType )
    {
        this.updateType = updateType;
    }

    @Override
    public String toString()
    {
        // Throws NullPointerException if the message was built with a null type.
        return updateType.toString();
    }

    public static void postUpdate( @NonNull GuidingUpdateMessage.UpdateType type )
    {
        // A new message object is posted for every update, so receivers never share one instance
        // between updates.
        EventBus.post( EventType.EVENT_TYPE_GUIDING_UPDATED, new GuidingUpdateMessage( type ), false );
    }
}
