/*
 * Pairs an action type with the audio focus request it carries. Because of the value equality
 * defined here, two actions with the same type and an equal request compare equal.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions;

import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;

/**
 * Audio focus action class. This action is created to hold {@link AudioFocusRequest} and the {@link ActionType}.
 */
public final class RequestAction implements Action<ActionType, AudioFocusRequest> {
    private final AudioFocusRequest request;
    private final ActionType type;

    public RequestAction(ActionType type, AudioFocusRequest request) {
        this.type = type;
        this.request = request;
    }

    @Override
    public AudioFocusRequest getData() {
        return request;
    }

    @Override
    public ActionType getType() {
        return type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RequestAction action = (RequestAction) o;

        // Both fields are dereferenced, so this method and hashCode need a non-null type and
        // request.
        return type.equals(action.type) && request.equals(action.request);
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        // The hash is built with the usual 31 multiplier, for example type hash 2 and request hash
        // 5 give 2 * 31 + 5 = 67.
        result = result * 31 + request.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the type appears, so log lines do not show the request contents.
        return "Action: " + type.name();
    }
}
