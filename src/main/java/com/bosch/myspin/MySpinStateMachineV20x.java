/*
 * Drives a mySPIN 2.0.x session through the inherited state field, using 0 for stopped, 1 for
 * handshake, 2 for init and 3 for runtime. read parses each incoming chunk into a packet and
 * routes it by state. Handshake accepts a client version and opens a ProtocolSession, init
 * exchanges the init packets in either order, and runtime forwards everything to the callbacks.
 * Every transition goes through changeState, which resets flags or sends packets as the entered
 * state requires. start enters handshake from stopped, while resume jumps straight to init for a
 * 2.0.x version.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * mySPIN protocol version 2.0.x state machine. It runs the handshake and the initialization with the client and
 * forwards the packets once the runtime state is reached.
 */
public class MySpinStateMachineV20x extends StateMachineBase implements ByteReader{
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;

    /**
     * Set once ClientInitDone arrives with status 1; runtime needs both this flag and
     * serverInitDone.
     */
    private boolean clientInitDone;
    private boolean serverInitDone;
    private ProtocolSession session;

    /**
     * Receives outgoing packets, forwarded and dispatched packets, and lifecycle notifications.
     */
    private StateCallback<BaseAudioPacket, ProtocolSession> callbacks;

    /**
     * Create and initialize state machine
     *
     */
    MySpinStateMachineV20x(StateCallback<BaseAudioPacket, ProtocolSession> callbacks) {
        this.callbacks = callbacks;
        Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "MySPIN Protocol version: 2.0.9");
    }

    /**
     * Begin state machine in the handshake state, or notify the callbacks if it is already running.
     */
    @Override
    public void start(){
        Logger.logDebug(logComponent, "MySpinStateMachineV20x/begin");
        // Only a stopped machine enters handshake; if it is already running, the callbacks are
        // asked for state 2 instead of a restart.
        if(state == 0){
            changeState(1);
        }else{
            callbacks.requestState(2);
        }
    }

    /**
     * Terminate state machine and allow callback about termination.
     */
    @Override
    public void stop() {
        Logger.logDebug(logComponent, "MySpinStateMachineV20x/end");
        // Resetting to 0 clears the session and both init flags before onStopped fires, so the
        // callback sees a stopped machine.
        changeState(0);

        callbacks.onStopped();
    }

    /**
     * Switch to the given state and run the actions of that state.
     * @param state The desired new state.
     */
    private void changeState(int state){
        int oldState = this.state;

        Logger.logDebug(logComponent,
                "MySpinStateMachineV20x/" + "STATE_CHANGE [" + stateName(oldState) + "] => [" + stateName(state) + "]");
        // The state is stored before the switch runs, so callbacks made below already observe the
        // new state.
        this.state = state;

        switch(state){
            case 0: // stopped
                session = null;
                clientInitDone = false;
                serverInitDone = false;
                break;

            // Performs the same reset as stopped, so a fresh handshake never reuses a previous
            // session or init flags.
            case 1: // handshake
                session = null;
                clientInitDone = false;
                serverInitDone = false;
                break;

            case 2:{ // init
                // Entering init always answers with a ServerProtocolAcknowledge of status 1, so
                // each entry into init sends it once.
                PacketServerProtocolAcknowledge response = new PacketServerProtocolAcknowledge();
                response.status = 1;
                callbacks.sendPacket(response);
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "changeToState, Sent ServerProtocolAcknowledge");
                callbacks.onAcknowledgeSent();
            }
            break;

            case 3: // runtime
                // Guards both init flags; both callers check them first, so this throw fires only
                // on a misuse.
                if (!(clientInitDone && serverInitDone)) {
                    throw new IllegalStateException(String.format(
                            "Can't change into runtime state before ClientInitDone (%s) was received and ServerInitDone (%s) has been sent",
                            clientInitDone, serverInitDone));
                }
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/changeToState, Runtime begin");
                // The session built during handshake or resume is handed to the runtime callback.
                callbacks.onRuntimeReady(session);
                break;

            default:
                Logger.logError(logComponent, "MySpinStateMachineV20x/" + "Unknown state!");
                break;
        }
    }

    /**
     * Allows to continue the communication when state machine stopped, but the connection was not closed.
     * @param version required by the RO.
     */
    @Override
    public void resume(ClientProtocolVersion version) {
        // Accepts version codes 200 through 209; for example, 209 passes, while 210 or a null
        // version throws.
        if (version == null || version.getVersionCode() < 200 || version.getVersionCode() >= 210) {
            throw new IllegalArgumentException("This stack supports only 2.0.x protocol version!");
        }
        Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "resume");
        // Resume works only from stopped, and it builds the session from the given version before
        // entering init so the init handlers find it set.
        if(state == 0){
            this.session = new ProtocolSession(version);
            changeState(2);
        }else{
            Logger.logError(logComponent, "MySpinStateMachineV20x/" + "Can't resume the MySpinStateMachine, its already running");
        }
    }

    @Override
    public int read(byte[] data, int count, int size) throws Exception {
        // A null packet consumes nothing and returns 0; otherwise the packet's size is reported as
        // the number of bytes consumed.
        BaseAudioPacket packet = BaseAudioPacket.fromBytes(data, count, size);
        if(packet != null){
            switch (state){
                case 0:
                    unexpectedPacket();
                    break;
                case 1:
                    handlePacketInHandshakeState(packet);
                    break;
                case 2:
                    handlePacketInInitState(packet);
                    break;
                case 3:{
                    // Runtime does no checks of its own, and every parsed packet goes straight to
                    // the callbacks.
                    callbacks.forward(packet);
                }
                break;
                default:
                    Logger.logWarning(logComponent, "MySpinStateMachineV20x/" + "STATE NOT DEFINED");
                    break;
            }
            return packet.getSize();
        }
        return 0;
    }

    /*/ Handling incoming packets in handshake state. */
    private void handlePacketInHandshakeState(BaseAudioPacket packet){
        // Only type 1 is valid in handshake; the cast assumes that a type-1 packet is a
        // PacketClientProtocolVersion.
        switch(packet.getHeader().type){
            case 1: // ClientProtocolVersion
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInHandshakeState, Received ClientProtocolVersion");
                PacketClientProtocolVersion versionIn = (PacketClientProtocolVersion) packet;

                boolean versionAccepted = false;

                // Accepts client version 2.0 and also 0.1; any other major/minor pair is refused.
                if(versionIn.clientVersion.major.getValue() == 2 && versionIn.clientVersion.minor.getValue() == 0){
                    versionAccepted = true;
                }else if(versionIn.clientVersion.major.getValue() == 0 && versionIn.clientVersion.minor.getValue() == 1){
                    versionAccepted = true;
                }

                if(versionAccepted){
                    this.session = new ProtocolSession(versionIn);
                    changeState(2);
                }else{
                    // On rejection the machine stays in handshake and the callbacks are asked for
                    // state 1.
                    callbacks.requestState(1);
                }
                break;
            default:
                unexpectedPacket();
                break;
        }
    }

    /** Handling incoming packets in init state. */
    private void handlePacketInInitState(BaseAudioPacket packet){
        // Init accepts ClientInit, ClientSettings, ClientVoiceSupportInfo, ClientInitDone and
        // SetMaxFrameSize. Settings and voice info are passed on unchanged through dispatch, and
        // anything else is reported as unexpected.
        switch(packet.getHeader().type){
            case 11:{ // ClientInit
                respondToClientInit((PacketClientInit) packet);
                break;
            }
            case 69: { // ClientSettings
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received ClientSettings");
                callbacks.dispatch(packet);
            }
            break;
            case 61: { // ClientVoiceSupportInfo
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received ClientVoiceSupportInfo");
                callbacks.dispatch(packet);
            }
            break;
            case 17: { // ClientInitDone
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received ClientInitDone");
                PacketClientInitDone clientInitDone = (PacketClientInitDone) packet;

                // A status other than 1 is only logged, which leaves the machine in init until a
                // valid ClientInitDone arrives.
                if(clientInitDone.status == 1){
                    this.clientInitDone = true;

                    // Covers the order in which ServerInitDone was already sent before this packet
                    // arrived.
                    if(this.serverInitDone){
                        changeState(3);
                    }
                }else{
                    Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received ClientInitDone is invalid (Successful = Flag.FALSE)");
                }
            }
            break;
            case 169: { // SetMaxFrameSize
                Logger.logDebug(logComponent, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received SetMaxFrameSize");
                // There is no null check because both the handshake and resume paths set the
                // session before entering init.
                session.handle((PacketSetMaxFrameSize)packet);
            }
            break;
            default:
                unexpectedPacket();
                break;
        }
    }

    /**
     * Answers a ClientInit with ServerInitAcknowledge, ServerInit and ServerInitDone.
     * @param clientInit Data received by the RO.
     */
    private void respondToClientInit(PacketClientInit clientInit){
        Logger.LogComponent component = Logger.LogComponent.MySpinProtocol;
        Logger.logDebug(component, "MySpinStateMachineV20x/" + "handlePacketInInitState, Received ClientInit");

        if (session != null) {
            session.handle(clientInit);
        }

        // Three packets go out in a fixed order: acknowledge, ServerInit, then ServerInitDone, and
        // only after that is serverInitDone set.
        PacketServerInitAcknowledge serverInitAcknowledgePacket = new PacketServerInitAcknowledge();
        serverInitAcknowledgePacket.status = 1;
        callbacks.sendPacket(serverInitAcknowledgePacket);
        Logger.logDebug(component, "MySpinStateMachineV20x/" + "respondToClientInit, Sent ServerInitAcknowledge");

        PacketServerInit serverInitPacket = new PacketServerInit();
        serverInitPacket.info.flags.value = (byte) 0x01;
        serverInitPacket.info.supportedCodes = new int[]{1};
        serverInitPacket.flags = 0x0E;
        serverInitPacket.platform.setName("Android");
        callbacks.sendPacket(serverInitPacket);

        Logger.logDebug(component, "MySpinStateMachineV20x/" + "respondToClientInit, Sent ServerInit");

        PacketServerInitDone serverInitDonePacket = new PacketServerInitDone();
        serverInitDonePacket.status = 1;
        callbacks.sendPacket(serverInitDonePacket);
        serverInitDone = true;
        Logger.logDebug(component, "MySpinStateMachineV20x/" + "respondToClientInit, Sent ServerInitDone");

        // Runtime starts here when ClientInitDone arrived first; a second ClientInit while still
        // in init resends all three packets.
        if (serverInitDone && clientInitDone) {
            changeState(3);
        }
    }
}
