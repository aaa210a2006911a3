/*
 * Runs the 1.0.x mySPIN protocol once the handshake is done. The constructor builds a state
 * machine and registers it with the buffered receiver. Received packets then reach
 * onRuntimePacketReceived, which dispatches on the header type. Each handler either answers with a
 * fixed ack packet or forwards the decoded values to mEventDelegate or its vehicle data listener.
 * Every outgoing packet, whether a reply or started by the host side, goes through transmitPacket,
 * which serializes and writes on the transmit handler thread. onRuntimeBegin stores the client
 * data and builds the frame buffer that sendFrame needs, and onRuntimeEnd clears that data again;
 * features this protocol lacks only log a message.
 */
package com.bosch.myspin.serverimpl.management.v10x;

import packets.BasePermissionExplanationActivity;
import packets.BikeStateHolder;
import packets.BlockModePacket;
import packets.BluetoothInformationPacket;
import packets.ClientStatePacket;
import packets.CompressionAckPacket;
import packets.FrameUpdateRequestPacket;
import packets.FunctionObserver;
import packets.HudDefaults;
import packets.HudPositioningController;
import packets.InitiatePhoneCallPacket;
import packets.Packet;
import packets.PhoneCallPacket;
import packets.PhoneCallStatusPacket;
import packets.PixelFormatAckPacket;
import packets.SetFrameCompressionPacket;
import packets.SetPixelFormatPacket;
import packets.SpinnerItem;
import packets.StringKeys;
import packets.TouchEventPacket;
import packets.TouchPoint;
import packets.VoiceControlPacket;
import packets.VoiceSessionStatusPacket;
import packets.VoiceSupportInfoPacket;
import packets.WeatherTarget;

import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionListener;
import com.bosch.myspin.serverimpl.management.common.AppTransitionHandlerBase;
import com.bosch.myspin.serverimpl.management.common.BufferedReceiver;
import com.bosch.myspin.serverimpl.management.common.MySpinStackBase;
import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.Placemark;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serverimpl.management.handshake.MySpinHandshakeStack;
import com.bosch.myspin.serverimpl.service.deephmi.AppIcon;
import com.bosch.myspin.serverimpl.service.deephmi.AppInformation;
import com.bosch.myspin.serverimpl.service.deephmi.DeepHmiAppStartStatus;
import com.bosch.myspin.serverimpl.service.vehicledata.VehicleDataManager;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.concurrent.MySpinHandlerThread;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a connection stack for the 1.0.x protocol version according to
 * {@link MySpinStackBase} specification. It handles all received data and
 * produces the corresponding reactions or answers according to the 1.0.x mySPIN protocol version.
 */
public class MySpinStackV10x extends MySpinStackBase<ClientDataV10x> implements
        MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV10x> {

    /**
     * Converted log component.
     */
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Prefix put in front of every log message from this class, so its lines can be told apart
     * within the shared MySpinProtocol log component.
     */
    private static final String LOG_CLASS = "MySpinStackV10x/";

    /**
     * Pixel format ack packet.
     */
    private static final PixelFormatAckPacket PIXEL_FORMAT_ACK_PCK = new PixelFormatAckPacket();
    /**
     * Compression ack packet.
     */
    private static final CompressionAckPacket COMP_ACK_PCK = new CompressionAckPacket();
    /**
     * The ping packet.
     */
    private static final BasePermissionExplanationActivity PING_PCK = new BasePermissionExplanationActivity();

    /**
     * Current frame buffer instance to be used to create frame representation.
     */
    private AndroidFrameBufferV10x mFrameBuffer;

    /**
     * Scratch arrays reused for every touch event to avoid allocating per packet; index i holds
     * the id, x, y and converted type of the i-th touch point. They hold at most ten points, and
     * only the first count entries of an event are meaningful, because later slots keep values
     * from earlier events.
     */
    private final int[] mTouchId = new int[10];
    private final int[] mTouchX = new int[10];
    private final int[] mTouchY = new int[10];
    private final int[] mTouchType = new int[10];

    static {
        // The two ack packets are static and shared by all instances, so their type is set once
        // here. No per-call setup is needed before handleSetPixelFormat and
        // handleSetFrameCompression transmit them.
        PIXEL_FORMAT_ACK_PCK.type = 1;
        COMP_ACK_PCK.type = 1;
    }

    /**
     * Creates and initializes a {@link MySpinStackV10x} instance
     * @param handshakeStack the protocol handler of the handshake stack
     * @param protocolVersion the negotiated protocol version, must be 1.0.x
     * @param bufferedReceiver the receiver which delivers the incoming packets
     */
    public MySpinStackV10x(MySpinHandshakeStack.ProtocolHandler handshakeStack, ProtocolVersion protocolVersion,
            BufferedReceiver bufferedReceiver) {
        // Java requires the superclass call first, so the base stack is built before the version
        // check below can reject the argument.
        super(handshakeStack, protocolVersion);
        //check protocol version
        if (null == protocolVersion || protocolVersion.getAsInt() < 100 || protocolVersion.getAsInt() >= 110) {
            // getAsInt values 100 through 109 are accepted. For example, 99 or 110 throws, and so
            // does a null version.
            throw new IllegalArgumentException("This stack supports only 1.0.x protocol version!");
        }
        // Order matters: the state machine must exist before it is handed to the buffered receiver
        // as its PacketHandler, together with the timeout detector owned by the base stack.
        try {
            mStateMachine = new MySpinStateMachineV10x(this);
            // App transition packets built by the transition handler are routed through this
            // stack's transmitPacket, so they share the same transmit thread and failure handling
            // as all other packets.
            AppTransitionHandlerBase.AppTransitionSender<PhoneCallPacket> sender =
                    new AppTransitionHandlerBase.AppTransitionSender<PhoneCallPacket>() {
                @Override
                public void sendAppTransitionPacket(PhoneCallPacket packet) {
                    transmitPacket(packet);
                }
            };
            mAppTransitionHandler = new AppTransitionHandlerV10x(sender);
            mBufferedReceiver = bufferedReceiver;
            // From this point incoming data is delivered to the state machine, which calls back
            // into the MySpinStateMachineEvents methods of this class.
            mBufferedReceiver.initialize((PacketHandler) mStateMachine, mTimeoutDetector);
        } catch (MySpinException e) {
            Logger.logError(TAG, LOG_CLASS + "Can't construct MySpinStackV10x", e);
            throw new IllegalStateException("Can't construct MySpinStackV10x", e);
        }
        //share the transition notifier from the management protocol stack with app transition handler
        mAppTransitionHandler.setTransitionNotifier(this);
    }

    /**
     * Both initiateNavigation overloads only log, which matches hasNavigationCapability returning
     * false for this protocol.
     */
    @Override
    public void initiateNavigation(final double latitude, final double longitude, final String address) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public void initiateNavigation(Placemark place, String address) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public void onInitPacketReceived(Packet packet) {
        Logger.logWarning(TAG, LOG_CLASS + "onInitPacketReceived " +
                "protocol 1.0.x does not expects any additional packets during INIT phase, will ignore the packet");
    }

    /**
     * Called by the state machine when the runtime stage starts. clientData must be assigned
     * before the frame buffer is created, because its width, height and pixel format are read from
     * client screen 0. The UTC time is sent last, after the delegate has been told that runtime
     * has begun.
     */
    @Override
    public void onRuntimeBegin(ClientDataV10x client) {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeBegin - ClientData [" + client + "]");
        checkForSpecialVersion(client);
        //Get the client data
        clientData = client;
        //create the matching frame buffer
        mFrameBuffer = new AndroidFrameBufferV10x(clientData.getClientScreen(0).getWidth(),
                clientData.getClientScreen(0).getHeight(),
                clientData.getPixelFormat());
        //notify all observing components that the runtime stage has begun
        if (mEventDelegate != null) {
            mEventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "onRuntimeBegin: No eventDelegate registered!");
        }
        //send UTC time on connection
        sendUtcTime();
    }

    /**
     * Dispatches on the numeric header type and casts the packet to the class that type carries.
     * For example, type 33 goes to handleTouchEvent as a TouchEventPacket. Any exception thrown by
     * a cast or a handler is caught and logged, so one bad packet does not stop the handling of
     * later ones; unknown types are only logged.
     */
    @Override
    public void onRuntimePacketReceived(Packet packet) {
        try {
            switch (packet.GetPacketHeader().type) {
                case 23:
                    handleSetFrameCompression((SetFrameCompressionPacket) packet);
                    break;
                case 25:
                    handleFrameUpdateRequest((FrameUpdateRequestPacket) packet);
                    break;
                case 21:
                    handleSetPixelFormat((SetPixelFormatPacket) packet);
                    break;
                case 43:
                    handleClientCustomMessage((HudDefaults) packet);
                    break;
                case 33:
                    handleTouchEvent((TouchEventPacket) packet);
                    break;
                case 129:
                    handlePingAck((HudPositioningController) packet);
                    break;
                case 35:
                    handleClientStateMessage((ClientStatePacket) packet);
                    break;
                case 37:
                    handlePositionInformationMessage((SpinnerItem) packet);
                    break;
                case 51:
                    handlePhoneCallStatusMessage((PhoneCallStatusPacket) packet);
                    break;
                case 31:
                    handleSoftKeyEvent((WeatherTarget) packet);
                    break;
                case 39:
                    handleBlockModeMessage((BlockModePacket) packet);
                    break;
                case 63:
                    handleVoiceSessionStatus((VoiceSessionStatusPacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG, LOG_CLASS + "Unhandled packet with type [" + packet.GetPacketHeader().type + "] received");
                    break;
            }
        } catch (Exception e) {
            Logger.logWarning(TAG, LOG_CLASS + "Exception occurred on packet handling! [" + packet.GetPacketHeader().type + "] received: ", e);
        }
    }

    /**
     * The handler reference is read once into a local, so the null check and the post use the same
     * instance even if transmitHandler changes concurrently. When no handler is set, the packet is
     * dropped without a log.
     */
    @Override
    public void transmitPacket(final Packet packet) {
        MySpinHandlerThread handler = transmitHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mDataTransmitter != null && packet != null) {
                            // Serialization happens on the handler thread at run time, not when
                            // transmitPacket is called. A null packet or a missing transmitter is
                            // skipped.
                            mDataTransmitter.transmitBytes(Packet.WritePacketToBytes(packet), 0, packet.SizeOf());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(TAG, LOG_CLASS + "failed to transmit a packet ", e);
                        // Any write failure is treated as a lost connection, so the stack reports
                        // a disconnect instead of retrying.
                        onDisconnected(false);
                    }
                }
            });
        }
    }

    private static void checkForSpecialVersion(ClientDataV10x clientData) {
    }

    /**
     * @return the static log component
     */
    static Logger.LogComponent getLogComponent() {
        return TAG;
    }

    /**
     * Handle a block mode message.
     * @param packet the {@link BlockModePacket} to process
     */
    private void handleBlockModeMessage(BlockModePacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleBlockModeMessage");
    }

    /**
     * Handle a custom message from the connected client.
     * @param packet the {@link HudDefaults} packet to process
     */
    private void handleClientCustomMessage(HudDefaults packet) {
        // For type 1, the message is passed to onBluetoothInfoRequest and the method returns
        // early, so publishIviInfo is not called. Types 2 to 7 each store the message under their
        // own key in iviInfoBundle. Unknown types are logged but still reach publishIviInfo, which
        // then republishes the unchanged bundle.
        String message = packet.value.getValue();
        switch (packet.type) {
            case 1:
                mEventDelegate.onBluetoothInfoRequest(message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, BTMACAddress: " + message);
                return;
            case 2:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, MainMicroVersion: " + message);
                break;
            case 3:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, SubMicroVersion: " + message);
                break;
            case 4:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, CanSignalVersion: " + message);
                break;
            case 5:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, InfotainmentName: " + message);
                break;
            case 6:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, IVIFirmwareVersionE: " + message);
                break;
            case 7:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", message);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, IVIFirmwareVersionF: " + message);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage, Unknown custom message: " + message);
                break;
        }
        publishIviInfo();
    }

    /**
     * Handle packet which communicate about car state.
     * @param clientStateMessage the {@link ClientStatePacket} to process
     */
    private void handleClientStateMessage(ClientStatePacket clientStateMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handleClientStateMessage");
        // The listener is fetched on every packet, so a listener registered later on the delegate
        // is picked up. If it is null, the value is dropped.
        VehicleDataManager vehicleDataListener = mEventDelegate.getVehicleDataListener();
        switch (clientStateMessage.type) {
            case 1:
                // A value of 0 means stationary, and any other value means moving. A value of 1
                // for type 1 therefore reports isStationary false.
                boolean isStationary = (clientStateMessage.value.getValue() == 0);
                if (vehicleDataListener != null) {
                    vehicleDataListener.onCarStationaryStatusChanged(isStationary);
                }
                break;
            case 2:
                // Any positive value means night mode. For example, 0 or a negative value reports
                // day.
                boolean inNightMode = (clientStateMessage.value.getValue() > 0);
                if (vehicleDataListener != null) {
                    vehicleDataListener.onDayNightModeChanged(inNightMode);
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle a client state packet: " + clientStateMessage);
                break;
        }
    }

    /**
     * Handle a framebuffer update request.
     * @param frameUpdateRequestPacket the update request to process
     */
    private void handleFrameUpdateRequest(FrameUpdateRequestPacket frameUpdateRequestPacket) {
        // Requests are ignored while no delegate is registered. Screen id 0 is always passed,
        // because this protocol drives a single screen.
        if (mEventDelegate != null) {
            if (disableIncrementalUpdate) {
                // disableIncrementalUpdate works as a one-shot flag. It is cleared here, so only
                // the first request after it was set is forced to a full frame, whatever that
                // request's flags say.
                disableIncrementalUpdate = false;
                //send a not incremental update request in order to get a full frame buffer from the client
                mEventDelegate.onFrameRequest(0, false);
            } else {
                //get the update type which is provided by the current packet
                int updateType = frameUpdateRequestPacket.flags;
                //check if a incremental update is requested, every positive value is an incremental update request
                boolean isIncrementalUpdate = false;
                // Flags values greater than zero select an incremental update. For example, flags
                // 2 gives incremental, while 0 or -1 gives a full frame.
                if (updateType > 0) {
                    isIncrementalUpdate = true;
                }
                mEventDelegate.onFrameRequest(0, isIncrementalUpdate);
            }
        }
    }

    /**
     * Handle a phone call
     * @param phoneCallPacket the packet to handle
     */
    private void handlePhoneCallStatusMessage(PhoneCallStatusPacket phoneCallPacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallStatusMessage");
        // The packet's type field is forwarded unchanged as the call status. This handler does not
        // check the delegate for null, unlike handleFrameUpdateRequest.
        mEventDelegate.onPhoneCallStatusChanged(phoneCallPacket.type);
    }

    /**
     * Handle a ping acknowledge. Check if the returned counter is the same as was sent before.
     * @param pingPacket the acknowledge packet to check.
     */
    private void handlePingAck(HudPositioningController pingPacket) {
        int receivedCounter = pingPacket.counter.getValue();
        // The ack is expected to carry the counter value one below the current mPingCounter. For
        // example, with mPingCounter at 8, a received counter of 7 gives diff 0, and a received
        // counter of 5 gives diff 2 and a warning. A mismatch is only logged and does not end the
        // connection.
        int diff = mPingCounter.get() - 1 - receivedCounter;
        if (diff != 0) {
            Logger.logWarning(TAG, LOG_CLASS + "Received ping ack does not conform with sent one! TimeDiff [" + diff + "]");
        }
    }

    /**
     * Handle a position update.
     * @param locationUpdatePacket The packet which contains all necessary data.
     */
    private void handlePositionInformationMessage(SpinnerItem locationUpdatePacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePositionInformationMessage");
        VehicleDataManager vehicleDataListener = mEventDelegate.getVehicleDataListener();
        if (vehicleDataListener != null) {
            // The location value is passed on as read from the packet, with no conversion here.
            vehicleDataListener.onLocationUpdate(locationUpdatePacket.location.getValue());
        }
    }

    /**
     * Handle a config packet for the framebuffer compression.
     * @param frameCompressionPacket the compression packet to check
     */
    private void handleSetFrameCompression(SetFrameCompressionPacket frameCompressionPacket) {
        // The compression request's contents are not read. Every request is answered with the same
        // prebuilt ack, whose type was set to 1 in the static block.
        transmitPacket(COMP_ACK_PCK);
    }

    /**
     * Handle a config packet for the pixelformat of the framebuffer
     * @param pixelFormatPacket the pixelformat packet
     */
    private void handleSetPixelFormat(SetPixelFormatPacket pixelFormatPacket) {
        // As with compression, any requested pixel format is acknowledged with the shared static
        // ack. The frame buffer keeps the pixel format taken from the client data in
        // onRuntimeBegin.
        transmitPacket(PIXEL_FORMAT_ACK_PCK);
    }

    /**
     * Handle a received soft key event
     * @param packet the soft key event to process
     */
    private void handleSoftKeyEvent(WeatherTarget packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleSoftKeyEvent");
        if (mEventDelegate != null) {
            // The raw key type and key id are forwarded. Mapping them to an app key is done later
            // through handleKeyEvent.
            mEventDelegate.onKeyEvent(packet.type, packet.keyId);
        }
    }

    /**
     * Handle a received touch event.
     * @param touchEventPacket the touch event to process
     */
    private void handleTouchEvent(TouchEventPacket touchEventPacket) {
        if (mEventDelegate != null) {
            // The count comes from the packet, and the loop reads that many points from the points
            // array. The scratch arrays sized ten therefore bound how many points can be stored.
            int touchPointsCount = touchEventPacket.touchData.count.getValue();
            for (int i = 0; i < touchPointsCount; i++) {
                TouchPoint singleTouch = touchEventPacket.touchData.points[i];
                mTouchId[i] = singleTouch.id.getValue();
                mTouchX[i] = singleTouch.x.getValue();
                mTouchY[i] = singleTouch.y.getValue();
                //protocol type is like 1 for button_event_down and 2 for button_event_up, MSTouchEvent define type 0 for button_event_down and type 1 for button_event_up
                mTouchType[i] = singleTouch.type - 1;
            }
            // The whole arrays are passed along with touchPointsCount, so the receiver must only
            // read the first count entries. The final 0 is the screen id, the same fixed value
            // used for frame requests.
            mEventDelegate.onTouchEvent(mTouchType, mTouchX, mTouchY, mTouchId, touchPointsCount, 0);
        }
    }

    /**
     * Status and constraints are forwarded to the delegate without any check. The delegate must be
     * set before such a packet arrives.
     */
    private void handleVoiceSessionStatus(VoiceSessionStatusPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSessionStatus VoiceControl status: " + packet.status + " Constraints: " + packet.constraints);
        mEventDelegate.handleVoiceSessionStatus(packet.status, packet.constraints);
    }

    /**
     * The info value and constraints are forwarded unchanged, with the same dependency on a
     * non-null mEventDelegate.
     */
    private void handleVoiceSupportInfo(VoiceSupportInfoPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSupportInfo info: " + packet.info + " Constraints: " + packet.constraints);
        mEventDelegate.handleVoiceSupportInfo(packet.info, packet.constraints);
    }

    @Override
    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    @Override
    public String getEventTypeString(int eventType) {
        // The values 1 and 2 are the raw key event types; the touch path subtracts one from its
        // own types, so these are not interchangeable with touch types. Any other value yields the
        // fallback text.
        String eventTypeString = "";
        switch (eventType) {
            case 1:
                eventTypeString = "pressed";
                break;
            case 2:
                eventTypeString = "released";
                break;
            default:
                eventTypeString = "unknown event type";
                break;
        }
        return eventTypeString;
    }

    @Override
    public Bundle getMySpinClientDataBundle(int screenId) {
        // Starts from the base bundle and only adds client fields when runtime has begun. After
        // onRuntimeEnd sets clientData to null, callers get just the base entries.
        Bundle mySpinClientDataBundle = super.getMySpinClientDataBundle(screenId);
        if (null != clientData) {
            mySpinClientDataBundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
            // The revision key is filled from getProtocolVersionBuild.
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionBuild());
            // The screen-specific fields use the requested screenId, while the frame buffer itself
            // is built from screen 0 only.
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getClientScreen(screenId).getWidth());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getClientScreen(screenId).getHeight());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getClientScreen(screenId).getPhysicalWidth());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getClientScreen(screenId).getPhysicalHeight());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", clientData.getCompressionType());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            mySpinClientDataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            mySpinClientDataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasStartRouteGuidanceCapability());
            mySpinClientDataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", clientData.hasPositionInformationCapability());
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
            mySpinClientDataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }
        return mySpinClientDataBundle;
    }

    @Override
    public int handleKeyEvent(int eventType, int softkey) {
        // A soft key is reported only on its event type 2, described as released by
        // getEventTypeString. Soft keys 1 to 3 then map to themselves, and everything else yields
        // 0. For example, (eventType 1, softkey 2) returns 0, (2, 3) returns 3, and softkey 7 logs
        // a warning and returns 0.
        int returnSoftKey = 0;
        switch (softkey) {
            case 1:
                if (eventType == 2) {
                    returnSoftKey = 1;
                }
                break;
            case 2:
                if (eventType == 2) {
                    returnSoftKey = 2;
                }
                break;
            case 3:
                if (eventType == 2) {
                    returnSoftKey = 3;
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Not provided SoftKey [ " + softkey + " ] received!");
                break;
        }
        return returnSoftKey;
    }

    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallBegins");
        PhoneCallPacket packet = new PhoneCallPacket();
        // The begin and end calls send the same packet type 1 and differ only in the value: 1 here
        // and 0 in handlePhoneCallEnds.
        packet.type = 1;
        packet.value.setValue(1);
        transmitPacket(packet);
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallEnds");
        PhoneCallPacket packet = new PhoneCallPacket();
        packet.type = 1;
        packet.value.setValue(0);
        transmitPacket(packet);
    }

    @Override
    public boolean hasNavigationCapability() {
        // Navigation is disabled for 1.0.x protocol version.
        return false;
    }

    @Override
    public void initiatePhoneCall(String number, String name) {
        Logger.logDebug(TAG, LOG_CLASS + "initiatePhoneCall(" + number + ", " + name + ")");
        // Nothing is sent before runtime begins or after it ends, because clientData is null then.
        // Clients without the capability get a warning instead of the packet.
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                InitiatePhoneCallPacket packet = new InitiatePhoneCallPacket();
                // The number and name are wrapped as sent. Null or empty strings are not checked
                // here.
                packet.number = new FunctionObserver(number);
                packet.name = new FunctionObserver(name);
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void onError(int errorType) {
        // State machine errors are only logged; the connection is not torn down here.
        Logger.logError(TAG, LOG_CLASS + "StateMachine reports an error [" + errorType + "]");
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(TAG, LOG_CLASS + "onInitPhaseBegin");
        // The timeout and the heartbeat start belong to the init phase, so that a client that
        // stops responding during init can be detected. The meaning of message 1 lies in the
        // heartbeat thread.
        setTimeoutDetectorTimeout(2000);
        mHeartBeatThread.sendEmptyMessage(1);
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeEnd");
        //stop all threads and timers
        stopThreads();
        clientData = null;
        onDisconnected(false);
    }

    @Override
    public void sendAppLaunchStatus(String appId, DeepHmiAppStartStatus startStatus) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAppLaunchStatus not supported by 1.0.x protocol");
    }

    @Override
    public void sendBluetoothInformation(String mac) {
        Logger.logInfo(TAG, LOG_CLASS + "sendBluetoothInformation(" + mac + ")");
        BluetoothInformationPacket packet = new BluetoothInformationPacket();
        packet.type = 1;
        packet.value.setValue(mac);
        transmitPacket(packet);
    }

    @Override
    public void sendFrame(int screenId, byte[] imageBuffer, int sizeOfBuffer) {
        if (null != imageBuffer) {
            // The frame buffer is only created in onRuntimeBegin, so this must not be called
            // before runtime starts. The whole array is converted into one packet and queued like
            // any other packet.
            transmitPacket(mFrameBuffer.createFramebufferFromByteArray(imageBuffer));
        } else {
            Logger.logError(TAG, LOG_CLASS + "Attempted bitmap send went wrong due to a null stream.");
        }
    }

    /**
     * The screen, icon, time and OEM data methods from here on exist only to satisfy the base
     * contract. They send nothing under 1.0.x.
     */
    @Override
    public void requestScreen(int screenId, Rect screenArea) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "requestScreen not supported by 1.0.x protocol");
    }

    @Override
    public void releaseScreen(int screenId) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "releaseScreen not supported by 1.0.x protocol");
    }

    @Override
    public void sendIcon(AppIcon appIcon) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendAppIcon not supported by 1.0.x protocol");
    }

    @Override
    public void sendLocalTime() {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendLocalTime not supported by 1.0.x protocol");
    }

    @Override
    public void sendAudioFocusRequest(int stream, int audioFocusRequest, int duration) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logDebug(TAG, LOG_CLASS + "sendAudioFocusRequest not supported by 1.0.x protocol");
    }

    @Override
    public void sendPingPacket() {
        // The same static packet object is sent each time. Its counter is whatever setPingCounter
        // last wrote.
        transmitPacket(PING_PCK);
    }

    @Override
    public void setPingCounter(int pingCounter) {
        // Writes into the shared static ping packet, so the counter must be set before
        // sendPingPacket for the ack check in handlePingAck to line up.
        PING_PCK.counter.setValue(pingCounter);
    }

    @Override
    public void sendOemData(int sourceId, byte[] data) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendOemData not supported by 1.0.x protocol");
    }

    @Override
    public void sendStartStopOemData(boolean start) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendStartStopOemData not supported by 1.0.x protocol");
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> vehicleDataContainers) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendVehicleDataFilter not supported by 1.0.x protocol");
    }

    @Override
    public void setPttAvailability(boolean available) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logDebug(TAG, LOG_CLASS + "setPttAvailability not supported by 1.0.x protocol");
    }

    @Override
    public void sendUtcTime() {
        // Also called automatically at the end of onRuntimeBegin. The time is taken from the base
        // class and sent in a StringKeys packet of type 4 with a BikeStateHolder payload.
        long utcTime = getUtcTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendUtcTime(" + utcTime + ")");
        StringKeys packet = new StringKeys();
        packet.type = 4;
        packet.payload = new BikeStateHolder(utcTime);
        transmitPacket(packet);
    }

    @Override
    public void sendWhitelist(List<AppInformation> appInfoList) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logWarning(TAG, LOG_CLASS + "sendWhitelist not supported by 1.0.x protocol");
    }

    @Override
    public void sendVoiceControlRequest(int state) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlRequest(" + state + ")");
        // Request and resign build the same packet. Only the state value supplied by the caller
        // tells them apart on the wire.
        VoiceControlPacket packet = new VoiceControlPacket();
        packet.state = state;
        transmitPacket(packet);
    }

    @Override
    public void sendVoiceControlResign(int state) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlResign(" + state + ")");
        VoiceControlPacket packet = new VoiceControlPacket();
        packet.state = state;
        transmitPacket(packet);
    }

    /**
     * Like the other unsupported calls, the state is dropped and nothing is transmitted.
     */
    @Override
    public void sendLauncherAppState(int state) {
        // Function is not provided by old mySPIN protocol version.
        Logger.logDebug(TAG, LOG_CLASS + "sendLauncherAppState is not supported by 1.0.x protocol");
    }
}
