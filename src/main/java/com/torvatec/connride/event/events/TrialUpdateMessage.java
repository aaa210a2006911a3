/*
 * Posts a TrialUpdateMessage carrying the given update type on the EventBus under
 * EVENT_TYPE_TRIAL_MESSAGE; the class has no check for receivers, who read updateType from the
 * payload themselves.
 */
package com.torvatec.connride.event.events;

import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;

/**
 * The message sent via #EVENT_TYPE_TRIAL_MESSAGE when the trial settings change.
 */
public class TrialUpdateMessage {
    public enum UpdateType {
        UPDATE_TYPE_TRIAL_SETTINGS_CHANGED
    }

    public final UpdateType updateType;

    public TrialUpdateMessage(UpdateType updateType) {
        this.updateType = updateType;
    }

    public static void post(UpdateType type) {
        EventBus.post(EventType.EVENT_TYPE_TRIAL_MESSAGE, new TrialUpdateMessage(type));
    }
}
