/*
 * Defines the shared skeleton for mySPIN protocol state machines. It holds an integer state that
 * starts at STATE_NONE and is meant to move through handshake, init and runtime. Subclasses
 * implement the begin/end/resume lifecycle. The callback interface is how a machine reports phase
 * changes, received packets, errors and packets to send. The error constants are the values passed
 * to onError, and getStateAsString and logWrongEvent let subclasses report a packet that arrives
 * in a state that does not accept it.
 */
package com.bosch.myspin.serverimpl.management.common;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * This class contains the basic functionality of a mySPIN state machine.
 * The classes which are derived from this class must implement the state transition and logging.
 */
public abstract class MySpinStateMachineBase {
    /**
     * All warnings from this base class go to the mySPIN protocol log component.
     */
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Error reason of the {@link MySpinStateMachineEvents#onError(int)} if a version mismatch detected.
     */
    public static final int ERROR_PROTOCOL_VERSION_MISMATCH = 1;

    /**
     * Error reason of the {@link MySpinStateMachineEvents#onError(int)} if the state machine was already running when {@link #begin()} was called.
     */
    public static final int ERROR_MACHINE_ALREADY_BEGAN = 2;

    /**
     * List of the possible states of the state machine.
     */
    protected final class MySpinStates {
        /**
         * When there is no established connection.
         */
        public static final int STATE_NONE = 0;
        /**
         * State where the handshake messages are exchanged.
         */
        public static final int STATE_HANDSHAKE = 1;
        /**
         * State where the common init messages are exchanged.
         */
        public static final int STATE_INIT = 2;
        /**
         * Normal running state.
         */
        public static final int STATE_RUNTIME = 3;

        /**
         * The private constructor keeps other classes from creating instances; the class only
         * groups the state constants.
         */
        private MySpinStates() {}
    }

    /**
     * Holds the state of the state machine.
     */
    protected int mState = MySpinStates.STATE_NONE;

    /**
     * Initiates the state machine and enters the first state.
     */
    public abstract void begin();

    /**
     * Leaves the running state and cleans up.
     */
    public abstract void end();

    /**
     * Resumes working on a suspended state machine.
     * @param suspendPhaseVersion the protocol version the client is using during a suspended
     * connection
     */
    public abstract void resume(ProtocolVersion suspendPhaseVersion);

    /**
     * Interface to handle "events" produced by the state machine.
     * @param <T> the type of the packets used by the state machine.
     * @param <C> the type of the client data for the runtime phase.
     */
    public interface MySpinStateMachineEvents<T, C> {
        /**
         * Is called when the init phase begins.
         */
        void onInitPhaseBegin();

        /**
         * Is called when a complete packet was received during the init phase.
         * @param data the received packet
         */
        void onInitPacketReceived(T data);

        /**
         * Is called when the normal runtime phase begins.
         * @param clientData the client data for the runtime phase
         */
        void onRuntimeBegin(C clientData);
        /**
         * Is called when a complete packet was received during normal runtime state.
         * @param data the received packet
         */
        void onRuntimePacketReceived(T data);
        /**
         * Is called when the normal runtime phase ends. This method can be used to cleanup resources.
         */
        void onRuntimeEnd();
        /**
         * Is called when an error occurs.
         * <p>
         * Possible values are:
         * <li>{@link MySpinStateMachineBase#ERROR_PROTOCOL_VERSION_MISMATCH}</li>
         * <li>{@link MySpinStateMachineBase#ERROR_MACHINE_ALREADY_BEGAN}</li>
         *
         * @param reason error reason from {@link MySpinStateMachineBase}
         */
        void onError(int reason);
        /**
         * Is called when an transmission must happen.
         * @param data the data which must be transmitted.
         */
        void transmitPacket(T data);
    }

    /**
     * Returns an readable string for the given state.
     * @param state a state value to convert to string.
     * @return a state as a string.
     */
    protected String getStateAsString(int state) {
        // Maps each known state value to its constant's name for log output. Any value outside 0
        // to 3, such as 7, falls to the default branch and yields "!unknown state!" instead of
        // throwing.
        String stateString;
        switch (state) {
        case MySpinStates.STATE_NONE:
            stateString = "STATE_NONE";
            break;
        case MySpinStates.STATE_HANDSHAKE:
            stateString = "STATE_HANDSHAKE";
            break;
        case MySpinStates.STATE_INIT:
            stateString = "STATE_INIT";
            break;
        case MySpinStates.STATE_RUNTIME:
            stateString = "STATE_RUNTIME";
            break;
        default:
            stateString = "!unknown state!";
            break;
        }
        return stateString;
    }

    /**
     * Logs for wrong state.
     */
    protected void logWrongEvent() {
        // Reads mState at the moment of the call, so the warning names the state the unexpected
        // packet arrived in; for example, "[STATE_INIT]" when mState is 2.
        Logger.logWarning(TAG, "MySPinStateMachineBase/Packet has wrong event type in state [" + getStateAsString
                (mState) + "]");
    }
}
