/*
 * Posts an IccUpdateMessage on the EventBus under EVENT_TYPE_ICC_UPDATED and tells receivers which
 * update type an Event carries.
 */
package com.torvatec.connride.event.events;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message sent via #EVENT_TYPE_ICC_UPDATED when data of the bike's ICC changes.
 */
public class IccUpdateMessage {
    public enum UpdateType {
        UPDATE_TYPE_SETTINGS,
        UPDATE_TYPE_TIME
    }

    public final UpdateType updateType;

    public IccUpdateMessage(UpdateType updateType) {
        this.updateType = updateType;
    }

    public static void send(UpdateType type) {
        EventBus.post(EventType.EVENT_TYPE_ICC_UPDATED, new IccUpdateMessage(type));
    }

    /**
     * Checks only the payload's class and its type, not the event type; a null event, a payload of
     * another class or a null updateType gives false.
     */
    private static boolean is(Event event, UpdateType type) {
        return event != null && event.getPayload() instanceof IccUpdateMessage && ((IccUpdateMessage) event.getPayload()).updateType == type;
    }

    public static boolean isSettingsUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_SETTINGS);
    }

    public static boolean isSystemTimeUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_TIME);
    }
}
