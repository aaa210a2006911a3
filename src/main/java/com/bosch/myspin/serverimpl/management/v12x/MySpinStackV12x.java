/*
 * Implements the server side of the 1.2.x protocol, turning decoded packets from the client into
 * calls on the event delegate and building outgoing packets from server requests. Incoming bytes
 * flow from the BufferedReceiver into MySpinStateMachineV12x, which calls back
 * onInitPacketReceived during the init phase and onRuntimePacketReceived after onRuntimeBegin;
 * each packet type number is dispatched to one private handler. Every outgoing packet goes through
 * transmitPacket, which serializes and writes it on transmitHandler's thread. clientData and
 * mFrameBuffer exist only between onRuntimeBegin and onRuntimeEnd, so capability checks and frame
 * sending depend on that order.
 */
package com.bosch.myspin.serverimpl.management.v12x;

import Y7.AppIconPacket;
import Y7.AppInformationEntry;
import Y7.AppInformationList;
import Y7.AppLaunchStatusPacket;
import Y7.AppStartRequestPacket;
import Y7.AudioFocusRequestPacket;
import Y7.AudioTypeResponsePacket;
import Y7.BlockModePacket;
import Y7.ByteField;
import Y7.CategoriesPacket;
import Y7.ClientAudioPacket;
import Y7.ClientSettingsPacket;
import Y7.ClientStatePacket;
import Y7.CoordinatesData;
import Y7.CustomDataPacket;
import Y7.DecimalValue;
import Y7.FrameSizeAckPacket;
import Y7.FrameUpdateRequestPacket;
import Y7.IconRequestPacket;
import Y7.InformationPacket;
import Y7.InitiatePhoneCallPacket;
import Y7.IntField;
import Y7.KeyCodeField;
import Y7.KeyValueEntry;
import Y7.KeyValueMap;
import Y7.LongField;
import Y7.NavigateToPacket;
import Y7.OverrideCompressionAckPacket;
import Y7.OverrideCompressionPacket;
import Y7.Packet;
import Y7.PacketInputStream;
import Y7.PacketOutputStream;
import Y7.PhoneCallStatusPacket;
import Y7.PingAckPacket;
import Y7.PingPacket;
import Y7.PixelFormatAckPacket;
import Y7.PlacemarkData;
import Y7.PositionInformationPacket;
import Y7.SetPixelFormatPacket;
import Y7.SizeField;
import Y7.SoftKeyEventPacket;
import Y7.StatePacket;
import Y7.StringField;
import Y7.TimestampField;
import Y7.TouchEventPacket;
import Y7.TouchPoint;
import Y7.VehicleDataFilterPacket;
import Y7.VehicleDataPacket;
import Y7.VoiceControlPacket;
import Y7.VoiceSessionStatusPacket;
import Y7.VoiceSupportInfoPacket;
import Y7.WhitelistPacket;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionListener;
import com.bosch.myspin.serverimpl.management.common.AppTransitionHandlerBase;
import com.bosch.myspin.serverimpl.management.common.BufferedReceiver;
import com.bosch.myspin.serverimpl.management.common.ClientDataBase;
import com.bosch.myspin.serverimpl.management.common.ClientScreen;
import com.bosch.myspin.serverimpl.management.common.MySpinStackBase;
import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.Placemark;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serverimpl.management.handshake.MySpinHandshakeStack;
import com.bosch.myspin.serverimpl.service.deephmi.AppIcon;
import com.bosch.myspin.serverimpl.service.deephmi.AppInformation;
import com.bosch.myspin.serverimpl.service.deephmi.DeepHmiAppStartStatus;
import com.bosch.myspin.serverimpl.service.deephmi.DirectAppStartRequest;
import com.bosch.myspin.serverimpl.service.deephmi.IconRequestData;
import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartOptions;
import com.bosch.myspin.serverimpl.service.vehicledata.VehicleDataManager;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.compression.BitmapCompressor;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to handle incoming packets from client according to mySPIN protocol and to send according packets to client.
 */
public class MySpinStackV12x extends MySpinStackBase<ClientDataV12x> implements MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV12x> {

    private static final String LOG_CLASS = "MySpinStackV12x/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * The three static packets are shared by every instance and are sent again and again instead
     * of being rebuilt per call.
     */
    private static final PixelFormatAckPacket PIXEL_FORMAT_ACK_PCK = new PixelFormatAckPacket();
    private static final FrameSizeAckPacket FRAME_SIZE_ACK_PCK = new FrameSizeAckPacket();
    private final PingPacket PING_PCK = new PingPacket();

    /**
     * Static constructor.
     */
    static {
        // Both acknowledgements are fixed to status 1 once here, so every later pixel format or
        // frame size acknowledgement carries that status.
        PIXEL_FORMAT_ACK_PCK.status = 1;
        FRAME_SIZE_ACK_PCK.status = 1;
    }

    /**
     * Stays null until onRuntimeBegin builds it from the client data, so sendFrame needs the
     * runtime phase to have begun.
     */
    private AndroidFrameBufferV12x mFrameBuffer; /* creates frame buffer packets from image data */

    /**
     * Touch buffers reused for every touch packet; their length of 10 caps how many points one
     * packet can deliver, and slots beyond the current count keep values from earlier packets.
     */
    private final int[] mTouchId = new int[10];
    private final int[] mTouchX = new int[10];
    private final int[] mTouchY = new int[10];
    private final int[] mTouchType = new int[10];

    /** The language of the client. */
    private String requestedLanguage;

    /**
     * Constructor of the mySPIN stack. Creates the state machine and pipes the data of the given receiver into it.
     * Packets for the 1.2.x mySPIN protocol version will be parsed and handled.
     *
     * @param dataTransmitter           {@link MySpinHandshakeStack.ProtocolHandler} Protocol handler of the connection.
     * @param protocolVersion           The {@link ProtocolVersion} used in the connection, must be a 1.2.x version.
     * @param bufferedReceiver          Receiver to pipe incoming data from the handshake stack through.
     */
    public MySpinStackV12x(final MySpinHandshakeStack.ProtocolHandler dataTransmitter, final ProtocolVersion protocolVersion, BufferedReceiver bufferedReceiver) {
        // The base class is built before the version check, so a rejected version still runs the
        // super constructor before the exception is thrown.
        super(dataTransmitter, protocolVersion);
        // getAsInt appears to pack the version into one integer, and only 120 to 129 is accepted:
        // a value of 125 passes while 130 or a null version throws IllegalArgumentException.
        if (protocolVersion == null || protocolVersion.getAsInt() < 120 || protocolVersion.getAsInt() >= 130) {
            throw new IllegalArgumentException("This stack supports only 1.2.x protocol version!");
        }
        requestedLanguage = null;
        try {
            // The state machine gets this stack as its event sink, which is how the
            // onInitPacketReceived, onRuntimeBegin and onRuntimePacketReceived callbacks reach
            // this class.
            mStateMachine = new MySpinStateMachineV12x(this);
            // State packets produced by the transition handler are routed through transmitPacket,
            // so they share the same serialization and handler thread as every other outgoing
            // packet.
            AppTransitionHandlerBase.AppTransitionSender sender = new AppTransitionHandlerBase.AppTransitionSender<StatePacket>() {

                @Override
                public void sendAppTransitionPacket(StatePacket packet) {
                    transmitPacket(packet);
                }};
            mAppTransitionHandler = new AppTransitionHandlerV12x(sender);

            mBufferedReceiver = bufferedReceiver;
            // Initialization wires incoming data into the state machine as packet handler together
            // with the timeout detector, so received packets reset the timeout as they pass
            // through.
            mBufferedReceiver.initialize( (PacketHandler) mStateMachine, mTimeoutDetector );
        } catch (MySpinException e) {
            Logger.logError(TAG, LOG_CLASS + "Can't construct MySpinStackV12x", e);
            throw new IllegalStateException("Can't construct MySpinStackV12x", e);
        }
        // Called outside the try block; a MySpinException caught above is rethrown, so it is not reached then.
        mAppTransitionHandler.setTransitionNotifier(this);
    }

    /**
     * Returns the listener held by the base class as it is, without building one.
     */
    @Override
    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    /**
     * Method handling communication protocol packets of init phase.
     * @param packet Packet to be handled.
     */
    @Override
    public void onInitPacketReceived(Packet packet) {
        // Only types 69 (client settings) and 61 (voice support info) are acted on before runtime;
        // anything else is logged, and a failing handler or a failing cast is caught and logged so
        // one bad packet never stops the receiving path.
        try {
            switch (packet.GetPacketHeader().type) {
                case 69:
                    handleInitClientSettingsMessage((ClientSettingsPacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG, LOG_CLASS + "onInitPacketReceived" +
                            "Unhandled packet with type [" + packet.GetPacketHeader().type + "] received");
                    break;
            }
        } catch (Exception e) {
            Logger.logError(TAG, LOG_CLASS + "Exception occurred on init packet handling! [" + packet.GetPacketHeader().type + "] received: ", e);
        }
    }

    @Override
    public void onRuntimeBegin(ClientDataV12x newClientData) {
        // clientData is assigned before the frame buffer is created because AndroidFrameBufferV12x
        // is built from it; the delegate is told only after both exist.
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeBegin - ClientData [" + newClientData + "]");
        checkForSpecialVersion(newClientData);
        clientData = newClientData;
        mFrameBuffer = new AndroidFrameBufferV12x(clientData);
        if (mEventDelegate != null) {
            mEventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "onRuntimeBegin: No eventDelegate registered!");
        }
        // UTC time and then local time are pushed to the client right after the runtime phase
        // begins.
        sendUtcTime();
        sendLocalTime();
    }

    private static void checkForSpecialVersion(ClientDataV12x clientData) {}

    /**
     * Method handling communication protocol packets of runtime phase.
     * @param packet Packet to be handled.
     */
    @Override
    public void onRuntimePacketReceived(Packet packet) {
        // Each type number selects a cast and a handler; a packet whose class does not match its
        // type number throws ClassCastException, which the catch below only logs, so the state
        // machine keeps running.
        try {
            switch (packet.GetPacketHeader().type) {
                case 129:
                    handlePingAck((PingAckPacket) packet);
                    break;
                case 21:
                    handleSetPixelFormat((SetPixelFormatPacket) packet);
                    break;
                case 25:
                    handleFrameUpdateRequest((FrameUpdateRequestPacket) packet);
                    break;
                case 23:
                    handleOverrideCompression((OverrideCompressionPacket) packet);
                    break;
                case 33:
                    handleTouchEvent((TouchEventPacket) packet);
                    break;
                case 31:
                    handleSoftKeyEvent((SoftKeyEventPacket) packet);
                    break;
                case 35:
                    handleClientStateMessage((ClientStatePacket) packet);
                    break;
                case 37:
                    handlePositionInformationMessage((PositionInformationPacket) packet);
                    break;
                case 39:
                    handleBlockModeMessage((BlockModePacket) packet);
                    break;
                // Type 69 goes to a different handler here than in the init phase: during runtime
                // a settings packet also asks the delegate for the whitelist.
                case 69:
                    handleRuntimeClientSettingsMessage((ClientSettingsPacket) packet);
                    break;
                case 51:
                    handlePhoneCallStatusMessage((PhoneCallStatusPacket) packet);
                    break;
                case 55:
                    handleVehicleData((VehicleDataPacket) packet);
                    break;
                case 67:
                    handleClientCustomMessage((CustomDataPacket) packet);
                    break;
                case 59:
                    handleClientAudioMessage((ClientAudioPacket) packet);
                    break;
                case 65:
                    handleAudioTypeResponse((AudioTypeResponsePacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                case 63:
                    handleVoiceSessionStatus((VoiceSessionStatusPacket) packet);
                    break;
                case 71:
                    handleIconRequestMessage((IconRequestPacket) packet);
                    break;
                case 73:
                    handleAppStartRequest((AppStartRequestPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG, LOG_CLASS +
                            "Unhandled packet with type [" + packet.GetPacketHeader().type + "] received");
                    break;
            }
        } catch (Exception e) {
            Logger.logError(TAG, LOG_CLASS + "Exception occurred on packet handling! [" + packet.GetPacketHeader().type
                + "] received: ", e);
        }

    }

    /**
     * Packets are serialized on transmitHandler's thread rather than the caller's; if no handler
     * is set the packet is dropped without notice.
     */
    @Override
    public void transmitPacket(final Packet packet) {
        if (transmitHandler != null) {
            transmitHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null packet or a missing transmitter is skipped; exactly SizeOf()
                        // bytes starting at offset 0 of the serialized array are written.
                        if (mDataTransmitter != null && packet != null) {
                            mDataTransmitter.transmitBytes(Packet.WritePacketToBytes(packet), 0, packet.SizeOf());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(getLogComponent(), LOG_CLASS + "failed to transmit a packet ", e);
                        // Any write failure is treated as a lost connection and triggers
                        // onDisconnected(false).
                        onDisconnected(false);
                    }
                }
            });
        }
    }

    /**
     * Maps 1 to "pressed" and 2 to "released"; every other value yields "unknown event type".
     */
    @Override
    public String getEventTypeString(int eventType) {
        String eventTypeString;
        switch (eventType) {
            case 1: eventTypeString = "pressed"; break;
            case 2: eventTypeString = "released"; break;
            default:
                eventTypeString = "unknown event type";
                break;
        }
        return eventTypeString;
    }

    /**
     * Copies each allowed key into an int array in list order and sets count to the list size, so
     * an empty filter sends a packet with count 0 and no keys; keys are narrowed to int by the
     * cast.
     */
    private void sendVehicleDataFilterInternal(ArrayList<VehicleDataContainer> filter) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVehicleDataFilterInternal" + VehicleDataManager.keysToString(filter));
        VehicleDataFilterPacket p = new VehicleDataFilterPacket();
        int size = filter.size();
        int[] array = new int[size];
        for (int j = 0; j < size; j++) {
            array[j] = (int) filter.get(j).getAllowedKey();
        }
        p.allowedKeys = array;
        p.count.setValue(size);
        transmitPacket(p);
    }

    static Logger.LogComponent getLogComponent() {
        return TAG;
    }

    /**
     * Writes into this stack's ping packet, so the value set here is what the next sendPingPacket
     * carries.
     */
    @Override
    public void setPingCounter(int value) {
        PING_PCK.counter.setValue(value);
    }

    /**
     * The size field is fixed to 0 and the request id is carried as given; the client's answer
     * comes back as a client audio packet with the same id, handled by handleClientAudioMessage.
     */
    @Override
    public void sendAudioFocusRequest(int requestID, int audioType, int focusType) {
        Logger.logDebug(TAG, LOG_CLASS + "sendAudioFocusRequest: requestId: " + requestID);
        AudioFocusRequestPacket packet = new AudioFocusRequestPacket();
        packet.audioType = audioType;
        packet.focusType = focusType;
        packet.size = new SizeField(0);
        packet.requestId = new IntField(requestID);
        transmitPacket(packet);
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter) {
        sendVehicleDataFilterInternal(filter);
    }

    /**
     * Sends this stack's PING_PCK with whatever counter setPingCounter stored last.
     */
    @Override
    public void sendPingPacket() {
        transmitPacket(PING_PCK);
    }

    /**
     * Threads are stopped and clientData cleared before disconnect handling, so capability-gated
     * calls such as initiateNavigation become no-ops from here on.
     */
    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeEnd");
        stopThreads();
        clientData = null;
        onDisconnected(false);
    }

    /**
     * A state packet with state 1 reports the phone call; value 1 means it began, while
     * handlePhoneCallEnds sends the same state with value 0.
     */
    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallBegins");
        StatePacket statePacket = new StatePacket();
        statePacket.state = 1;
        statePacket.value.setValue(1);
        transmitPacket(statePacket);
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallEnds");
        StatePacket statePacket = new StatePacket();
        statePacket.state = 1;
        statePacket.value.setValue(0);
        transmitPacket(statePacket);
    }

    @Override
    public void sendLauncherAppState(int state) {
        Logger.logDebug(TAG, LOG_CLASS + "sendLauncherAppState " + state);
        StatePacket statePacket = new StatePacket();
        // Unlike the other state packets, the value field is replaced with a new ByteField holding
        // the given state instead of being set in place.
        statePacket.state = 4;
        statePacket.value = new ByteField(state);
        transmitPacket(statePacket);
    }

    @Override
    public void setPttAvailability(boolean isAvailable) {
        Logger.logDebug(TAG, LOG_CLASS + "setPttAvailability(" + isAvailable + ")");
        StatePacket statePacket = new StatePacket();
        // State 5 carries availability as 1 for true and 0 for false.
        statePacket.state = 5;
        statePacket.value.setValue(isAvailable ? 1 : 0);
        transmitPacket(statePacket);
    }

    /**
     * Not part of the 1.2.x protocol; the call only logs a warning and sends nothing.
     */
    @Override
    public void sendStartStopOemData(boolean isStart) {
        Logger.logWarning(TAG, LOG_CLASS + "sendStartStopOemData not supported by 1.2.x protocol");
    }

    /**
     * disableIncrementalUpdate acts as a one-shot flag: the first request after it was set is
     * forced to a full frame and the flag is cleared, later requests follow the packet's
     * incremental byte, where any value above 0 means incremental. Screen id is always 0.
     */
    private void handleFrameUpdateRequest(FrameUpdateRequestPacket packet) {
        if (mEventDelegate != null) {
            if (disableIncrementalUpdate) {
                disableIncrementalUpdate = false;
                mEventDelegate.onFrameRequest(0, false);
            } else {
                mEventDelegate.onFrameRequest(0, packet.incremental > 0);
            }
        }
    }

    @Override
    public void sendFrame(int id, byte[] imageData, int frameFlags) {
        if (imageData != null) {
            // The frame buffer wraps the raw image data and flags into one packet; a null image is
            // only logged and nothing is sent.
            Packet frameBuffer = mFrameBuffer.createFramebufferFromByteArray(imageData, frameFlags);
            transmitPacket(frameBuffer);
        } else {
            Logger.logError(TAG, LOG_CLASS + "Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void initiateNavigation(double latitude, double longitude, String destinationName) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + latitude + ", " + longitude + ", " + destinationName + ")");
        // Nothing happens while clientData is null, meaning outside the runtime phase, and a
        // client without the navigation capability gets only a warning.
        if (clientData != null) {
            if (clientData.hasNavigationCapability()) {
                // Each coordinate is converted into the protocol's DecimalValue form of exponent
                // and mantissa before being placed in the packet.
                DecimalValue latitudeDecimal = PacketUtilV12x.convertToDecimal(latitude);
                DecimalValue longitudeDecimal = PacketUtilV12x.convertToDecimal(longitude);
                final NavigateToPacket packet = new NavigateToPacket();
                // destinationName is optional; when null the packet keeps its default field.
                if (destinationName != null) {
                    packet.destinationName = new StringField(destinationName);
                }
                // navigate to coordinates only
                packet.type = 1;
                packet.coordinates = new CoordinatesData();
                packet.coordinates.latitude = latitudeDecimal;
                packet.coordinates.longitude = longitudeDecimal;

                packet.placemark = new PlacemarkData();

                // Every placemark field is set to an empty string rather than left unset for a
                // coordinate-only request.
                packet.placemark.country = new StringField("");
                packet.placemark.region = new StringField("");
                packet.placemark.city = new StringField("");
                packet.placemark.zipCode = new StringField("");
                packet.placemark.streetName = new StringField("");
                packet.placemark.crossStreetName = new StringField("");
                packet.placemark.houseNumber = new StringField("");
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    /**
     * Same gating as the coordinate variant; here type 2 is used, the placemark is copied field by
     * field and the coordinates are zeroed.
     */
    @Override
    public void initiateNavigation(Placemark placemark, String destinationName) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + placemark + ", " + destinationName + ")");
        if (clientData != null) {
            if (clientData.hasNavigationCapability()) {
                final NavigateToPacket packet = new NavigateToPacket();
                if (destinationName != null) {
                    packet.destinationName = new StringField(destinationName);
                }
                // navigate to address only
                packet.type = 2;
                packet.coordinates = new CoordinatesData();
                // Both coordinates are filled with exponent 0 and mantissa 0, so a zero value is
                // sent instead of leaving the fields unset.
                packet.coordinates.longitude = new DecimalValue();
                packet.coordinates.longitude.exponent = new KeyCodeField(0);
                packet.coordinates.longitude.mantissa = new LongField(0L);
                packet.coordinates.latitude = new DecimalValue();
                packet.coordinates.latitude.exponent = new KeyCodeField(0);
                packet.coordinates.latitude.mantissa = new LongField(0L);

                packet.placemark = new PlacemarkData();
                // placemark is dereferenced without a null check, so a null placemark throws
                // NullPointerException while the client has the navigation capability.
                packet.placemark.country = new StringField(placemark.getCountry());
                packet.placemark.region = new StringField(placemark.getRegion());
                packet.placemark.city = new StringField(placemark.getCity());
                packet.placemark.zipCode = new StringField(placemark.getZipCode());
                packet.placemark.streetName = new StringField(placemark.getStreetname());
                packet.placemark.crossStreetName = new StringField(placemark.getCrossStreetname());
                packet.placemark.houseNumber = new StringField(placemark.getHouseNumber());
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void initiatePhoneCall(String phoneNumber, String contactName) {
        Logger.logDebug(TAG, LOG_CLASS + "initiatePhoneCall(" + phoneNumber + ", " + contactName + ")");
        // Like navigation, this needs a runtime clientData and the phone call capability;
        // otherwise nothing is sent.
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                InitiatePhoneCallPacket packet = new InitiatePhoneCallPacket();
                packet.phoneNumber = new StringField(phoneNumber);
                packet.contactName = new StringField(contactName);
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    /**
     * Screen handling is absent from the 1.2.x protocol, so both releaseScreen and requestScreen
     * only log a warning.
     */
    @Override
    public void releaseScreen(int id) {
        Logger.logWarning(TAG, LOG_CLASS + "releaseScreen not supported by 1.2.x protocol");
    }

    @Override
    public void requestScreen(int id, Rect rect) {
        Logger.logWarning(TAG, LOG_CLASS + "requestScreen not supported by 1.2.x protocol");
    }

    /**
     * The status enum is reduced to its numeric status code for the packet.
     */
    @Override
    public void sendAppLaunchStatus(String appId, DeepHmiAppStartStatus status) {
        Logger.logDebug(TAG, LOG_CLASS + "sendAppLaunchStatus for the app: " + appId + " with the status: " + status);
        AppLaunchStatusPacket packet = new AppLaunchStatusPacket();
        packet.appId = new StringField(appId);
        packet.status = status.getStatusCode();
        transmitPacket(packet);
    }


    @Override
    public int handleKeyEvent(int eventType, int keyCode) {
        // Soft key codes 1 to 3 map to the same number, but only on event type 2; for example
        // keyCode 2 with eventType 1 returns 0, with eventType 2 it returns 2. Unknown key codes
        // log a warning and return 0.
        int softKey = 0;
        // soft keys are only reported on release (event type 2)
        switch (keyCode) {
            case 1:
                if (eventType == 2) {
                    softKey = 1;
                }
                break;
            case 2:
                if (eventType == 2) {
                    softKey = 2;
                }
                break;
            case 3:
                if (eventType == 2) {
                    softKey = 3;
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Not provided SoftKey [ " + keyCode + " ] received!");
                break;
        }
        return softKey;
    }

    /**
     * The time value is serialized as a LongField into an in-memory stream, and the resulting
     * bytes become the information payload with size set from their real length; UTC time uses
     * header type 4, local time type 6, both category 2.
     */
    @Override
    public void sendUtcTime() {
        long timeValue = getUtcTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendUtcTime(" + timeValue + ")");
        InformationPacket packet = new InformationPacket();
        packet.category = 2;
        packet.header.type = 4;
        LongField longFieldValue = new LongField(timeValue);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PacketOutputStream stream = new PacketOutputStream(arrayOutputStream);
        // If writing fails, data keeps this zero-filled array sized by getSize(), and the packet
        // is still sent with that length.
        packet.data = new byte[longFieldValue.getSize()];
        try {
            longFieldValue.writeTo(stream);
            packet.data = arrayOutputStream.toByteArray();
            arrayOutputStream.close();
            stream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTime information packet", e);
        }
        packet.size = new SizeField(packet.data.length);
        transmitPacket(packet);
    }

    @Override
    public void sendLocalTime() {
        // Same serialization path as sendUtcTime, differing only in the time source and header
        // type 6.
        long timeValue = getLocalTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendLocalTime(" + timeValue + ")");
        InformationPacket packet = new InformationPacket();
        packet.category = 2;
        packet.header.type = 6;
        LongField longFieldValue = new LongField(timeValue);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PacketOutputStream stream = new PacketOutputStream(arrayOutputStream);
        packet.data = new byte[longFieldValue.getSize()];
        try {
            longFieldValue.writeTo(stream);
            packet.data = arrayOutputStream.toByteArray();
            arrayOutputStream.close();
            stream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTimeLocal information packet", e);
        }
        packet.size = new SizeField(packet.data.length);
        transmitPacket(packet);
    }

    /**
     * mode is taken directly from requestFlag; sendVoiceControlResign builds the identical packet.
     */
    @Override
    public void sendVoiceControlRequest(int requestFlag) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlRequest(" + requestFlag + ")");
        VoiceControlPacket packet = new VoiceControlPacket();
        packet.mode = requestFlag;
        transmitPacket(packet);
    }

    @Override
    public void sendVoiceControlResign(int requestFlag) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlResign(" + requestFlag + ")");
        VoiceControlPacket packet = new VoiceControlPacket();
        packet.mode = requestFlag;
        transmitPacket(packet);
    }

    /**
     * OEM data is outside the 1.2.x protocol; the call only logs.
     */
    @Override
    public void sendOemData(int oemId, byte[] data) {
        Logger.logWarning(TAG, LOG_CLASS + "sendOemData not supported by 1.2.x protocol");
    }

    @Override
    public void sendWhitelist(List<AppInformation> appInfos) {
        Logger.logDebug(TAG, LOG_CLASS + "onWhitelistRequest");
        AppInformationList infoList = new AppInformationList();
        int count = appInfos.size();
        infoList.count = new IntField(count);
        infoList.entries = new AppInformationEntry[count];
        for (int i = 0; i < count; i++) {
            AppInformation appInfo = appInfos.get(i);
            AppInformationEntry entry = new AppInformationEntry();
            entry.identifierUrl = new StringField(appInfo.getIdentifierURL());
            entry.name = new StringField(appInfo.getName());
            entry.manufacturer = new StringField(appInfo.getManufacturer());
            entry.description = new StringField(appInfo.getDescription());
            entry.uniqueIconId = new IntField(appInfo.getUniqueIconID());
            entry.installationStatus = appInfo.getInstallationStatus();
            entry.ableToLaunchApps = appInfo.isAbleToLaunchApps();
            // The language string is encoded with the platform default charset by getBytes().
            entry.language = appInfo.getLanguage().getBytes();
            CategoriesPacket categoriesPacket = new CategoriesPacket();
            categoriesPacket.categories = appInfo.getCategoriesArray();
            // The category count is written as a ByteField from the array length, so the count and
            // the categories always come from the same array.
            categoriesPacket.count = new ByteField(appInfo.getCategoriesArray().length);
            entry.categories = categoriesPacket;
            infoList.entries[i] = entry;
        }
        WhitelistPacket packet = new WhitelistPacket();
        packet.appInfoList = infoList;
        transmitPacket(packet);
    }

    /**
     * Copies the icon's data, length, compression, identifier and id into the packet without
     * checks; dataLength comes from the icon rather than from the data array.
     */
    @Override
    public void sendIcon(AppIcon icon) {
        Logger.logDebug(TAG, LOG_CLASS + "sendAppIcon");
        AppIconPacket packet = new AppIconPacket();
        packet.data = icon.getData();
        packet.dataLength = new IntField(icon.getDataLength());
        packet.compression = icon.getIconCompression();
        packet.identifierUrl = new StringField(icon.getIdentifierURL());
        packet.uniqueIconId = new IntField(icon.getUniqueIconID());
        transmitPacket(packet);
    }

    @Override
    public void sendBluetoothInformation(String address) {
        Logger.logInfo(TAG, LOG_CLASS + "sendBluetoothInformation(" + address + ")");
        // Category 1 with header type 1 carries the address; it is serialized as a StringField
        // using the same stream pattern as the time packets.
        InformationPacket packet = new InformationPacket();
        packet.category = 1;
        packet.header.type = 1;
        StringField stringFieldValue = new StringField(address);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PacketOutputStream stream = new PacketOutputStream(arrayOutputStream);
        packet.data = new byte[stringFieldValue.getSize()];
        try {
            stringFieldValue.writeTo(stream);
            packet.data = arrayOutputStream.toByteArray();
            arrayOutputStream.close();
            stream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating bluetooth information packet", e);
        }
        packet.size = new SizeField(packet.data.length);
        transmitPacket(packet);
    }

    /**
     * Returns false while no runtime clientData is present.
     */
    @Override
    public boolean hasNavigationCapability() {
        return (clientData != null && clientData.hasNavigationCapability());
    }

    /**
     * State machine errors are only logged; no recovery or disconnect is started here.
     */
    @Override
    public void onError(int errorCode) {
        Logger.logError(TAG, LOG_CLASS + "StateMachine reports an error [" + errorCode + "]");
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(TAG, LOG_CLASS + "onInitPhaseBegin");
        // The timeout detector is armed with 2000 for the init phase before the heartbeat starts.
        setTimeoutDetectorTimeout(2000);

        // start to send heart beat
        mHeartBeatThread.sendEmptyMessage(1);
    }

    @Override
    public Bundle getMySpinClientDataBundle(int screenId) {
        // Starts from the base bundle and adds client keys only when clientData exists; otherwise
        // the base bundle is returned unchanged.
        Bundle clientBundle = super.getMySpinClientDataBundle(screenId);
        if (clientData != null) {
            clientBundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionBuild());
            // Screen size and physical size are read from the screen selected by screenId, which
            // must be one clientData knows.
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getClientScreen(screenId).getWidth());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getClientScreen(screenId).getHeight());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getClientScreen(screenId).getPhysicalWidth());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getClientScreen(screenId).getPhysicalHeight());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", clientData.getOverrideCompressionType());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", clientData.getSupportedCompression());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasNavigationCapability());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", clientData.hasPositionInformationCapability());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY", clientData.hasAudioHandlingCapability());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", clientData.getFocusControlCapability());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL", clientData.requiresFocusControl());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER", clientData.isTwoWheeler());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_OTHER_VEHICLE", clientData.isOtherVehicle());
            clientBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PTT_CAPABILITY", clientData.hasPushToTalkCapability());
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
            clientBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }
        return clientBundle;
    }

    /*******************************************************************************************************************
     * Handlers
     ******************************************************************************************************************/

    /**
     * Handle audio focus request response from client.
     *
     * @param statusPacket see {@link ClientAudioPacket}
     */
    private void handleClientAudioMessage(ClientAudioPacket statusPacket) {
        //  Audio Focus Request response from client
        int requestID = statusPacket.requestId.getValue();
        // Status and result numbers are converted into enums before being handed to the delegate
        // together with the request id from the matching audio focus request.
        AudioStatus status = AudioStatus.valueOf(statusPacket.status);
        AudioRequestResult result = AudioRequestResult.valueOf(statusPacket.result);
        Logger.logDebug(TAG, LOG_CLASS + "onResponseFromIVI(" + requestID + ", " + status + ", " + result + ")");
        // mEventDelegate is used without a null check here.
        mEventDelegate.handleClientAudioMessage(requestID, status, result);
    }

    /**
     * Handle custom message from client.
     *
     * @param statusPacket see {@link CustomDataPacket}
     */
    private void handleClientCustomMessage(CustomDataPacket statusPacket) {
        // Only event types 1 (String) and 5 (Key) lead to handling; types 2, 3 and 4 and unknown
        // values are only logged.
        switch (statusPacket.eventType) {
            case 1:
                // handle message with type String
                handleClientCustomDataStringType(statusPacket);
                break;
            case 2:
                // handle message with type Int
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage/Unhandled CustomDataEvent.Int " + statusPacket.eventType);
                break;
            case 3:
                // handle message with type Raw
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage/Unhandled CustomDataEvent.Raw " + statusPacket.eventType);
                break;
            case 4:
                // handle message with type CAN
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage/Unhandled CustomDataEvent.Can " + statusPacket.eventType);
                break;
            case 5:
                // handle message with type Key
                handleClientCustomDataKeyType(statusPacket);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage/Unhandled CustomDataEvent" + statusPacket.eventType);
                break;
        }
    }

    /**
     * Handle custom message of type Key.
     *
     * @param statusPacket see {@link CustomDataPacket}
     */
    private void handleClientCustomDataKeyType(CustomDataPacket statusPacket) {
        // The payload is read as a key code followed by a timestamp; the key action itself comes
        // from the packet's key field, not from the payload.
        KeyCodeField keyCodeField = new KeyCodeField();
        TimestampField timestampField = new TimestampField();
        boolean timestampSupported = false;

        try (InputStream inputStream = new ByteArrayInputStream(statusPacket.data)) {
            try (PacketInputStream packetStream = new PacketInputStream(inputStream)) {
                keyCodeField.readFrom(packetStream);
                timestampField.readFrom(packetStream);
                // Set only after both reads return, so an IOException during either read leaves it
                // false and the event is forwarded without a timestamp.
                timestampSupported = true;
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "handleClientCustomDataKeyType: Exception while reading from stream", e);
        }
        // key codes 12 to 33 are focus control keys, 1 is the push to talk key
        if (keyCodeField.keyCode >= 12 && keyCodeField.keyCode <= 33) {
            // For example key code 30 with key action 3 goes to handleFocusControlEvent, key code
            // 1 with action 4 starts push to talk, and key code 5 is only logged.
            handleFocusControlEvent(keyCodeField, statusPacket.key.code, timestampSupported, timestampField);
        } else if (keyCodeField.keyCode == 1) {
            handlePushToTalk(statusPacket.key.code);
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomDataKeyType: Unhandled ClientCustomData packet with ClientCustomDataKeyCode: " + keyCodeField.keyCode);
        }
    }

    /**
     * Handle custom message of type String.
     *
     * @param statusPacket see {@link CustomDataPacket}
     */
    private void handleClientCustomDataStringType(CustomDataPacket statusPacket) {
        // The payload is read as one StringField; if reading fails the field keeps its default
        // value and that is what gets stored.
        StringField stringField = new StringField();

        try (InputStream inputStream = new ByteArrayInputStream(statusPacket.data)) {
            try (PacketInputStream packetStream = new PacketInputStream(inputStream)) {
                stringField.readFrom(packetStream);
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "handleClientCustomDataStringType: Couldn't read byte array to string!", e);
        }

        String myStringValue = stringField.getValue();
        // The packet key code selects which IVI info entry the string fills; key 1 is a Bluetooth
        // request and returns early, so it never triggers publishIviInfo.
        switch (statusPacket.key.code) {
            case 1:
                mEventDelegate.onBluetoothInfoRequest(myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, BTMACAddress: " + myStringValue);
                return;
            case 2:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, MainMicroVersion: " + myStringValue);
                break;
            case 3:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, SubMicroVersion: " + myStringValue);
                break;
            case 4:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, CanSignalVersion: " + myStringValue);
                break;
            case 5:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, InfotainmentName: " + myStringValue);
                break;
            case 6:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", myStringValue);
                // For key 6 the bundle gets the parsed string, while the logged value is rebuilt
                // from the raw payload bytes and cut to size.value characters.
                myStringValue = new String(statusPacket.data);
                myStringValue = myStringValue.substring(0, (int) Math.min(statusPacket.size.value, myStringValue.length()));
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, IVIFirmwareVersionE: " + myStringValue);
                break;
            case 7:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", myStringValue);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, IVIFirmwareVersionF: " + myStringValue);
                break;
            default:
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, Unknown custom message: " + myStringValue);
                break;
        }
        // Runs for keys 2 to 7 and for unknown keys, so the IVI info is republished even when the
        // bundle did not change.
        publishIviInfo();
    }

    /**
     * The soft key number and action from the packet go to the delegate unchanged.
     */
    private void handleSoftKeyEvent(SoftKeyEventPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleSoftKeyEvent");
        if (mEventDelegate != null) {
            // we can simply forward the number of the soft key as soft key identifier
            mEventDelegate.onKeyEvent(packet.keyCode, packet.action);
        }
    }

    /**
     * Handle a focus control key event.
     *
     * @param event the key code field read from the custom data packet
     * @param keyCode the key action of the custom data packet (press, release, long press, click or abort)
     * @param withTimestamp whether the IVI provided a timestamp
     * @param timestamp the timestamp read from the custom data packet
     */
    private void handleFocusControlEvent(KeyCodeField event, short keyCode, boolean withTimestamp, TimestampField timestamp) {
        // The key action is first mapped to an action code: 1 to 0, 2 to 1, 3 to 1010, 4 to 1011
        // and 6 to 2000; any other value becomes -1 and is still forwarded.
        int action;
        switch (keyCode) {
            case 1:
                action = 0;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Press");
                break;
            case 2:
                action = 1;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Release");
                break;
            case 6:
                action = 2000;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Abort");
                break;
            case 4:
                action = 1011;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Click");
                break;
            case 3:
                action = 1010;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: LongPress");
                break;
            default:
                action = -1;
                Logger.logWarning(TAG, LOG_CLASS + "handleFocusControlEvent: Unhandled action: " + keyCode);
                break;
        }

        // clientData is dereferenced directly, so this needs the runtime phase.
        boolean hasFourWayFocusControlSupport = clientData.hasFourWayFocusControlSupport();
        int androidKeyCode;
        // Ok and Back map to the Android ENTER and BACK codes, knob ticks map to 1001 and 1000;
        // directional keys use Android DPAD codes only with four-way support, otherwise up and
        // left both become 1002 while down and right become 1003.
        switch (event.keyCode) {
            case 12:
                androidKeyCode = KeyEvent.KEYCODE_ENTER;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: Ok");
                break;
            case 14:
                androidKeyCode = KeyEvent.KEYCODE_BACK;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: Back");
                break;
            case 30:
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadUp");
                if (hasFourWayFocusControlSupport) {
                    androidKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                } else {
                    androidKeyCode = 1002;
                }
                break;
            case 31:
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadDown");
                if (hasFourWayFocusControlSupport) {
                    androidKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                } else {
                    androidKeyCode = 1003;
                }
                break;
            case 32:
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadLeft");
                if (hasFourWayFocusControlSupport) {
                    androidKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                } else {
                    androidKeyCode = 1002;
                }
                break;
            case 33:
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadRight");
                if (hasFourWayFocusControlSupport) {
                    androidKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else {
                    androidKeyCode = 1003;
                }
                break;
            case 20:
                androidKeyCode = 1001;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: KnobTickCW");
                break;
            case 21:
                androidKeyCode = 1000;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: KnobTickCCW");
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleFocusControlEvent: Unhandled keyCode: " + event.keyCode);
                // Unknown key codes are forwarded as -1 instead of being dropped.
                androidKeyCode = -1;
                break;
        }
        // With a timestamp, for example key action 3 and key code 30 without four-way support
        // yields an event with action 1010, key code 1002 and the IVI time; without one, the event
        // constructor is left to supply the time.
        if (withTimestamp) {
            int timePassedSinceEventHasOccurred = timestamp.getValue();
            Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: timestamp from IVI = " + timePassedSinceEventHasOccurred);
            mEventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, androidKeyCode, timePassedSinceEventHasOccurred));
        } else {
            Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: no timestamp provided, will be generated");
            mEventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, androidKeyCode));
        }
    }

    /**
     * This method handles a push to talk event; only the click action (4) is forwarded.
     * @param action : integer value of the key action
     */
    private void handlePushToTalk(short action) {
        // Only action 4 starts push to talk; every other action is logged and ignored.
        if (action == 4) {
            mEventDelegate.onPushToTalkEvent();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "handlePushToTalk: Found Push To Talk Event which was not sent as ClientCustomDataKeyType.Click but as: " + action);
        }
    }

    private void handleTouchEvent(TouchEventPacket packet) {
        if (mEventDelegate != null) {
            int count = packet.touches.count.getValue();
            // The count is clamped between 0 and the smaller of the buffer size 10 and the number
            // of points present, so a packet claiming 12 touches with 10 points yields 10 and a
            // negative count yields 0.
            count = Math.max(0, Math.min(count, Math.min(mTouchId.length, packet.touches.points.length)));

            for (int i = 0; i < count; i++) {
                TouchPoint touch = packet.touches.points[i];
                mTouchId[i] = touch.id.getValue();
                mTouchX[i] = touch.x.getValue();
                mTouchY[i] = touch.y.getValue();
                // Protocol actions are shifted down by one, so action 1 becomes 0 and action 2
                // becomes 1.
                mTouchType[i] = touch.action - 1;
            }

            // The full reusable arrays are passed along with count, so the receiver must read only
            // the first count entries; the pointer index argument is fixed to 0.
            mEventDelegate.onTouchEvent(mTouchType, mTouchX, mTouchY, mTouchId, count, 0);
        }
    }

    private void handlePingAck(PingAckPacket packet) {
        // The ack is expected to echo the value one below the current mPingCounter; a mismatch is
        // only logged, for example counter 5 and an ack of 3 logs timeDiff 1.
        int receivedTime = packet.counter.getValue();
        int elapsedTime = mPingCounter.get() - 1;
        if (receivedTime != elapsedTime) {
            Logger.logDebug(TAG, LOG_CLASS + "Received ping ack does not conform with sent one! timeDiff [" + (elapsedTime - receivedTime) + "]");
        }
    }

    private void handleInitClientSettingsMessage(ClientSettingsPacket packet) {
        // Stores the language bytes decoded as text, as the runtime handler does; no whitelist is
        // requested during init.
        requestedLanguage = new String(packet.language);
        Logger.logDebug(TAG, LOG_CLASS + "handleInitClientSettingsMessage with language = " + requestedLanguage);
    }

    /**
     * The log line runs before the update, so it shows the language stored earlier; the new bytes
     * are then decoded with the default charset and used to request the whitelist.
     */
    private void handleRuntimeClientSettingsMessage(ClientSettingsPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleRuntimeClientSettingsMessage with language = " + requestedLanguage);
        requestedLanguage = new String(packet.language);
        mEventDelegate.onWhitelistRequest(requestedLanguage);
    }

    private void handleVoiceSessionStatus(VoiceSessionStatusPacket statusPacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSessionStatus VoiceControl status: " + statusPacket.status +
                " Constraints: " + statusPacket.constraints);
        // Status and constraints are passed to the delegate without conversion;
        // handleVoiceSupportInfo does the same for the support info.
        mEventDelegate.handleVoiceSessionStatus(statusPacket.status, statusPacket.constraints);
    }

    private void handleVoiceSupportInfo(VoiceSupportInfoPacket statusPacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSupportInfo info: " + statusPacket.info + " Constraints: " +
                statusPacket.constraints);
        mEventDelegate.handleVoiceSupportInfo(statusPacket.info, statusPacket.constraints);
    }

    private void handlePhoneCallStatusMessage(PhoneCallStatusPacket statusPacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallStatusMessage");
        // The raw status number is passed on as it is.
        mEventDelegate.onPhoneCallStatusChanged(statusPacket.status);
    }

    /**
     * Every pixel format request is acknowledged with the shared status 1 packet; the requested
     * format is only logged.
     */
    private void handleSetPixelFormat(SetPixelFormatPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleSetPixelFormat is not handled yet. Format: " + packet.format);
        transmitPacket(PIXEL_FORMAT_ACK_PCK);
    }

    private void handleOverrideCompression(OverrideCompressionPacket packet) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, "MySpinStackV12x/handleOverrideCompression use type: " + ClientDataV12x.getCompressionTypeAsString(packet.compressionType) + "is not handled yet.");
        // The override is stored in clientData first, so later icon compression choices in
        // handleIconRequestMessage see it.
        clientData.setOverrideCompression(packet.compressionType);
        if (mEventDelegate != null) {
            mEventDelegate.onOverrideCompression(packet.compressionType);
        } else {
            Logger.logError(TAG, LOG_CLASS + "handleOverrideCompression: cant handle compression, event delegate is null");
        }

        // The acknowledgement with status 1 is sent whether or not a delegate was present.
        sendOverrideCompressionAcknowledge();
    }

    private void sendOverrideCompressionAcknowledge() {
        OverrideCompressionAckPacket packet = new OverrideCompressionAckPacket();
        packet.status = 1;
        transmitPacket(packet);
    }

    private void handleClientStateMessage(ClientStatePacket statePacket) {
        Logger.logDebug(TAG, LOG_CLASS + "handleClientStateMessage");
        VehicleDataManager manager = mEventDelegate.getVehicleDataListener();
        boolean isEnabled;
        // State 2 reports day or night with any value above 0 meaning enabled; state 1 is
        // inverted, so value 0 means stationary is true and any other value false. Other states
        // are logged.
        switch (statePacket.state) {
            case 2:
                isEnabled = statePacket.value.getValue() > 0 ? true : false;
                if (manager != null) {
                    manager.onDayNightModeChanged(isEnabled);
                }
                break;
            case 1:
                isEnabled = statePacket.value.getValue() == 0 ? true : false;
                if (manager != null) {
                    manager.onCarStationaryStatusChanged(isEnabled);
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle a client state packet: " + statePacket);
                break;
        }
    }

    /**
     * The location value goes to the vehicle data manager only when one is registered.
     */
    private void handlePositionInformationMessage(PositionInformationPacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePositionInformationMessage");
        VehicleDataManager manager = mEventDelegate.getVehicleDataListener();
        if (manager != null) {
            manager.onLocationUpdate(packet.location.getValue());
        }
    }

    /**
     * Block mode packets are only logged; nothing is forwarded.
     */
    private void handleBlockModeMessage(BlockModePacket packet) {
        Logger.logDebug(TAG, LOG_CLASS + "handleBlockModeMessage");
    }

    private void handleAppStartRequest(AppStartRequestPacket packet) {
        // The 1.2.x protocol has one screen, so the launch area is the full client screen 0, for
        // example a width of 800 and height of 480 give Rect(0, 0, 800, 480).
        String urlID = packet.appId.getValue();
        // The 1.2.x protocol knows only one screen, so the client screen 0 is queried.
        final int screenId = 0;
        ClientScreen clientScreen = clientData.getClientScreen(screenId);
        Rect rect = new Rect(0, 0, clientScreen.getWidth(), clientScreen.getHeight());
        // Packet parameters become a string map before the option parser reads them, so a missing
        // or empty parameter list yields default options.
        DirectAppStartOptions options = directAppStartOptionParser.parse(keyValueToMap(packet.parameters));
        mEventDelegate.onDirectAppStartRequest(new DirectAppStartRequest(urlID, rect, options, screenId));
    }

    private Map<String, String> keyValueToMap(KeyValueMap parameters) {
        Map<String,String> stringStringMap;
        // A null map or a count of 0 or less gives an empty map; otherwise every element of
        // entries is copied, and a repeated key keeps the value of its last entry.
        if (parameters == null) {
            stringStringMap = new HashMap<>();
        } else if (parameters.count.getValue() <= 0) {
            stringStringMap = new HashMap<>();
        } else {
            stringStringMap = new HashMap<>();
            // Iterates the entries array itself rather than count entries, so the map follows the
            // array length.
            for (KeyValueEntry entry : parameters.entries) {
                stringStringMap.put(entry.key.getValue(), entry.value.getValue());
            }
        }
        return stringStringMap;
    }

    /**
     * The icon geometry and ids from the packet form the request, and the compression is chosen
     * from the client's supported set, its current override and a third argument of 0.
     */
    private void handleIconRequestMessage(IconRequestPacket packet) {
        int appID = packet.appId.getValue();
        int uniqueIconID = packet.uniqueIconId.getValue();
        String identifierURL = packet.identifierUrl.getValue();
        int iconBitDepth = packet.iconInfo.depth;
        int iconWidth = packet.iconInfo.width;
        int ioconHeight = packet.iconInfo.height;

        IconRequestData iconRequest = new IconRequestData(appID, uniqueIconID,
                identifierURL, iconBitDepth, iconWidth, ioconHeight);
        final int iconCompressionType = BitmapCompressor.selectCompression(
                clientData.getSupportedCompression(),
                clientData.getOverrideCompressionType(),
                0);

        mEventDelegate.onAppIconRequest(iconRequest, iconCompressionType);
    }

    /**
     * Handle when client asks to select a audio type.
     *
     * @param packet {@link AudioTypeResponsePacket}: the mode which represents the AudioType to be handled by the server
     */
    private void handleAudioTypeResponse(AudioTypeResponsePacket packet) {
        // The numeric audio type is converted to an AudioType before being forwarded.
        Logger.logDebug(TAG, LOG_CLASS + "requestAudioType");
        AudioType audioType = AudioType.valueOf(packet.audioType);
        mEventDelegate.handleAudioTypeRequest(audioType);
    }

    private void handleVehicleData(VehicleDataPacket packet) {
        VehicleDataManager manager = mEventDelegate.getVehicleDataListener();
        if (manager != null) {
            // The masking reads the 32-bit id as unsigned, so an id of -1 becomes key 4294967295
            // rather than a negative long.
            long key = packet.dataId.getValue() & 0xFFFFFFFFL;
            manager.onVehicleDataUpdate(key, packet.data.getValue());
        }
    }

}
