/*
 * Wraps one MessageType in an AppMessage, posts it on the EventBus under EVENT_TYPE_APP_MESSAGE,
 * and lets receivers classify an Event they get back. send, post and g all build the same message
 * and post it. Every static check goes through getType, which returns the type only for a non-null
 * event of that event type that carries an AppMessage payload, so each check gives false for any
 * other event.
 */
package com.torvatec.connride.event.events;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message sent via #EVENT_TYPE_APP_MESSAGE when a state of the app changes (see {@link AppInfo}).
 */
public class AppMessage {
    public enum MessageType {
        MESSAGE_TYPE_FOREGROUND_CHANGED,
        MESSAGE_TYPE_MAP_ENGINE_INITIALIZED,
        MESSAGE_TYPE_NAVIGATION_LANGUAGE_CHANGED,
        MESSAGE_TYPE_PERMISSION_UPDATED,
        MESSAGE_TYPE_SERVICE_FOREGROUND_CHANGED
    }

    public final MessageType messageType;

    public AppMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return String.valueOf(messageType);
    }

    public static void send(MessageType type) {
        EventBus.post(EventType.EVENT_TYPE_APP_MESSAGE, new AppMessage(type));
    }

    public static void post(MessageType type) {
        send(type);
    }

    public static void g(MessageType type) {
        send(type);
    }

    /**
     * Returns null when the event is null, has another event type, carries another payload, or
     * carries an AppMessage built with a null type, so isAppMessage is false in all four cases.
     */
    public static MessageType getType(Event event) {
        if (event == null || event.getType() != EventType.EVENT_TYPE_APP_MESSAGE || !(event.getPayload() instanceof AppMessage)) {
            return null;
        }
        return ((AppMessage) event.getPayload()).messageType;
    }

    public static boolean isAppMessage(Event event) {
        return getType(event) != null;
    }

    /**
     * True only for MESSAGE_TYPE_MAP_ENGINE_INITIALIZED, the same result as isMessageId and
     * isMapEngineMessage.
     */
    public static boolean isValid(Event event) {
        return isMapEngineInitialized(event);
    }

    public static boolean isMessageId(Event event) {
        return isMapEngineInitialized(event);
    }

    public static boolean matches(Event event) {
        return isAppMessage(event);
    }

    public static boolean isMapEngineInitialized(Event event) {
        return getType(event) == MessageType.MESSAGE_TYPE_MAP_ENGINE_INITIALIZED;
    }

    public static boolean isMapEngineMessage(Event event) {
        return isMapEngineInitialized(event);
    }

    /**
     * A null type from getType matches neither constant, so an event that is not an app message
     * gives false.
     */
    public static boolean isAppStateChanged(Event event) {
        MessageType type = getType(event);
        return type == MessageType.MESSAGE_TYPE_FOREGROUND_CHANGED || type == MessageType.MESSAGE_TYPE_SERVICE_FOREGROUND_CHANGED;
    }

    public static boolean isPermissionChanged(Event event) {
        return getType(event) == MessageType.MESSAGE_TYPE_PERMISSION_UPDATED;
    }

    /** Storage places depend on the permissions the app holds. */
    public static boolean affectsStorage(Event event) {
        return isPermissionChanged(event);
    }
}
