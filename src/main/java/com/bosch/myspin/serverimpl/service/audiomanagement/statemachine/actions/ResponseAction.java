/*
 * Pairs an action type with the audio focus response it carries, for delivery to a state's
 * handleResponse.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions;

import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;

/**
 * Audio focus action class. This action is created to hold {@link AudioFocusResponse} and the {@link ActionType}.
 */
public final class ResponseAction implements Action<ActionType, AudioFocusResponse> {
    private final AudioFocusResponse response;
    private final ActionType type;

    public ResponseAction(ActionType type, AudioFocusResponse response) {
        this.type = type;
        this.response = response;
    }

    @Override
    public AudioFocusResponse getData() {
        return response;
    }

    @Override
    public ActionType getType() {
        return type;
    }

    /**
     * There is no equals or hashCode override, so two response actions are equal only when they
     * are the same object.
     */
    @Override
    public String toString() {
        return "Action: " + type.name();
    }
}
