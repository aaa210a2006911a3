package com.bosch.myspin;

/**
 *
 * Class to wrap an AudioStatusEvent as an action.
 *
 */
public final class AudioStatusWrapper implements Action {

    private final AudioEventType type;
    private final AudioStatusEvent status;

    /**
     * Constructor.
     * @param pType Type of the event.
     * @param pStatus Status of the event.
     */
    public AudioStatusWrapper(final AudioEventType pType, final AudioStatusEvent pStatus) {
        type = pType;
        status = pStatus;
    }

    @Override
    public Object getData() {
        // Consumers can tell this action apart by getType, which returns the AudioEventType, while
        // getData carries the AudioStatusEvent.
        return status;
    }

    @Override
    public Object getType() {
        return type;
    }

    @Override
    public String toString() {
        // Needs a non-null type. A null type throws NullPointerException here.
        return "Action: " + type.name();
    }
}
