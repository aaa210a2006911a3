/*
 * Drives a 1.1.x session on the server through the inherited mState: 0 disconnected, 1 waiting for
 * the handshake, 2 init phase and 3 runtime. begin() or resume() start it. onNewPacket() parses
 * incoming bytes, and handlePacket() accepts only the packet that each state expects. Every
 * transition goes through changeToState(), which sends the opening packets of the new phase and
 * tells the listener. Client data is created from the handshake or resumed version, completed from
 * the client init packet and dropped on disconnect.
 */
package com.bosch.myspin.serverimpl.management.v11x;

import protocolv11x.ClientInitPacket;
import protocolv11x.InitPhaseStartPacket;
import protocolv11x.Packet;
import protocolv11x.ResourceIds;
import protocolv11x.RuntimeStartPacket;
import protocolv11x.WeatherTarget;

import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The {@link MySpinStateMachineV11x} handles all states
 * of the MySpinProtocol 1.1.x
 */
public class MySpinStateMachineV11x extends MySpinStateMachineBase implements PacketHandler {

    private static final String LOG_CLASS = "MySpinStateMachineV11x/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Represents data, provided by the client, which are exchanged at the initialization phase
     */
    private ClientDataV11x mClientData;

    /**
     * Target for outgoing packets and phase callbacks; the constructor guarantees it is never
     * null.
     */
    private MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV11x> mEventListener;

    /**
     * Construct new MySpinStateMachineV11x
     *
     * @param eventListener
     *         the handler of {@link MySpinStateMachineEvents}, that should be informed about important events taking place;
     *         should not be {@code null}
     * @throws MySpinException
     *         if {@code eventListener == null}
     */
    MySpinStateMachineV11x(MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV11x> eventListener) throws MySpinException {
        if (eventListener == null) {
            throw new MySpinException("EventListener must not be null!!");
        }
        mEventListener = eventListener;
        Logger.logDebug(TAG, LOG_CLASS + "MySPIN Protocol version: 1.1.3");
    }

    @Override
    public void begin() {
        Logger.logDebug(TAG, LOG_CLASS + "begin");
        // Starting twice is an error: outside state 0 the listener gets error code 2 and nothing
        // changes.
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
        // Unconditional: the state becomes 0, the client data is dropped, and onRuntimeEnd fires
        // even if the session never got past the handshake or was already disconnected.
        changeToState(0);
        mEventListener.onRuntimeEnd();
    }

    @Override
    public int onNewPacket(byte[] data, int offset, int length) throws Exception {
        // 0 signals that ReadPacketFromBytes produced no packet; otherwise the parsed packet's own
        // SizeOf is returned after it has been handled.
        int packetSize = 0;
        Packet receivedPacket = Packet.ReadPacketFromBytes(data, offset, length);
        if (receivedPacket != null) {
            handlePacket(receivedPacket);
            packetSize = receivedPacket.SizeOf();
        }
        return packetSize;
    }

    @Override
    public void resume(ProtocolVersion protocolVersion) {
        // Accepts only getAsInt values from 110 to 119; 109 and 120 both throw before any state is
        // touched.
        if (protocolVersion == null || protocolVersion.getAsInt() < 110 || protocolVersion.getAsInt() >= 120) {
            throw new IllegalArgumentException("This stack supports only 1.1.x protocol version!");
        }

        Logger.logDebug(TAG, LOG_CLASS + "resume");
        // A running machine only logs the refusal; the listener is not told.
        if (mState != 0) {
            Logger.logError(TAG, LOG_CLASS + "Can't resume the MySpinStateMachine, its already running");
        } else {
            // The handshake is skipped, so the client data carries just the given version until
            // the client init packet fills the rest; entering state 2 sends InitPhaseStartPacket.
            mClientData = new ClientDataV11x(protocolVersion);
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
        // Assigned before the switch so that callbacks from this method observe the new state.
        mState = newState;
        switch (newState) {
        case 0: // disconnected
            // Moving to disconnected discards client data, so a later resume or handshake must
            // create it again.
            mClientData = null;
            break;
        case 1: // connected, waiting for the handshake
            mClientData = null;
                break;
        case 2: // init phase
            // Transmit InitPhaseStartPacket, indicates the beginning of the InitPhase,
            // to which the client should answer with the ClientInitPacket
            InitPhaseStartPacket initPhaseStart = new InitPhaseStartPacket();
            initPhaseStart.options = 1;
            // The init-phase packet is transmitted before onInitPhaseBegin is called.
            mEventListener.transmitPacket(initPhaseStart);
            mEventListener.onInitPhaseBegin();
            break;
        case 3: // runtime phase
            // Transmit RuntimeStartPacket, indicates the beginning of the RuntimePhase
            RuntimeStartPacket runtimePhaseStart = new RuntimeStartPacket();
            runtimePhaseStart.options = 1;
            // RuntimeStartPacket goes out before the server start packet, and onRuntimeBegin is
            // called only after both have been handed to transmitPacket.
            mEventListener.transmitPacket(runtimePhaseStart);

            // Transmit the server start packet, contains data relevant to the server and the supported features;
            // it indicates the beginning of the RuntimePhase
            WeatherTarget serverStartPacket = new WeatherTarget();

            serverStartPacket.serverType = 1;
            serverStartPacket.serverName.setText("mySPIN Android Server");
            serverStartPacket.stimuli.count.setValue(1);
            serverStartPacket.stimuli.values = new int[1];
            serverStartPacket.stimuli.values[0] = 1;
            serverStartPacket.screenOrientation = 2;
            serverStartPacket.platform.setText("Android");

            mEventListener.transmitPacket(serverStartPacket);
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
                // The cast takes packet id 1 to be a ResourceIds handshake.
                ResourceIds handshakePacket = (ResourceIds) packet;
                // A handshake with the wrong major or minor reports error code 1 and leaves the
                // machine in state 1, so a further handshake can still be tried.
                if (hasAppropriateProtocolVersion(handshakePacket)) {
                    mClientData = new ClientDataV11x(handshakePacket);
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
                // Null client data here ends in state 0 without onRuntimeEnd, unlike end().
                if (mClientData != null) {
                    mClientData.setClientData(clientInitPacket);
                    changeToState(3);
                } else {
                    changeToState(0);
                }
                break;
            case 3: // runtime phase
                // Any packet received in runtime is forwarded to the listener without checking its
                // id.
                mEventListener.onRuntimePacketReceived(packet);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "STATE NOT DEFINED");
                break;
        }
    }
    /**
     * Checks if the {@link ResourceIds} contains app. protocol version 1.1.x
     * @param handshakePacket a {@link ResourceIds}
     * @return {@code true} if the {@link ResourceIds} contains app. protocol version 1.1.x
     */
    private boolean hasAppropriateProtocolVersion(final ResourceIds handshakePacket) {
        // Major.minor must be 1.1 or 0.1, and the build number is ignored, so 1.1.9 passes and
        // 1.2.0 fails.
        return (handshakePacket.protocolVersion.major.getValue() == 1 && handshakePacket.protocolVersion.minor.getValue() == 1)
                        || (handshakePacket.protocolVersion.major.getValue() == 0 && handshakePacket.protocolVersion.minor.getValue() == 1);
    }
}
