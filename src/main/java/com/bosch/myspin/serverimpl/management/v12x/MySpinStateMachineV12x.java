/*
 * Drives the server side of the 1.2.x handshake through four integer states: 0 stopped, 1 waiting
 * for the client protocol version, 2 init and 3 runtime. Bytes enter through onNewPacket, are
 * parsed into a Packet and handed to handlePacket, which interprets them by the current state.
 * Accepted packets move the machine forward through changeToState, which runs each state's entry
 * actions. Replies and lifecycle events go out only through the listener given to the constructor.
 * begin starts a fresh handshake from state 0, resume jumps from state 0 straight to init with a
 * known version, and end always returns to state 0.
 */
package com.bosch.myspin.serverimpl.management.v12x;

import packetsv12x.BaseViewModel;
import packetsv12x.HudPositioningController;
import packetsv12x.Packet;
import packetsv12x.ServerInit;
import packetsv12x.ServerInitAcknowledge;
import packetsv12x.ServerInitDone;
import packetsv12x.ServerProtocolAcknowledge;
import packetsv12x.SpinnerItem;

import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * State machine for the MySPIN-Protocol version 1.2.x.
 */
public class MySpinStateMachineV12x extends MySpinStateMachineBase implements PacketHandler {

    /** Constant for the class name. */
    private static final String LOG_CLASS = "MySpinStateMachineV12x/";

    /** Standard tag for log outputs. */
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Event listener of this state machine.
     */
    private MySpinStateMachineEvents<Packet, ClientDataV12x> mEventListener;

    /**
     * Set only after respondToClientInit has transmitted ServerInitDone, and cleared whenever the
     * machine enters state 0 or 1. Together with hasReceivedClientInitDone it decides when runtime
     * may begin.
     */
    private boolean hasSentServerInitDone;

    /**
     * Set when a ClientInitDone with successful equal to 1 arrives in the init state; any other
     * value leaves it false. Cleared on entering state 0 or 1.
     */
    private boolean hasReceivedClientInitDone;

    /**
     * Created when a client protocol version is accepted or on resume, then filled in from
     * ClientInit and handed to onRuntimeBegin. It is null again after entering state 0 or 1.
     */
    private ClientDataV12x mClientData;

    /**
     * A null listener is rejected with MySpinException because every reply and event is routed
     * through it.
     */
    MySpinStateMachineV12x(final MySpinStateMachineEvents<Packet, ClientDataV12x> eventListener) throws MySpinException {
        if (eventListener == null) {
            throw new MySpinException("EventListener must not be null!!");
        }
        this.mEventListener = eventListener;
        Logger.logDebug(TAG, LOG_CLASS + "MySPIN Protocol version: 1.2.0");
    }

    /**
     * This method checks if the cycle is ready to be switched to the
     * runtime phase. It checks if the flag hasReceivedClientInitDone is true and
     * if the flag hasSentServerInitDone is true. This method does not check if
     * the state machine is already in the runtime phase so it must be checked
     * before.
     */
    private void changeToRuntimeStateIfInitDonePhaseReady() {
        // The two flags can become true in either order, so this runs after each of them is set,
        // and whichever comes second triggers runtime.
        if (hasSentServerInitDone && hasReceivedClientInitDone) {
            changeToState(3);
        }
    }

    /**
     * Change the current state of the state machine into the given new state.
     * For any state admissible actions are performed.
     *
     * @param newState the new state
     */
    private void changeToState(final int newState) {
        // Logged before mState is overwritten, so the message shows both the old and the new
        // state.
        Logger.logDebug(TAG, LOG_CLASS + "STATE_CHANGE [" + getStateAsString(mState)
                + "] => [" + getStateAsString(newState) + "]");
        mState = newState;
        switch (mState) {
            case 3: // runtime
                // Entering runtime requires both halves of the init exchange to be complete, or an
                // IllegalStateException names the missing half.
                if (!hasReceivedClientInitDone || !hasSentServerInitDone) {
                    throw new IllegalStateException(String.format("Can't change into runtime state "
                            + "before ClientInitDone (%s) was received and ServerInitDone (%s) has been sent",
                            hasReceivedClientInitDone, hasSentServerInitDone));
                }
                Logger.logDebug(TAG, LOG_CLASS + "changeToState, Runtime begin");
                mEventListener.onRuntimeBegin(mClientData);
                break;
            case 2: // init
                // Entering init first acknowledges the client protocol version with successful set
                // to 1, then tells the listener that the init phase has begun. The resume path
                // reaches this too, so it also sends the acknowledgement.
                ServerProtocolAcknowledge serverProtocolAcknowledge = new ServerProtocolAcknowledge();
                serverProtocolAcknowledge.successful = 1;
                mEventListener.transmitPacket(serverProtocolAcknowledge);
                mEventListener.onInitPhaseBegin();
                Logger.logDebug(TAG, LOG_CLASS + "changeToState, Sent"
                        + " ServerProtocolAcknowledge");
                break;
            case 1: // waiting for the client protocol version
            case 0: // stopped
                // States 0 and 1 both discard the client data and both init flags, so a restarted
                // handshake never inherits them from an earlier session.
                mClientData = null;
                hasReceivedClientInitDone = false;
                hasSentServerInitDone = false;
                break;
            default:
                Logger.logError(TAG, LOG_CLASS + "Unknown state!");
                break;
        }
    }

    private void handlePacket(final Packet packet) {
        // Packets that the current state does not expect are only logged and ignored, and the
        // state does not change.
        switch (mState) {
            case 0:
                logWrongEvent();
                break;
            case 1:
                // only ClientProtocolVersion is expected here
                if (packet.GetPacketHeader().type != 1) {
                    logWrongEvent();
                } else {
                    Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientProtocolVersion");
                    // Type 1 is the ClientProtocolVersion, read through the SpinnerItem type.
                    // Example: major 1, minor 2 is accepted and moves to init, while major 1,
                    // minor 3 stays in state 1 and reports error 1 to the listener.
                    SpinnerItem clientProtocolVersion = (SpinnerItem) packet;
                    if (hasAppropriateProtocolVersion(clientProtocolVersion)) {
                        mClientData = new ClientDataV12x(clientProtocolVersion);
                        changeToState(2);
                    } else {
                        mEventListener.onError(1);
                    }
                }
                break;
            case 2:
                switch (packet.GetPacketHeader().type) {
                    case 11: // ClientInit
                        Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientInit");
                        // Every ClientInit triggers the full server reply. The stored client data
                        // is updated only when it exists, which is the case after an accepted
                        // version or a resume.
                        HudPositioningController clientInit = (HudPositioningController) packet;
                        if (mClientData != null) {
                            mClientData.setClientData(clientInit);
                        }
                        respondToClientInit();
                        // If ClientInitDone arrived earlier, this completes the handshake and
                        // enters runtime.
                        changeToRuntimeStateIfInitDonePhaseReady();
                        break;
                    case 17: // ClientInitDone
                        Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientInitDone");
                        BaseViewModel clientInitDone = (BaseViewModel) packet;
                        if (clientInitDone.successful == 1) {
                            hasReceivedClientInitDone = true;
                            changeToRuntimeStateIfInitDonePhaseReady();
                        } else {
                            Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientInitDone "
                                    + "is invalid (Successful = Flag.FALSE)");
                        }
                        break;
                    case 61: // ClientVoiceSupportInfo
                        Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientVoiceSupportInfo "
                                + "in INIT state");
                        // ClientVoiceSupportInfo and ClientSettings are accepted during init but
                        // not interpreted here; they are forwarded unchanged to the listener.
                        mEventListener.onInitPacketReceived(packet);
                        break;
                    case 69: // ClientSettings
                        Logger.logDebug(TAG, LOG_CLASS + "handlePacket, Received ClientSettings in INIT "
                                + "state");
                        mEventListener.onInitPacketReceived(packet);
                        break;
                    default:
                        logWrongEvent();
                }
                break;
            case 3:
                // In runtime every packet type is forwarded to the listener without any check.
                mEventListener.onRuntimePacketReceived(packet);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "STATE NOT DEFINED");
                break;
        }
    }

    private boolean hasAppropriateProtocolVersion(final SpinnerItem clientProtocolVersion) {
        // Accepts version 1.2 or 0.1. Only major and minor are compared.
        return (clientProtocolVersion.protocolVersion.major.getValue() == 1
                && clientProtocolVersion.protocolVersion.minor.getValue() == 2) ||
                (clientProtocolVersion.protocolVersion.major.getValue() == 0
                && clientProtocolVersion.protocolVersion.minor.getValue() == 1);
    }

    /**
     * Sends ServerInitAcknowledge, ServerInit and ServerInitDone in that order, then marks
     * ServerInitDone as sent. A repeated ClientInit sends all three again.
     */
    private void respondToClientInit() {
        {
            // ServerInitAcknowledge
            ServerInitAcknowledge serverInitAcknowledge = new ServerInitAcknowledge();
            serverInitAcknowledge.successful = 1;
            mEventListener.transmitPacket(serverInitAcknowledge);
            Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInitAcknowledge");
        }
        {
            // ServerInit
            ServerInit serverInit = new ServerInit();
            serverInit.status = 1;
            serverInit.serverName.setValue("mySPIN Android Server");
            serverInit.intList.count.setValue(1);
            // The list gets exactly one entry, and its count was set to 1 to match the array
            // length.
            serverInit.intList.values = new int[1];
            serverInit.intList.values[0] = 1;
            serverInit.serverType = 6;
            serverInit.operatingSystem.setValue("Android");
            mEventListener.transmitPacket(serverInit);
            Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInit");
        }
        {
            // ServerInitDone
            ServerInitDone serverInitDone = new ServerInitDone();
            serverInitDone.successful = 1;
            mEventListener.transmitPacket(serverInitDone);
            // The flag is set only after the transmit call returns, so an exception from
            // transmitPacket leaves it false.
            hasSentServerInitDone = true;
            Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInitDone");
        }
    }

    @Override
    public void begin() {
        Logger.logDebug(TAG, LOG_CLASS + "begin");
        // Starting is allowed only from the stopped state; from any other state error 2 is
        // reported and nothing changes.
        if ((mState == 0)) {
            changeToState(1);
        } else {
            mEventListener.onError(2);
        }
    }

    @Override
    public void end() {
        Logger.logDebug(TAG, LOG_CLASS + "end");
        // Resets to state 0, dropping the client data and flags, and calls onRuntimeEnd even when
        // runtime was never reached.
        changeToState(0);
        mEventListener.onRuntimeEnd();
    }

    @Override
    public int onNewPacket(final byte[] data, final int position, final int length) throws Exception {
        // Returns the number of bytes consumed: the parsed packet's SizeOf, or 0 when no packet
        // was read, which leaves the bytes for the caller.
        Packet packet = Packet.ReadPacketFromBytes(data, position, length);
        if (packet != null) {
            // Handle the packet
            handlePacket(packet);
            return packet.SizeOf();
        }
        return 0;
    }

    @Override
    public void resume(final ProtocolVersion version) {
        // getAsInt must lie in 120 to 129, the 1.2.x range, or an IllegalArgumentException is
        // thrown, also for null. Example: 121 passes, while 130 throws.
        if (version != null && version.getAsInt() >= 120 && version.getAsInt() < 130) {
            Logger.logDebug(TAG, LOG_CLASS + "resume");
            // Resume starts only from state 0. It builds the client data from the version alone
            // and enters init, which sends ServerProtocolAcknowledge without waiting for a
            // ClientProtocolVersion.
            if (mState == 0) {
                mClientData = new ClientDataV12x(version);
                changeToState(2);
            } else {
                Logger.logError(TAG,
                        LOG_CLASS + "Can't resume the MySpinStateMachine, its already running");
            }
        } else {
            throw new IllegalArgumentException("This stack supports only 1.2.x protocol version!");
        }
    }
}
