package com.torvatec.connride.event.events;

import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message sent via #EVENT_TYPE_ICC_MAP_CONTROL when the rider picks a map control in the bike's menu.
 */
public class IccMapControlMessage {
    public enum IccMapAction {
        ZOOM_IN,
        ZOOM_OUT,
        MAP_PREVIEW_ROUTE,
        MAP_PREVIEW_NEXT_MANEUVER,
        MAP_PREVIEW_NEXT_WAYPOINT,
        MAP_PREVIEW_NONE
    }

    public final IccMapAction action;

    public IccMapControlMessage(IccMapAction action) {
        this.action = action;
    }

    public static void send(IccMapAction action) {
        EventBus.post(EventType.EVENT_TYPE_ICC_MAP_CONTROL, new IccMapControlMessage(action));
    }
}
