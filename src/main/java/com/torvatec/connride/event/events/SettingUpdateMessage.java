/*
 * Posts a SettingUpdateMessage, with an UpdateType and optional extras, on the EventBus under
 * EVENT_TYPE_SP_UPDATED, and classifies the events that receivers get back. send and post both go
 * through sendWithPayload with null extras. Every is... check goes through isSettingUpdate, which
 * looks only at the payload's class and not at the event type.
 */
package com.torvatec.connride.event.events;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message sent via #EVENT_TYPE_SP_UPDATED when a setting changes; extras carry what changed.
 */
public class SettingUpdateMessage {
    public enum UpdateType {
        UPDATE_TYPE_UNIT_SETTING,
        UPDATE_TYPE_AUDIO_GUIDANCE,
        UPDATE_TYPE_ROUTE_OPTIONS,
        UPDATE_TYPE_STORAGE_LOCATION,
        UPDATE_TYPE_CONSIDER_TRAFFIC_NAVIGATION,
        UPDATE_TYPE_DISTANCE,
        UPDATE_TYPE_EXPIRY_MINUTES,
        UPDATE_TYPE_RECORDING,
        UPDATE_TYPE_AUTO_EMBED_PICTURES,
        UPDATE_TYPE_SPEED_RECORDING
    }

    public final UpdateType updateType;
    /**
     * Null when the message was sent through send or post; otherwise a receiver must cast it to
     * whatever the sender of that update type passed.
     */
    public final Object extras;

    public SettingUpdateMessage(UpdateType updateType, Object extras) {
        this.updateType = updateType;
        this.extras = extras;
    }

    public static void send(UpdateType type) {
        sendWithPayload(type, null);
    }

    public static void post(UpdateType type) {
        send(type);
    }

    public static void sendWithPayload(UpdateType type, Object extras) {
        EventBus.post(EventType.EVENT_TYPE_SP_UPDATED, new SettingUpdateMessage(type, extras));
    }

    /**
     * The cast runs only after isSettingUpdate has returned true, because && stops on false; a
     * null event or a payload of another class gives false before the cast is reached.
     */
    private static boolean is(Event event, UpdateType type) {
        return isSettingUpdate(event) && ((SettingUpdateMessage) event.getPayload()).updateType == type;
    }

    /**
     * Any SettingUpdateMessage counts here, whatever its update type, including one built with a
     * null type.
     */
    public static boolean isSettingUpdate(Event event) {
        return event != null && event.getPayload() instanceof SettingUpdateMessage;
    }

    public static boolean matches(Event event) {
        return isSettingUpdate(event);
    }

    public static boolean isUnitUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_UNIT_SETTING);
    }

    /**
     * Gives the same result as isUnitUpdate.
     */
    public static boolean isUnitSettingChanged(Event event) {
        return isUnitUpdate(event);
    }

    public static boolean isStorageUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_STORAGE_LOCATION);
    }

    public static boolean isDistanceSettingUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_DISTANCE);
    }

    public static boolean isExpiryMinutesSettingUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_EXPIRY_MINUTES);
    }

    public static boolean isRecordingSettingUpdate(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_RECORDING);
    }

    public static boolean isAutoEmbedPicturesChanged(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_AUTO_EMBED_PICTURES);
    }

    public static boolean isSpeedRecordingChanged(Event event) {
        return is(event, UpdateType.UPDATE_TYPE_SPEED_RECORDING);
    }
}
