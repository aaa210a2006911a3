/*
 * Lists the five audio focus states and maps between the enum constants and the state objects in
 * both directions. valueOf classifies an existing state object by its runtime class, and get
 * builds a new object for a constant. The state classes' equals and hashCode follow this mapping,
 * so any two objects of one state compare equal.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusData;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.Action;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.DispatcherCallback;

import java.util.List;
import java.util.Map;

public enum State { IDLE, REQUESTING, OPENED, SUSPENDED, RELEASING;

    /**
     * Checks the class with instanceof, so null or any class not listed falls through to the
     * IllegalStateException instead of returning a value.
     */
    public static State valueOf(BaseState<Action<ActionType, ? extends AudioFocusData >, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>> state) {
        if (state instanceof IdleState) {
            return IDLE;
        } else if (state instanceof OpenedState) {
            return OPENED;
        } else if (state instanceof SuspendedState) {
            return SUSPENDED;
        } else if (state instanceof RequestingState) {
            return REQUESTING;
        } else if (state instanceof ReleasingState) {
            return RELEASING;
        } else {
            throw new IllegalStateException("Unsupported value: " + state);
        }
    }

     /**
      * Every call creates a fresh object, so no state object is reused across transitions. The
      * default branch is reached only if a constant lacks a case.
      */
     public BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>> get() {
        switch (this) {
            case IDLE:
                return new IdleState();
            case OPENED:
                return new OpenedState();
            case SUSPENDED:
                return new SuspendedState();
            case REQUESTING:
                return new RequestingState();
            case RELEASING:
                return new ReleasingState();
            default:
                throw new IllegalStateException("Unsupported state: " + this);
        }
    }
}
