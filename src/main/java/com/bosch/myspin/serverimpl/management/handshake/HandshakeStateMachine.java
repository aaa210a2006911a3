/*
 * Tracks whether the handshake phase is active and, while it is, turns each incoming
 * protocol-version packet into a ProtocolVersion passed to the listener. begin moves it from idle
 * into the handshake state, and end returns it to idle. onNewPacket returns the size of the packet
 * parsed from the buffer.
 */
package com.bosch.myspin.serverimpl.management.handshake;

import packets.Packet;
import packets.ProtocolVersionPacket;

import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * This class is an implementation of the state machine which is used during the common handshake
 * phase. It handles receiving the protocol version from the IVI side.
 */
public class HandshakeStateMachine implements PacketHandler {

    /**
     * Starts idle; packets are turned into versions only after begin.
     */
    private int mState = STATE_NONE;


    private final static int STATE_NONE = 0;

    private final static int STATE_HANDSHAKE = 1;

    /**
     * Interface to handle "events" produced by the state machine.
     */
    public interface HandshakeStateMachineEvents {
        /**
         * Is called when the mySPIN handshake, i.e. protocol version handshake was completed.
         * @param protocolVersion the protocol version received from the HMI side side
         */
        void onProtocolVersionReceived(ProtocolVersion protocolVersion);
    }

    private HandshakeStateMachineEvents mEventListener;

    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    private static final String LOG_CLASS = "HandshakeStateMachine/";

    /**
     * Creates a new handshake state machine instance.
     * @param events the class implementing the events callback interface.
     */
    HandshakeStateMachine(final HandshakeStateMachineEvents events) {
        // A null listener is rejected up front, because every received version is passed to it.
        if (events == null) {
            throw new IllegalArgumentException("VehicleData must not be null!");
        }
        mEventListener = events;
    }

    @Override
    public int onNewPacket(final byte[] data, final int dataSize, final int positionInBuffer) throws Exception {
        // The same bytes are parsed twice: the first result is used for the null check and the
        // size, and the second is cast. If the bytes hold a packet of another type, the cast
        // throws ClassCastException, which leaves the method through its throws clause.
        Packet packet = Packet.ReadPacketFromBytes(data, dataSize, positionInBuffer);
        ProtocolVersionPacket packetReceived =
                (ProtocolVersionPacket) Packet.ReadPacketFromBytes(data, dataSize, positionInBuffer);
        if (packet == null) {
            Logger.logError(TAG, LOG_CLASS + "Can't create packet, bytes converted to null object");
            return 0;
        }

        // In any other state the packet is still parsed and its size returned, but the listener is
        // not called.
        if (mState == STATE_HANDSHAKE) {
            ProtocolVersion protocolVersion = new ProtocolVersion(packetReceived.version.major.getValue(),
                    packetReceived.version.minor.getValue(),
                    packetReceived.version.build.getValue());
            // The state is not changed here; the listener decides when to call end.
            mEventListener.onProtocolVersionReceived(protocolVersion);
        } else {
            Logger.logError(TAG, LOG_CLASS + "Received in incorrect phase");
        }
        // Returns the number of bytes the parsed packet occupies; 0 is returned above when parsing
        // yields null.
        return packet.SizeOf();
    }

    public void begin() {
        Logger.logDebug(TAG, LOG_CLASS + "begin");
        // Only an idle machine enters the handshake. Calling begin twice logs an error and leaves
        // the state unchanged.
        if (mState == STATE_NONE) {
            mState = STATE_HANDSHAKE;
        } else {
            Logger.logError(TAG, LOG_CLASS + "Handshake is already running.");
        }
    }

    /**
     * Resets to idle unconditionally, so calling it more than once does no harm. Later packets are
     * then logged as arriving in the wrong phase.
     */
    public void end() {
        Logger.logDebug(TAG, LOG_CLASS + "end");
        mState = STATE_NONE;
    }
}
