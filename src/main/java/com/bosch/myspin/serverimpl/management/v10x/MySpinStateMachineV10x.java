/*
 * Drives the server side of a 1.0.x session through four integer states held in the inherited
 * mState: 0 disconnected, 1 waiting for the handshake, 2 init phase and 3 runtime. Callers start
 * it with begin() or resume(), then pass raw bytes to onNewPacket(). That method parses one packet
 * and lets handlePacket() decide, by the current state, whether to accept it and advance. Every
 * transition goes through changeToState(), which transmits the packets each phase opens with and
 * notifies the event listener. mClientData is created at the handshake or at resume, filled from
 * the client init packet, and cleared on disconnect.
 */
package com.bosch.myspin.serverimpl.management.v10x;

import protocolv10x.ClientInitPacket;
import protocolv10x.DealerSearchEvent;
import protocolv10x.HandshakePacket;
import protocolv10x.InitPhasePacket;
import protocolv10x.Packet;
import protocolv10x.ServerConfigPacket;

import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The {@link MySpinStateMachineV10x} handles all states
 * of the MySpinProtocol 1.0.x
 */
public class MySpinStateMachineV10x extends MySpinStateMachineBase implements PacketHandler {

    private static final String LOG_CLASS = "MySpinStateMachineV10x/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Represents data, provided by the client, which are exchanged at the initialization phase
     */
    private ClientDataV10x mClientData;

    /**
     * Receives outgoing packets and phase notifications; the constructor guarantees it is never
     * null, so no method checks it again.
     */
    private MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV10x> mEventListener;

    /**
     * Construct new MySpinStateMachineV10x
     *
     * @param eventListener
     *         the handler of {@link MySpinStateMachineEvents}, that should be informed about important events taking place;
     *         should not be {@code null}
     * @throws MySpinException
     *         if {@code eventListener == null}
     */
    MySpinStateMachineV10x(MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV10x> eventListener) throws MySpinException {
        // Every state change uses the listener without a check, so a null one is refused here
        // rather than failing later.
        if (eventListener == null) {
            throw new MySpinException("VehicleData must not be null!!");
        }
        mEventListener = eventListener;
        Logger.logDebug(TAG, LOG_CLASS + "MySPIN Protocol version: 1.0.3");
    }

    @Override
    public void begin() {
        Logger.logDebug(TAG, LOG_CLASS + "begin");
        // begin() is only valid from disconnected; any other state reports error code 2 and leaves
        // the state as it was.
        if (mState != 0) {
            // illegal state
            mEventListener.onError(2);
        } else {
            changeToState(1);
        }
    }

    @Override
    public void end() {
        Logger.logDebug(TAG, LOG_CLASS + "end");
        // There is no state check: end() always forces state 0, which clears the client data, and
        // always reports onRuntimeEnd, even when the machine is already disconnected.
        changeToState(0);
        mEventListener.onRuntimeEnd();
    }

    @Override
    public int onNewPacket(byte[] data, int offset, int length) throws Exception {
        // Returns the parsed packet's SizeOf so the caller knows how many bytes were used, or 0
        // when ReadPacketFromBytes yields null.
        int packetSize = 0;
        Packet receivedPacket = Packet.ReadPacketFromBytes(data, offset, length);
        if (receivedPacket != null) {
            // The packet is handled before its size is read, so an exception thrown during
            // handling propagates and no size is returned.
            handlePacket(receivedPacket);
            packetSize = receivedPacket.SizeOf();
        }
        return packetSize;
    }

    @Override
    public void resume(ProtocolVersion protocolVersion) {
        // getAsInt must fall in 100 to 109 inclusive; 99, 110 and anything further out are
        // rejected with an exception before any state change.
        if (protocolVersion == null || protocolVersion.getAsInt() < 100 || protocolVersion.getAsInt() >= 110) {
            throw new IllegalArgumentException("This stack supports only 1.0.x protocol version!");
        }

        Logger.logDebug(TAG, LOG_CLASS + "resume");
        // Only a disconnected machine may resume; otherwise it logs and stays put without
        // notifying the listener.
        if (mState != 0) {
            Logger.logError(TAG, LOG_CLASS + "Can't resume the MySpinStateMachine, its already running");
        } else {
            // Resuming skips the handshake: client data is built from the supplied version, and
            // the machine enters the init phase directly, which transmits the InitPhasePacket.
            mClientData = new ClientDataV10x(protocolVersion);
            changeToState(2);
        }
    }

    /**
     * Change to a new state
     *
     * @param newState
     *         New state
     */
    private void changeToState(final int newState) {
        Logger.logDebug(TAG, LOG_CLASS + "STATE_CHANGE [" + getStateAsString(mState) + "] => [" + getStateAsString(newState) + "]");
        // mState is updated before the switch, so listener callbacks made below already see the
        // new state.
        mState = newState;
        switch (newState) {
        case 0: // disconnected
            mClientData = null;
            break;
        case 1: // connected, waiting for the handshake
            // Waiting for a handshake starts with no client data; the handshake packet creates it.
            mClientData = null;
                break;
        case 2: // init phase
            // Transmit InitPhasePacket, indicates the beginning of the InitPhase,
            // to which the client should answer with the ClientInitPacket
            InitPhasePacket initPhaseStart = new InitPhasePacket();
            initPhaseStart.options = 1;
            // The packet goes out before onInitPhaseBegin, so the listener is notified only after
            // the client has been asked for its ClientInitPacket.
            mEventListener.transmitPacket(initPhaseStart);
            mEventListener.onInitPhaseBegin();
            break;
        case 3: // runtime phase
            // Transmit DealerSearchEvent
            DealerSearchEvent dealerSearchEvent = new DealerSearchEvent();

            dealerSearchEvent.status = 1;
            // DealerSearchEvent is sent first and the ServerConfigPacket second; onRuntimeBegin
            // follows both and receives the client data completed in the init phase.
            mEventListener.transmitPacket(dealerSearchEvent);

            // Transmit ServerConfigPacket, contains data relevant to the server and the supported features;
            // it indicates the beginning of the RuntimePhase
            ServerConfigPacket serverConfigPacket = new ServerConfigPacket();

            serverConfigPacket.serverType = 1;
            serverConfigPacket.serverName.setText("mySPIN Android Server");
            serverConfigPacket.stimuli.count.setValue(1);
            serverConfigPacket.stimuli.values = new int[1];
            serverConfigPacket.stimuli.values[0] = 1;
            serverConfigPacket.screenOrientation.value = 1;

            mEventListener.transmitPacket(serverConfigPacket);
            mEventListener.onRuntimeBegin(mClientData);
            break;
        default:
                Logger.logError(TAG, LOG_CLASS + "Unknown state!");
                break;
        }
    }

    /**
     * Handle a new {@link Packet}
     *
     * @param packet
     *         The handled packet
     */
    private void handlePacket(final Packet packet) {
        switch (mState) {
            case 0: // disconnected
                logWrongEvent();
                break;
            case 1: // connected, only the handshake packet is expected
                if (packet.GetPacketHeader().packetId != 1) {
                    logWrongEvent();
                    return;
                }
                // The cast relies on packet id 1 being a HandshakePacket.
                HandshakePacket handshakePacket = (HandshakePacket) packet;
                // Only the major and minor numbers decide acceptance; on rejection error code 1 is
                // reported and the machine keeps waiting in state 1.
                if (hasAppropriateProtocolVersion(handshakePacket)) {
                    mClientData = new ClientDataV10x(handshakePacket);
                    changeToState(2);
                } else {
                    // unsupported protocol version
                    mEventListener.onError(1);
                }
                break;
            case 2: // init phase, only the client init packet is expected
                if (packet.GetPacketHeader().packetId != 11) {
                    logWrongEvent();
                    return;
                }
                // Save client data
                ClientInitPacket clientInitPacket = (ClientInitPacket) packet;
                // The handshake or resume sets mClientData before state 2 is entered; if it is
                // absent the machine falls back to disconnected, and unlike end() no onRuntimeEnd
                // is sent.
                if (mClientData != null) {
                    mClientData.setClientData(clientInitPacket);
                    changeToState(3);
                } else {
                    changeToState(0);
                }
                break;
            case 3: // runtime phase
                // In runtime every packet, whatever its id, is handed to the listener unchanged.
                mEventListener.onRuntimePacketReceived(packet);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "STATE NOT DEFINED");
                break;
        }
    }
    /**
     * Checks if the {@link HandshakePacket} contains app. protocol version 1.0.x
     * @param handshakePacket a {@link HandshakePacket}
     * @return {@code true} if the {@link HandshakePacket} contains app. protocol version 1.0.x
     */
    private boolean hasAppropriateProtocolVersion(final HandshakePacket handshakePacket) {
        // Accepts 1.0 or 0.1 and ignores the build number: a handshake carrying 1.0.7 passes,
        // while one carrying 1.1.0 fails.
        return (handshakePacket.protocolVersion.major.getValue() == 1 && handshakePacket.protocolVersion.minor.getValue() == 0)
                        || (handshakePacket.protocolVersion.major.getValue() == 0 && handshakePacket.protocolVersion.minor.getValue() == 1);
    }
}
