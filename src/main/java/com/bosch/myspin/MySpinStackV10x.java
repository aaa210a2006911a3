/*
 * Runs the 1.0.x protocol with a connected client, driven by a state machine that reports phases
 * and packets back through StateCallback. The constructor builds the state machine and the app
 * transition handler, then opens the transport with the state machine as its listener. The init
 * phase starts a keep-alive. When runtime begins, the client data is stored, a frame encoder is
 * sized to screen 0 and the UTC time is sent. Incoming runtime packets are dispatched by header
 * type to the event delegate. Every outgoing packet passes through sendPacket, which writes it
 * later on the send queue, and features the protocol lacks are only logged.
 */
package com.bosch.myspin;

import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MySpinStackV10x extends StackBase<AppLogger2> implements StateMachineBase.StateCallback {

    /**
     * Log component used for this class.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;
    /**
     * The start and stop packets are single static instances shared by every stack, and the static
     * block sets their type before any instance can send them.
     */
    private static final StartPacket startPacket = new StartPacket();
    private static final StopPacket stopPacket = new StopPacket();
    private static final PingPacket pingPacket = new PingPacket();
    /**
     * Volatile because setPingSequence and sendPing may run on different threads; each ping reads
     * the value current at the moment it is built.
     */
    private volatile int pingSequence;

    /**
     * Created only in onRuntimeBegin, so sendBitmap relies on the runtime phase having begun.
     */
    private FrameEncoder frameEncoder;

    static {
        startPacket.type = 1;
        stopPacket.type = 1;
    }

    /**
     * Constructor.
     *
     * @param connectionHandle connection handle which contains connection information
     * @param pVersion protocol version
     * @param transport used transport implementation
     */
    public MySpinStackV10x(HandshakeCallback.ConnectionHandle connectionHandle,
                           ClientProtocolVersion pVersion,
                           Transport transport) {
        super(connectionHandle, pVersion);

        // Only version codes from 100 up to 109 are accepted: 105 passes, while 99 and 110 are
        // rejected before any resources are created.
        if (pVersion.getVersionCode() < 100 || pVersion.getVersionCode() >= 110) {
            throw new IllegalArgumentException("This stack supports only 1.0.x protocol version!");
        }
        // A MySpinException from this block is logged and rethrown, so no half-built stack is
        // returned when opening the transport failed.
        try {
            // The state machine must exist before the transport is opened, because it is passed to
            // open as the transport listener.
            stateMachine = new StateMachineV10x(this);
            // Transition events produced by the app transition handler are sent to the client
            // through the same queued send path as every other packet.
            AppTransitionHandlerBase.Callback atCallback = new AppTransitionHandlerBase.Callback() {
                @Override
                public void onResult(Object pObject) {
                    TransitionEvent transitionEvent = (TransitionEvent) pObject;
                    sendPacket(transitionEvent);
                }
            };
            appTransitionHandler = new AppTransitionHandler(atCallback);
            this.transport = transport;
            transport.open((TransportListener) stateMachine, this.connectionHandle);
        } catch (MySpinException pE) {
            Logger.logError(logComponent, "MySpinStackV10x/Can't construct MySpinStackV10x", pE);
            throw new IllegalStateException("Can't construct MySpinStackV10x", pE);
        }
        // Runs only after the try block has succeeded, since a failure there has already thrown.
        appTransitionHandler.attach(this);
    }

    @Override
    public void onRuntimePacketReceived(Object pState) {
        // Any exception raised while handling a packet, including a failed cast, is caught below
        // and logged as a warning, so one bad packet does not stop the handling of later ones.
        MySpinPacket mySPINPacket = (MySpinPacket) pState;
        try {
            switch (mySPINPacket.getHeader().type) {
                case 25: {
                    FrameDataPacket frameDataPacket = (FrameDataPacket) mySPINPacket;
                    if (eventDelegate != null) {
                        // The reset flag is used only once: it is cleared, and that frame request
                        // is reported as false whatever the frame count is. Afterwards the request
                        // is true only when frameCount is above zero.
                        if (resetFrameRequest) {
                            resetFrameRequest = false;
                            eventDelegate.onFrameRequest(0, false);
                        } else {
                            eventDelegate.onFrameRequest(0, (frameDataPacket.frameCount > 0));
                        }
                    }
                    break;
                }
                case 31: {
                    SoftKeyPacket softKey = (SoftKeyPacket) mySPINPacket;
                    Logger.logDebug(logComponent, "MySpinStackV10x/handleSoftKeyEvent");
                    if (eventDelegate != null) {
                        eventDelegate.onKeyEvent(softKey.keyCode, softKey.keyAction);
                    }
                    break;
                }
                case 33:
                    TouchPacket touchPacket = (TouchPacket) mySPINPacket;
                    handleTouchEvent(touchPacket);
                    break;
                case 51:
                    PhoneCallStatusPacket phoneCallState = (PhoneCallStatusPacket) mySPINPacket;
                    Logger.logDebug(logComponent, "MySpinStackV10x/handlePhoneCallStatusMessage");
                    eventDelegate.onPhoneCallStatusChanged(phoneCallState.status);
                    break;
                case 35:
                    ClientStatePacket clientState = (ClientStatePacket) mySPINPacket;
                    handleClientStateMessage(clientState);
                    break;
                case 129:
                    // The acknowledged sequence is compared with the last one sent, which is the
                    // counter minus one. For example, with a counter of 5 the expected value is 4,
                    // so an ack of 3 logs a difference of 1; a mismatch only produces a warning.
                    int timeSpent = ((PacketPingAcknowledge) mySPINPacket).body.sequence;
                    int sent = pingCounter.get() - 1;
                    if (timeSpent != sent) {
                        Logger.logWarning(logComponent, "MySpinStackV10x/Received ping ack does not conform with sent one! TimeDiff [" + (sent - timeSpent) + "]");
                    }
                    break;
                case 21:
                    ConfigurationPacket configurationPacket = (ConfigurationPacket) mySPINPacket;
                    // A configuration packet is answered with the shared start packet, and a
                    // stop-stream packet below with the shared stop packet.
                    sendPacket(startPacket);
                    break;
                case 23:
                    StopStreamPacket stopStreamPacket = (StopStreamPacket) mySPINPacket;
                    sendPacket(stopPacket);
                    break;
                case 39:
                    BlockModePacket blockModePacket = (BlockModePacket) mySPINPacket;
                    // Block mode packets are only logged; no state is changed.
                    Logger.logDebug(logComponent, "MySpinStackV10x/handleBlockModeMessage");
                    break;
                case 37:
                    PositionInformationPacket positionInformationPacket = (PositionInformationPacket) mySPINPacket;
                    Logger.logDebug(logComponent, "MySpinStackV10x/handlePositionInformationMessage");
                    VehicleDataDispatcher vehicleDataListener = eventDelegate.getVehicleDataListener();
                    // Position data is forwarded only when a vehicle data listener is registered;
                    // otherwise it is dropped.
                    if (vehicleDataListener != null) {
                        vehicleDataListener.onPositionInformation(positionInformationPacket.position.getData());
                    }
                    break;
                case 43:
                    handleClientCustomMessage((CustomMessagePacket) mySPINPacket);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) mySPINPacket);
                    break;
                case 63:
                    handleVoiceSessionStatus((VoiceSessionStatusPacket) mySPINPacket);
                    break;
                default:
                    Logger.logWarning(logComponent, "MySpinStackV10x/Unhandled packet with type [" + mySPINPacket.getHeader().type + "] received");
                    break;
            }
        } catch (Exception e) {
            Logger.logWarning(logComponent, "MySpinStackV10x/Exception occurred on packet handling! [" + mySPINPacket.getHeader().type + "] received: ", e);
        }
    }

    @Override
    public void onRuntimeBegin(Object args) {
        AppLogger2 pClientData = (AppLogger2) args;
        Logger.logDebug(logComponent, "MySpinStackV10x/onRuntimeBegin - ClientData [" + pClientData + "]");

        clientData = pClientData;
        // The encoder takes its size from screen 0 only, together with the client's pixel format.
        frameEncoder = new FrameEncoder(clientData.getScreen(0).getWidth(), clientData.getScreen(0).getHeight(),
                clientData.getPixelFormat());
        if (eventDelegate != null) {
            eventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(logComponent, "MySpinStackV10x/onRuntimeBegin: No eventDelegate registered!");
        }
        // The UTC time is sent as soon as runtime begins, after the delegate has been told.
        long utcTime = getUtcTime();
        Logger.logDebug(logComponent, "MySpinStackV10x/sendUtcTime(" + utcTime + ")");
        UtcTimePacket utcPacket = new UtcTimePacket();
        utcPacket.type = 4;
        utcPacket.time = new TimeValue(utcTime);
        sendPacket(utcPacket);
    }

    @Override
    public void onStateMachineError(int pError) {
        Logger.logError(logComponent, "MySpinStackV10x/StateMachine reports an error [" + pError + "]");
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(logComponent, "MySpinStackV10x/onRuntimeEnd");
        // The keep-alive is stopped before the client data is cleared and the connection is
        // closed, so no further pings are queued for a session that is ending.
        stopKeepAlive();
        clientData = null;
        closeConnection(false);
    }

    @Override
    public void onInitPacketReceived(Object pState) {
        MySpinPacket mySPINPacket = (MySpinPacket) pState;
        // 1.0.x protocol does not expect any additional packets during init phase
        Logger.logWarning(logComponent, "MySpinStackV10x/onInitPacketReceived protocol 1.0.x does not expects any additional packets during INIT phase, will ignore the packet");
    }

    @Override
    public void sendVoiceControlResign(int pMode) {
        Logger.logDebug(logComponent, "MySpinStackV10x/sendVoiceControlResign(" + pMode + ")");
        // This uses the same packet type as sendVoiceControlRequest; the two differ only in the
        // mode value the caller passes.
        PacketServerVoiceSessionRequest requestPacket = new PacketServerVoiceSessionRequest();
        requestPacket.mode = pMode;
        sendPacket(requestPacket);
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(logComponent, "MySpinStackV10x/onInitPhaseBegin");
        // The keep-alive starts with the init phase, and the handshake listener is then told that
        // phase 1 has been reached.
        startKeepAlive(2000);
        handshakeListener.onPhaseChanged(1);
    }

    @Override
    public void onPacketSend(Object pState) {
        MySpinPacket mySPINPacket = (MySpinPacket) pState;
        // Packets produced by the state machine go through the same queue as every other outgoing
        // packet, so their order is kept.
        sendPacket(mySPINPacket);
    }

    @Override
    public void setPingSequence(int pSequence) {
        // The sequence is kept per stack. sendPing queues a new packet carrying the sequence set
        // at the moment it is called.
        pingSequence = pSequence;
    }

    public void sendPacket(final MySpinPacket packet) {
        // The queue is read once into a local variable. When no queue is set, the packet is
        // dropped silently.
        PacketSendQueue queue = sendQueue;
        if (queue != null) {
            queue.enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The writer and the packet are checked when the queued task runs, not
                        // when it is queued, so a writer that is cleared in between just skips the
                        // write.
                        if (packetWriter != null && packet != null) {
                            // The packet is serialized to bytes and written from offset 0 for its
                            // declared length.
                            packetWriter.write(MySpinPacket.toByteArray(packet), 0, packet.getLength());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(logComponent, "MySpinStackV10x/failed to transmit a packet ", e);
                        // failed to send, close the connection
                        closeConnection(false);
                    }
                }
            });
        }
    }

    private void handleTouchEvent(TouchPacket touchProtocol) {
        if (eventDelegate != null) {
            int count = touchProtocol.touchData.count.getValue();
            // The count is limited both by the fixed array capacity of 10 and by the number of
            // points in the packet.
            int maxCount = Math.min(touchActions.length, touchProtocol.touchData.points.length);
            if (count < 0 || count > maxCount) {
                Logger.logWarning(logComponent, "MySpinStackV10x/handleTouchEvent, touch count out of range [" + count + "]");
                // Clamps the reported count into range: a count of 12 with 10 points becomes 10,
                // and -1 becomes 0.
                count = Math.max(0, Math.min(count, maxCount));
            }
            // The arrays are reused across events, so entries past count keep values from earlier
            // events; the delegate receives count to know how many are valid.
            for (int i = 0; i < count; ++i) {
                TouchPoint set = touchProtocol.touchData.points[i];
                touchActions[i] = set.action.value;
                touchX[i] = set.x.getValue();
                touchY[i] = set.y.getValue();
                // touch ids are 1-based, convert them to 0-based
                touchIds[i] = set.id - 1;
            }
            eventDelegate.onTouchEvent(touchIds, touchX, touchY, touchActions, count, 0);
        }
    }

    @Override
    public int mapSoftKeyEvent(int pAction, int pSoftKey) {
        int filteredAction;
        // Each of soft keys 1, 2 and 3 maps to the same number only when the action is 2, and
        // everything else maps to 0. For example, key 2 with action 2 gives 2, key 2 with action 1
        // gives 0, and key 9 gives 0 with a warning.
        switch (pSoftKey) {
            case 1:
                filteredAction = pAction == 2 ? 1 : 0;
                break;
            case 2:
                filteredAction = pAction == 2 ? 2 : 0;
                break;
            case 3:
                filteredAction = pAction == 2 ? 3 : 0;
                break;
            default:
                filteredAction = 0;
                Logger.logWarning(logComponent, "MySpinStackV10x/Not provided SoftKey [ " + pSoftKey + " ] received!");
        }
        return filteredAction;
    }

    private void handleClientCustomMessage(CustomMessagePacket message) {
        String messageContent = message.content.getString();

        switch (message.type) {
            // Type 1 is forwarded to the delegate and returns early, so it does not trigger
            // notifyExtraInfoChanged.
            case 1:
                eventDelegate.onBluetoothInfoRequest(messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, BTMACAddress: " + messageContent);
                return;
            case 2:
                // Types 2 to 7 each store the text under their own extraInfo key, and a repeated
                // message overwrites the earlier value.
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, MainMicroVersion: " + messageContent);
                break;
            case 3:
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, SubMicroVersion: " + messageContent);
                break;
            case 4:
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, CanSignalVersion: " + messageContent);
                break;
            case 5:
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, InfotainmentName: " + messageContent);
                break;
            case 6:
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, IVIFirmwareVersionE: " + messageContent);
                break;
            case 7:
                extraInfo.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", messageContent);
                Logger.logDebug(logComponent, "MySpinStackV10x/handleClientCustomMessage, IVIFirmwareVersionF: " + messageContent);
                break;
            default:
                Logger.logWarning(logComponent, "MySpinStackV10x/handleClientCustomMessage, Unknown custom message: " + messageContent);
                break;
        }

        // Also reached for unknown types, so listeners are notified even though extraInfo did not
        // change.
        notifyExtraInfoChanged();
    }

    private void handleClientStateMessage(ClientStatePacket clientState) {
        Logger.logDebug(logComponent, "MySpinStackV10x/handleClientStateMessage");
        // The listener is fetched once before the switch and may be null, in which case the state
        // change is only dropped.
        VehicleDataDispatcher vehicleDataListener = eventDelegate.getVehicleDataListener();
        switch (clientState.state) {
            case 1: {
                // For state 1, a flags value of 0 means vehicle data is available, and any other
                // value means it is not.
                boolean available = (clientState.flags.getValue() == 0);
                if (vehicleDataListener != null) {
                    vehicleDataListener.onAvailabilityChanged(available);
                }
                break;
            }
            case 2: {
                // For state 2, any flags value above 0 means the vehicle is moving.
                boolean moving = (clientState.flags.getValue() > 0);
                if (vehicleDataListener != null) {
                    vehicleDataListener.onMovingChanged(moving);
                }
                break;
            }
            default: {
                Logger.logWarning(logComponent, "MySpinStackV10x/can't handle a client state packet: " + clientState);
                break;
            }
        }
    }

    @Override
    public Bundle getClientDataBundle(int screenNumber) {
        // Client fields are added on top of the base bundle only while client data is set, that
        // is, between the start and end of runtime.
        Bundle data = super.getClientDataBundle(screenNumber);
        if (clientData != null) {
            data.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            data.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
            data.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
            data.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionRevision());
            data.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getScreen(screenNumber).getWidth());
            data.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getScreen(screenNumber).getHeight());
            data.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getScreen(screenNumber).getPhysicalWidth());
            data.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getScreen(screenNumber).getPhysicalHeight());
            data.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", clientData.getCompressionType());
            data.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianess());
            data.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            data.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            data.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasRouteGuidanceCapability());
            // Position information capability is always reported as true, regardless of the client
            // data.
            data.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", true);
            data.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenNumber));
            data.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenNumber);
        }
        return data;
    }
    /**
     * Fixed buffers for at most 10 touch points, filled in place for each touch event instead of
     * being allocated per event.
     */
    private final int[] touchActions = new int[10];
    private final int[] touchX = new int[10];
    private final int[] touchY = new int[10];
    private final int[] touchIds = new int[10];

    @Override
    public void sendVoiceControlRequest(int pMode) {
        Logger.logDebug(logComponent, "MySpinStackV10x/sendVoiceControlRequest(" + pMode + ")");
        PacketServerVoiceSessionRequest requestPacket = new PacketServerVoiceSessionRequest();
        requestPacket.mode = pMode;
        sendPacket(requestPacket);
    }

    private void handleVoiceSessionStatus(VoiceSessionStatusPacket pCmd) {
        Logger.logDebug(logComponent, "MySpinStackV10x/handleVoiceSessionStatus VoiceControl status: " + pCmd.status +
                " Constraints: " + pCmd.constraints);
        // The status and constraints are passed to the delegate unchanged.
        eventDelegate.handleVoiceSessionStatus(pCmd.status, pCmd.constraints);
    }

    private void handleVoiceSupportInfo(VoiceSupportInfoPacket pSupportInfo) {
        Logger.logDebug(logComponent, "MySpinStackV10x/handleVoiceSupportInfo info: " + pSupportInfo.info +
                " Constraints: " + pSupportInfo.constraints);
        eventDelegate.handleVoiceSupportInfo(pSupportInfo.info, pSupportInfo.constraints);
    }

    @Override
    public boolean isExtendedProtocolSupported() {
        return false;
    }

    @Override
    public void sendLauncherAppState(int pState) {
        Logger.logDebug(logComponent, "MySpinStackV10x/sendLauncherAppState is not supported by 1.0.x protocol");
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(logComponent, "MySpinStackV10x/handlePhoneCallEnds");
        TransitionEvent transitionEvent = new TransitionEvent();
        // Type 1 with value 0 signals the end of a call, and handlePhoneCallBegins below sends
        // value 1.
        transitionEvent.type = 1;
        transitionEvent.body.value = 0;
        sendPacket(transitionEvent);
    }

    @Override
    public void sendBitmap(int pScreenNumber, byte[] pImageByteArray, int pWidth) {
        if (pImageByteArray != null) {
            // The whole byte array goes through the encoder created when runtime began; a null
            // array sends nothing and only logs an error.
            sendPacket(frameEncoder.encode(pImageByteArray));
        } else {
            Logger.logError(logComponent, "MySpinStackV10x/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(logComponent, "MySpinStackV10x/handlePhoneCallBegins");
        TransitionEvent transitionEvent = new TransitionEvent();
        transitionEvent.type = 1;
        transitionEvent.body.value = 1;
        sendPacket(transitionEvent);
    }

    @Override
    public StackContext getStackContext() {
        return stackContext;
    }

    @Override
    public void sendPing() {
        // A new packet is built for each ping so that queued pings do not share one body.
        final PingPacket ping = new PingPacket();
        ping.body.sequence = pingSequence;
        sendPacket(ping);
    }

    @Override
    public String getEventTypeName(int pTransationState) {
        // Only values 1 and 2 have names; every other value gets the same fallback text.
        switch (pTransationState) {
            case 1: {
                return "pressed";
            }
            case 2: {
                return "released";
            }
        }
        return "unknown event type";
    }

    @Override
    public void initiateNavigation(double pLatitude, double pLongitude, String pDescription) {
        Logger.logDebug(logComponent, "MySpinStackV10x/initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public void initiateNavigation(Placemark pPlacemark, String pDescription) {
        Logger.logDebug(logComponent, "MySpinStackV10x/initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public void initiatePhoneCall(String pName, String pNumber) {
        Logger.logDebug(logComponent, "MySpinStackV10x/initiatePhoneCall(" + pName + ", " + pNumber + ")");
        // Without client data nothing happens and nothing is logged; with client data but no phone
        // call capability, only a warning is logged.
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                InitiatePhoneCallPacket initiatePhoneCallPacket = new InitiatePhoneCallPacket();
                initiatePhoneCallPacket.name = new ProtocolString(pName);
                initiatePhoneCallPacket.number = new ProtocolString(pNumber);
                sendPacket(initiatePhoneCallPacket);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV10x/Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void sendBluetoothInformation(String pAddress) {
        Logger.logInfo(logComponent, "MySpinStackV10x/sendBluetoothInformation(" + pAddress + ")");
        BluetoothInformationPacket btInfoPacket = new BluetoothInformationPacket();
        // Type 1 marks the packet as carrying the address passed in.
        btInfoPacket.type = 1;
        btInfoPacket.body.setAddress(pAddress);
        sendPacket(btInfoPacket);
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> pFilter) {
        // Like the other methods for features the 1.0.x protocol lacks, this only logs and sends
        // no packet.
        Logger.logWarning(logComponent, "MySpinStackV10x/sendVehicleDataFilter not supported by 1.0.x protocol");
    }

    @Override
    public void sendAudioFocusRequest(int pFocusType, int pFocusMode, int pStreamType) {
        Logger.logDebug(logComponent, "MySpinStackV10x/sendAudioFocusRequest not supported by 1.0.x protocol");
    }

    @Override
    public void sendWhitelist(List<WhitelistEntry> pWhitelist) {
        Logger.logWarning(logComponent, "MySpinStackV10x/sendWhitelist not supported by 1.0.x protocol");
    }

    @Override
    public void setPttAvailability(boolean pAvailability) {
        Logger.logDebug(logComponent, "MySpinStackV10x/setPttAvailability not supported by 1.0.x protocol");
    }

    @Override
    public void sendAppIcon(AppIcon pAppIcon) {
        Logger.logWarning(logComponent, "MySpinStackV10x/sendAppIcon not supported by 1.0.x protocol");
    }

    @Override
    public void sendAppLaunchStatus(String pAppId, AppLaunchStatus pLaunchStatus) {
        Logger.logWarning(logComponent, "MySpinStackV10x/sendAppLaunchStatus not supported by 1.0.x protocol");
    }

    @Override
    public void sendStartStopOemData(boolean pEnabled) {
        Logger.logWarning(logComponent, "MySpinStackV10x/sendStartStopOemData not supported by 1.0.x protocol");
    }

    @Override
    public void sendOemData(int pId, byte[] pDataPackage) {
        Logger.logWarning(logComponent, "MySpinStackV10x/sendOemData not supported by 1.0.x protocol");
    }

    @Override
    public void releaseScreen(int pScreenId) {
        Logger.logWarning(logComponent, "MySpinStackV10x/releaseScreen not supported by 1.0.x protocol");
    }

    @Override
    public void requestScreen(int pScreenId, Rect pScreenRect) {
        // Screen requests only log a warning; nothing is sent to the client.
        Logger.logWarning(logComponent, "MySpinStackV10x/requestScreen not supported by 1.0.x protocol");
    }

}
