package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * A base for a state machine. Implements logging on wrong packets.
 */
public abstract class StateMachineBase {

    /**
     * States
     */
    @SuppressWarnings("javadoc")
    protected static final int STATE_NONE = 0;      // Init state
    /**
     * The values 0 to 3 must stay distinct, because stateName switches on them and a duplicate
     * would not compile.
     */
    @SuppressWarnings("javadoc")
    protected static final int STATE_HANDSHAKE = 1; // Handshake
    @SuppressWarnings("javadoc")
    protected static final int STATE_INIT = 2;      // Init
    @SuppressWarnings("javadoc")
    protected static final int STATE_RUNTIME = 3;   // Runtime

    /**
     * A listener interface for any state machine.
     * @param <T> The packet type that has been sent or received.
     * @param <C> The command type that should be sent
     *
     */
    public interface ProtocolStackListener<T, C> {

        /**
         * Tell protocol stack to send this packet.
         * @param pResponse The packet to be sent.
         */
        void onResponse(T pResponse);

        /**
         * Tell protocol stack to send this command.
         * @param c The command to be sent.
         */
        void onCommand(C c);

        /**
         * Tell state machine that this packet has been received.
         * @param pPacket The packet that has been received.
         */
        void onPacket(T pPacket);

        /**
         * Tell protocol stack that this event has to be processed.
         * @param pEvent The event to be processed.
         */
        void onEvent(T pEvent);

        /**
         * Tell state machine to start.
         */
        void onStart();

        /**
         * Tell state machine to stop.
         */
        void onStop();

        /**
         * Tell protocol stack that the state changed.
         * @param pState ID of the new state.
         */
        void onStateChanged(int pState);
    }

    /**
     * Every warning from this base class is logged under the protocol log component.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;
    /**
     * Starts at STATE_NONE. Subclasses move it through the STATE_* values, and logWrongEventType
     * reports whatever value it holds.
     */
    protected int state = STATE_NONE; // Current state of the state machine

    /**
     * Retrieve the name of the given state.
     * @param pState State to find name for.
     * @return Name of the state.
     */
    protected String stateName(final int pState) {
        // Maps only the four STATE_* constants. Any other value returns a marker string rather
        // than throwing, so logging a wrong event never fails because of an unexpected state
        // value.
        switch (pState) {
            case STATE_NONE:
                return "STATE_NONE";
            case STATE_HANDSHAKE:
                return "STATE_HANDSHAKE";
            case STATE_INIT:
                return "STATE_INIT";
            case STATE_RUNTIME:
                return "STATE_RUNTIME";
            default:
                return "!unknown state!";
        }
    }

    /**
     * Log that (event/packet) arrived in the wrong state.
     */
    protected void logWrongEventType() {
        // Only the current state is reported, so the warning cannot tell which packet or event
        // arrived.
        Logger.logWarning(logComponent, "MySPinStateMachineBase/"
                + "Packet has wrong event type in state [" + stateName(state) + "]");
    }

    // ----------------------------------------------------------------------
    // State machine operations
    // ----------------------------------------------------------------------

    /**
     * Reset the state machine to its initial state.
     */
    public abstract void reset();

    /**
     * Process the given message. Used to transfer a received client version from the lower level
     * layer (transport stack) to the state machine.
     * @param msg Client version message.
     */
    public abstract void handleVersion(final ClientProtocolVersion msg);

    /**
     * Event: Stop this state machine.
     */
    public abstract void stop();

}
