/*
 * Lists the states of an audio session connection and ties each one to a handler class.
 * createHandler builds a handler for a state, and fromHandler maps a handler back to its state by
 * runtime type. The two methods must stay in step, so adding a constant needs a new case in both.
 */
package com.bosch.myspin;

import java.util.List;
import java.util.Map;

/**
 * States of AudioSession connection.
 */
public enum ConnectionState {
    /**
     * Session is idle.
     */
    IDLE,
    /**
     * Session is initializing.
     */
    REQUESTING,
    /**
     * Session is active.
     */
    OPENED,
    /**
     * Session is suspended.
     */
    SUSPENDED,
    /**
     * Session is in releasing state.
     */
    RELEASING;


    /**
     * Creates new handler for the state.
     *
     * @return Handler
     */
    public Dispatcher<Action<AudioEventType, ? extends Object>, List<AudioRequestEvent>, ResultCallback2<Map<String, Object>>> createHandler() {
        Dispatcher<Action<AudioEventType, ? extends Object>, List<AudioRequestEvent>, ResultCallback2<Map<String, Object>>> handler;
        // Each call returns a new handler object, so two calls for the same state never share a
        // handler.
        switch (this) {
            case IDLE:
                handler = new IdleState();
                break;
            case REQUESTING:
                handler = new RequestingState();
                break;
            case OPENED:
                handler = new ActiveAudioState();
                break;
            case SUSPENDED:
                handler = new SuspendedState();
                break;
            case RELEASING:
                handler = new ReleasingState();
                break;
            // Not reached for the five current constants, but it fails loudly if a constant is
            // added without a case.
            default:
                throw new IllegalStateException("Unsupported state: " + this);
        }
        return handler;
    }

    /**
     * Converts State handler to ConnectionState value.
     *
     * @param handler Dispatcher
     * @return ConnectionState
     */
    public static ConnectionState fromHandler(Dispatcher<Action<AudioEventType, ? extends Object>, List<AudioRequestEvent>, ResultCallback2<Map<String, Object>>> handler) {
        final ConnectionState state;
        // The instanceof checks run in order, so a handler of a type extending two of these
        // classes takes the first match. Null matches none and reaches the exception.
        if (handler instanceof IdleState) {
            state = IDLE;
        } else if (handler instanceof ActiveAudioState) {
            state = OPENED;
        } else if (handler instanceof SuspendedState) {
            state = SUSPENDED;
        } else if (handler instanceof RequestingState) {
            state = REQUESTING;
        } else if (handler instanceof ReleasingState) {
            state = RELEASING;
        } else {
            throw new IllegalStateException("Unsupported value: " + handler);
        }
        return state;
    }
}
