/*
 * Implements the server side of a version 2.0.x connection: it decodes packets from the connected
 * client and turns them into calls on the event delegate, and it builds outgoing packets from
 * server calls and sends them. The state machine built in the constructor feeds incoming packets
 * to onInitPacketReceived during the init phase and to onRuntimePacketReceived afterwards, and the
 * buffered receiver delivers bytes into that state machine. onRuntimeBegin stores the negotiated
 * clientData and allocates the buffer for screen 0, and onRuntimeEnd clears clientData again, so
 * most handlers assume they run between these two calls. Every outgoing packet goes through
 * transmit, which posts the write to transmitHandler, either without waiting or blocking until the
 * write has finished.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import protocol.ProtoString;
import protocol.TouchPoint;
import protocol.IconRequestPacket;
import protocol.ProtoInt;
import protocol.ClientSettingsPacket;
import protocol.ProtoId;
import protocol.AppStartRequestPacket;
import protocol.ProtoCount;
import protocol.ClientStatePacket;
import protocol.VoiceSessionStatusPacket;
import protocol.GeoCoordinates;
import protocol.VoiceSupportInfoPacket;
import protocol.FrameSizeAckPacket;
import protocol.FrameUpdateRequestPacket;
import protocol.PhoneCallPacket;
import protocol.NavigateToPacket;
import protocol.OemDataPacket;
import protocol.OverrideCompressionPacket;
import protocol.CompressionAckPacket;
import protocol.PhoneCallStatusPacket;
import protocol.PingPacket;
import protocol.PingAckPacket;
import protocol.PixelFormatAckPacket;
import protocol.PositionInfoPacket;
import protocol.OemRequestPacket;
import protocol.ReleaseScreenPacket;
import protocol.WhitelistEntry;
import protocol.RequestScreenPacket;
import protocol.WhitelistPacket;
import protocol.ScreenResponsePacket;
import protocol.Packet;
import protocol.IconPacket;
import protocol.AppCategoriesList;
import protocol.WhitelistSubmitPacket;
import protocol.AppLaunchStatusPacket;
import protocol.Decimal;
import protocol.AudioFocusRequestPacket;
import protocol.SystemInfoPacket;
import protocol.TimestampValue;
import protocol.SystemStatePacket;
import protocol.DateTimeValue;
import protocol.VoiceControlPacket;
import protocol.DecimalExponent;
import protocol.KeyValueEntry;
import protocol.KeyValueList;
import protocol.PixelFormatPacket;
import protocol.ProtocolInputStream;
import protocol.VehicleDataFilterPacket;
import protocol.ProtocolOutputStream;
import protocol.SoftKeyEventPacket;
import protocol.AudioTypeResponsePacket;
import protocol.TouchEventPacket;
import protocol.VehicleDataPacket;
import protocol.ClientAudioPacket;
import protocol.NavigationAddress;
import protocol.CustomDataPacket;
import protocol.ScreenRect;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;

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
import com.bosch.myspin.serverimpl.service.deephmi.DirectAppStartRequest;
import com.bosch.myspin.serverimpl.service.deephmi.IconRequestData;
import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartOptions;
import com.bosch.myspin.serverimpl.service.screenmanager.model.ScreenResponseType;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implementation of a mySPIN communication stack for a server, supporting the 2.0.x protocol.
 */
public class MySpinStackV20x extends MySpinStackBase<ClientDataV20x>
        implements MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV20x> {
    /**
     * Prefix put in front of every log message from this class, so its lines can be told apart
     * from those of other stacks that log under the same component.
     */
    private static final String LOG_CLASS = "MySpinStackV20x/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    /**
     * These static ack and ping packets are built once and shared by every instance of the stack,
     * so their fields must stay fixed apart from the ping counter.
     */
    private static final PixelFormatAckPacket PIXEL_FORMAT_ACK_PCK = new PixelFormatAckPacket();
    private static final FrameSizeAckPacket FRAME_SIZE_ACK_PCK = new FrameSizeAckPacket();
    /**
     * setPingCounter changes this stack's packet's counter in place, and sendPingPacket sends
     * whatever value the counter holds when the posted write runs.
     */
    private final PingPacket PING_PCK = new PingPacket();

    static {
        // Both acks always report status 1; the static block sets it once, because
        // handleSetPixelFormat sends the same object on every request.
        PIXEL_FORMAT_ACK_PCK.status = 1;
        FRAME_SIZE_ACK_PCK.status = 1;
    }

    /**
     * Maps a screen id to its frame buffer; screen 0 is added in onRuntimeBegin and positive ids
     * in handleAppStartRequest, and sendFrame looks screens up here.
     */
    private final SparseArray<AndroidFrameBufferV20x> frameBuffers = new SparseArray<>();
    /**
     * Scratch arrays for at most 10 touch points, reused on every touch event; handleTouchEvent
     * clamps the touch count to this length so a larger count can never index past them.
     */
    private final int[] mTouchId = new int[10];
    private final int[] mTouchX = new int[10];
    private final int[] mTouchY = new int[10];
    /**
     * The four touch arrays are handed to the delegate as they are, so only the first touchCount
     * entries belong to the current event and later slots may still hold values from an earlier
     * event.
     */
    private final int[] mTouchType = new int[10];
    /** The language requested by the client settings packets. */
    private String requestedLanguage = null;

    /**
     * Default constructor, initializes all input parameters, the BufferedReceiver and the AppTransitionHandler.
     * @param dataTransmitter the data transmitter used by this protocol implementation
     * @param version the protocol version used by this protocol implementation
     * @param bufferedReceiver a pre-configured or device specific buffered receiver, which gets initialized
     * with the state machine and the timeout detector of this instance
     * @throws IllegalArgumentException if the protocol version does not match the one supported by this implementation
     */
    public MySpinStackV20x(final MySpinHandshakeStack.ProtocolHandler dataTransmitter,
                           final ProtocolVersion version, final BufferedReceiver bufferedReceiver) {
        // The base constructor runs first, so mTimeoutDetector already exists when the buffered
        // receiver is wired to it below.
        super(dataTransmitter, version);
        // Accepts only integer versions from 200 up to 209; for example 205 is accepted, while
        // 210, 199 or a null version fall through to the IllegalArgumentException.
        if (version != null && (version.getAsInt() >= 200 && version.getAsInt() < 210)) {
            requestedLanguage = null;
            try {
                // The state machine gets this instance as its event sink, so its init and runtime
                // callbacks arrive at the onInit* and onRuntime* methods of this class.
                mStateMachine = new MySpinStateMachineV20x(this);
                // App transition packets are routed back through transmitPacket, so they use the
                // same asynchronous send path as every other packet.
                AppTransitionHandlerBase.AppTransitionSender<SystemStatePacket> appTransitionSender =
                        new AppTransitionHandlerBase.AppTransitionSender<SystemStatePacket>() {
                    @Override
                    public void sendAppTransitionPacket(final SystemStatePacket appTransitionPacket) {
                        transmitPacket(appTransitionPacket);
                    }
                };
                mAppTransitionHandler = new AppTransitionHandlerV20x(appTransitionSender);
                mBufferedReceiver = bufferedReceiver;
                // The state machine also serves as the packet handler of the receiver, so decoded
                // packets reach it, while the timeout detector watches the incoming traffic.
                mBufferedReceiver.initialize((PacketHandler) mStateMachine, mTimeoutDetector);
            } catch (MySpinException e) {
                Logger.logError(TAG, LOG_CLASS + "Can't construct MySpinStackV20x", e);
                throw new IllegalStateException("Can't construct MySpinStackV20x", e);
            }
            mAppTransitionHandler.setTransitionNotifier(this);
        } else {
            throw new IllegalArgumentException("This stack supports only 2.0.x protocol version!");
        }
    }

    /**
     * Allocates a frame buffer without initializing the buffer.
     * @param screenId ID of the screen associated with this frame buffer
     */
    private void allocateFrameBuffer(int screenId) {
        // The buffer is built with the clientData current at call time, so clientData must already
        // be set; onRuntimeBegin assigns it before allocating screen 0. Calling this again for an
        // id replaces the earlier buffer.
        frameBuffers.put(screenId,
                new AndroidFrameBufferV20x(clientData, screenId));
    }

    /**
     * Checks if incoming clientData is compatible with other or specific mySPIN version.
     * @param clientData as high level abstraction of client data by handshake
     */
    private static void checkForSpecialVersion(final ClientDataV20x clientData) {
        /* Intentionally empty: no special version handling is needed. */
    }

    /**
     * Package-level access lets the anonymous transmit runnable and the other V20x classes log
     * under the same component.
     */
    static Logger.LogComponent getLogComponent() {
        return TAG;
    }

    /**
     * @param screenResponseType screen response type as received in the screen response packet
     * @return {@link com.bosch.myspin.serverimpl.service.screenmanager.model.ScreenResponseType}
     */
    private ScreenResponseType getScreenRequestState(int screenResponseType) {
        // Only state codes 1 and 3 are supported; any other code throws, and the exception is
        // caught and logged in onRuntimePacketReceived, so the delegate never hears of that
        // response.
        switch (screenResponseType) {
            case 1:
                return ScreenResponseType.ALLOCATED;
            case 3:
                return ScreenResponseType.RELEASE_ACKNOWLEDGED;
            default:
                throw new IllegalArgumentException("PacketScreenResponse with ScreenResponseType " + screenResponseType
                        + " is not supported");
        }
    }

    /**
     * Handle app start request.
     * @param appStartRequestPacket Packet containing the app start request.
     */
    private void handleAppStartRequest(AppStartRequestPacket appStartRequestPacket) {
        // Turns the client's app start request into a DirectAppStartRequest; a positive screen id
        // also registers the screen and allocates its frame buffer before the delegate is told, so
        // frames for it can be sent at once.
        String applicationId = appStartRequestPacket.appId.getValue();
        ScreenRect rect = appStartRequestPacket.screenRect;
        // Android's Rect constructor takes left, top, right and bottom in that order, the order
        // in which requestScreen writes the packet fields.
        Rect boundingRect = new Rect(rect.left.value, rect.top.value, rect.right.value, rect.bottom.value);
        // The options list becomes a map first; a null or empty list gives an empty map, so the
        // parser always receives a map.
        DirectAppStartOptions options = directAppStartOptionParser.parse(keyValueToMap(appStartRequestPacket.options));
        int screenId = appStartRequestPacket.screenId.value;
        // Screen id 0 is not registered here because its buffer is already allocated in
        // onRuntimeBegin; zero or negative ids only pass through to the delegate.
        if (screenId > 0) {
            clientData.addScreen(screenId, appStartRequestPacket.screenRect);
            allocateFrameBuffer(screenId);
        }

        mEventDelegate.onDirectAppStartRequest(new DirectAppStartRequest(applicationId, boundingRect, options, appStartRequestPacket.screenId
                .value));
    }

    /**
     * Handle the audio type response of the client.
     * @param audioTypeResponsePacket Packet with requested AudioType.
     */
    private void handleAudioTypeResponse(AudioTypeResponsePacket audioTypeResponsePacket) {
        Logger.logDebug(TAG, LOG_CLASS + "requestAudioType");
        // The raw audio type is converted with AudioType.valueOf(int) before it is delegated; how
        // unknown values are handled is up to that enum method.
        AudioType audioType = AudioType.valueOf(audioTypeResponsePacket.audioType);
        mEventDelegate.handleAudioTypeRequest(audioType);
    }

    /**
     * This is handling all explicit audio request requests. Controlling audio focus.
     * @param clientAudioPacket {@link ClientAudioPacket} packet with audio status
     */
    private void handleClientAudioMessage(ClientAudioPacket clientAudioPacket) {
        // Unpacks the request id, status and result of a client audio answer, converts the raw
        // codes with the valueOf methods of the audio enums, and forwards the three values to the
        // delegate.
        int id = clientAudioPacket.requestId.getValue();
        AudioStatus status = AudioStatus.valueOf(clientAudioPacket.status);
        AudioRequestResult requestResult = AudioRequestResult.valueOf(clientAudioPacket.result);
        Logger.logDebug(TAG, LOG_CLASS + "onResponseFromIVI(" + id + ", " + status + ", " + requestResult + ")");
        mEventDelegate.handleClientAudioMessage(id, status, requestResult);
    }

    /**
     * The payload of a key-type custom data packet holds a key code followed by an optional
     * timestamp. The key code range selects focus control or push to talk, and the packet's own
     * keyCode field supplies the action.
     */
    private void handleClientCustomDataKeyType(CustomDataPacket customDataPacket) {
        DecimalExponent clientCustomDataKeyCode = new DecimalExponent();
        TimestampValue timestamp = new TimestampValue();
        boolean hasTimestamp = false;
        // Both streams are opened with try-with-resources, so they are closed even when a read
        // fails; a failure on close is the only IOException caught here.
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(customDataPacket.data)) {
            try (ProtocolInputStream protocolInputStream = new ProtocolInputStream(byteArrayInputStream)) {
                // readKeycode swallows its own read errors, so on a short payload the key code
                // keeps the value of a fresh DecimalExponent and the event most likely ends up in
                // the unhandled branch.
                readKeycode(clientCustomDataKeyCode, protocolInputStream);
                // The timestamp is optional: when the payload ends after the key code, the read
                // fails, hasTimestamp stays false, and the focus event gets a generated timestamp
                // later.
                hasTimestamp = readTimestamp(timestamp, protocolInputStream);
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "handleClientCustomDataKeyType: Problem while closing the stream", e);
        }

        // key codes 12..33 are focus control keys, 1 is push to talk
        if (clientCustomDataKeyCode.value >= 12
                && clientCustomDataKeyCode.value <= 33) {
            // For example key code 20 with action 1 reaches handleFocusControlEvent and becomes a
            // KeyEvent.ACTION_DOWN event with key code 1001. Codes inside 12..33 that have no
            // mapping still arrive there and are sent with a key code of -1.
            handleFocusControlEvent(clientCustomDataKeyCode, customDataPacket.keyCode.value, hasTimestamp, timestamp);

        } else if (clientCustomDataKeyCode.value == 1) {
            handlePushToTalk(customDataPacket.keyCode.value);

        } else {
            Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomDataKeyType: Unhandled "
                    + "ClientCustomData packet with ClientCustomDataKeyCode: " + clientCustomDataKeyCode.value);
        }
    }

    /**
     * Decodes the payload as a single protocol string, then uses the packet's keyCode to decide
     * whether it is a Bluetooth info request or a piece of client information to store in
     * iviInfoBundle.
     */
    private void handleClientCustomDataStringType(CustomDataPacket customDataPacket) {

        // If reading fails, the value of this freshly created ProtoString is what gets used below.
        ProtoString stringValue = new ProtoString();
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(customDataPacket.data)) {
            try (ProtocolInputStream protocolInputStream = new ProtocolInputStream(byteArrayInputStream)) {
                stringValue.read(protocolInputStream);
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "handleClientCustomDataStringType: Couldn't read byte array to string!", e);
        }

        String stringMessage = stringValue.getValue();
        // The keyCode value selects the meaning of the string; codes 2 to 7 each store it under
        // their own bundle key, and a repeated code overwrites the earlier value.
        switch (customDataPacket.keyCode.value) {
            // Code 1 returns early, so a Bluetooth info request never republishes the client
            // information bundle.
            case 1:
                mEventDelegate.onBluetoothInfoRequest(stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "BTMACAddress: " + stringMessage);
                return;
            case 2:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "MainMicroVersion: " + stringMessage);
                break;
            case 3:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "SubMicroVersion: " + stringMessage);
                break;
            case 4:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "CanSignalVersion: " + stringMessage);
                break;
            case 5:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "InfotainmentName: " + stringMessage);
                break;
            case 6:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "IVIFirmwareVersionE: " + stringMessage);
                break;
            case 7:
                iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", stringMessage);
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "IVIFirmwareVersionF: " + stringMessage);
                break;
            default:
                Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomDataStringType, " + "Unknown custom message: " + stringMessage);
        }
        // Reached for codes 2 to 7 and for unknown codes, so the whole bundle is published again
        // even when an unknown code left it unchanged.
        publishIviInfo();
    }

    /**
     * Dispatches custom data on its eventType. Only types 1 (string) and 5 (key) are decoded;
     * types 2 to 4 and any other value are logged and dropped.
     */
    private void handleClientCustomMessage(CustomDataPacket customDataPacket) {
        switch (customDataPacket.eventType) {
            case 1:
                handleClientCustomDataStringType(customDataPacket);
                break;
            case 2:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage, " + "Unhandled CustomDataEvent.Int " + customDataPacket.eventType);
                break;
            case 3:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage, " + "Unhandled CustomDataEvent.Raw " + customDataPacket.eventType);
                break;
            case 4:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage, " + "Unhandled CustomDataEvent.Can " + customDataPacket.eventType);
                break;
            case 5:
                handleClientCustomDataKeyType(customDataPacket);
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleClientCustomMessage. Unhandled CustomDataEvent "
                        + customDataPacket.eventType);
        }
    }

    /**
     * Let's process client status data.
     * {@code ClientState} is an extra information about mySPIN client's current state.
     * Processor needs to take action depending on state ID.
     * @param clientStateMessage {@link ClientStatePacket} received packet with client state information
     */
    private void handleClientStateMessage(ClientStatePacket clientStateMessage) {
        // Looks up the vehicle data listener once per packet; when none is registered, stationary
        // and day/night changes are dropped without a log line.
        Logger.logDebug(TAG, LOG_CLASS + "handleClientStateMessage");
        VehicleDataManager changeListener = mEventDelegate.getVehicleDataListener();
        switch (clientStateMessage.stateId) {
            case 4:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle IsVisible");
                break;
            case 1:
                // A state value of 0 means stationary; for example 0 gives true, while 1 or any
                // other value gives false.
                boolean isStationary = clientStateMessage.stateValue.getValue() == 0;
                if (changeListener != null) {
                    changeListener.onCarStationaryStatusChanged(isStationary);
                }
                break;
            case 2:
                // Day mode is any positive value, so 1 gives day mode and 0 or a negative value
                // gives night mode.
                boolean dayMode = clientStateMessage.stateValue.getValue() > 0;
                if (changeListener != null) {
                    changeListener.onDayNightModeChanged(dayMode);
                }
                break;
            case 3:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle FrameRequestsSuspended");
                break;
            case 5:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle NeedA2DP");
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle a client state packet: " + clientStateMessage);
        }
    }

    /**
     * Maps the protocol action and key code to the values the delegate expects, partly Android
     * KeyEvent constants and partly numeric codes passed on as they are; the mapping depends on
     * whether the client reports four-way focus control support.
     */
    private void handleFocusControlEvent(DecimalExponent keyCode, short action, boolean hasTimestamp, TimestampValue timestamp) {
        // Both values start at -1 and stay there for unmapped input, so the delegate still gets an
        // event, carrying -1, after the warning has been logged.
        int mySpinAction = -1;
        int mySpinKeyCode = -1;
        // Actions 1 and 2 map to the Android down and up constants, while 3, 4 and 6 map to the
        // numeric codes shown; action 5 and any other value stay at -1.
        switch (action) {
            case 1:
                mySpinAction = KeyEvent.ACTION_DOWN;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Press");
                break;
            case 2:
                mySpinAction = KeyEvent.ACTION_UP;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Release");
                break;
            case 3:
                mySpinAction = 1010;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: LongPress");
                break;
            case 4:
                mySpinAction = 1011;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Click");
                break;
            case 6:
                mySpinAction = 2000;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: action: Abort");
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleFocusControlEvent: Unhandled action: " + action);
        }
        // Read from clientData on every event, so this method must only run while clientData is
        // set, which holds between onRuntimeBegin and onRuntimeEnd.
        boolean is4WayFocusControlRequired = clientData.hasFourWayFocusControlSupport();
        // Key codes 12, 14, 20 and 21 map the same way regardless of four-way support; the
        // direction codes 30 to 33 depend on it.
        switch (keyCode.value) {
            case 12:
                mySpinKeyCode = KeyEvent.KEYCODE_ENTER;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: Ok");
                break;
            case 14:
                mySpinKeyCode = KeyEvent.KEYCODE_BACK;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: Back");
                break;
            case 20:
                mySpinKeyCode = 1001;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: KnobTickCW");
                break;
            case 21:
                mySpinKeyCode = 1000;
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: KnobTickCCW");
                break;
            case 30:
                // With four-way support each direction gets its own DPAD constant; without it only
                // two codes remain, up and left both giving 1002 and down and right both giving
                // 1003.
                if (is4WayFocusControlRequired) {
                    mySpinKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                } else {
                    mySpinKeyCode = 1002;
                }
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadUp");
                break;
            case 31:
                if (is4WayFocusControlRequired) {
                    mySpinKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                } else {
                    mySpinKeyCode = 1003;
                }
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadDown");
                break;
            case 32:
                if (is4WayFocusControlRequired) {
                    mySpinKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                } else {
                    mySpinKeyCode = 1002;
                }
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadLeft");
                break;
            case 33:
                if (is4WayFocusControlRequired) {
                    mySpinKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else {
                    mySpinKeyCode = 1003;
                }
                Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: keyCode: DPadRight");
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "handleFocusControlEvent: Unhandled keyCode: " + keyCode.value);
        }
        // A missing timestamp picks the two-argument MySpinFocusControlEvent constructor; the log
        // line says that one generates the timestamp itself.
        if (hasTimestamp) {
            int timeStampValue = timestamp.getValue();
            Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: timestamp from IVI = " + timeStampValue);
            mEventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(mySpinAction, mySpinKeyCode, timeStampValue));
        } else {
            Logger.logDebug(TAG, LOG_CLASS + "handleFocusControlEvent: no timestamp provided, will be generated");
            mEventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(mySpinAction, mySpinKeyCode));
        }

    }

    /**
     * The whole request is ignored when no event delegate is registered, so no frame is requested
     * for that screen.
     */
    private void handleFrameUpdateRequest(FrameUpdateRequestPacket frameUpdateRequest) {
        if (mEventDelegate != null) {
            int screenId = frameUpdateRequest.screenId.value;
            // disableIncrementalUpdate acts once: the first frame request after it is set clears
            // it and passes false; later requests pass whether the packet's fullUpdate value is
            // positive.
            if (disableIncrementalUpdate) {
                disableIncrementalUpdate = false;
                mEventDelegate.onFrameRequest(screenId, false);
            } else {
                mEventDelegate.onFrameRequest(screenId, frameUpdateRequest.fullUpdate > 0);
            }
        }
    }

    /**
     * Gathers the icon id, size, identifier URL and bitmap parameters into an IconRequestData and
     * lets the delegate produce the icon, passing the compression type chosen for this client.
     */
    private void handleIconRequestMessage(IconRequestPacket iconRequestMessage) {
        int iconId = iconRequestMessage.iconId.getValue();
        int iconSize = iconRequestMessage.iconSize.getValue();
        String identifierUrl = iconRequestMessage.identifierUrl.getValue();
        int colorDepth = iconRequestMessage.params.colorDepth;
        int width = iconRequestMessage.params.width;
        int height = iconRequestMessage.params.height;
        IconRequestData iconRequestData = new IconRequestData(iconId, iconSize, identifierUrl, colorDepth, width, height);
        // The compression is picked from the client's supported set and any override it sent; the
        // third argument is 0 here.
        int compressionType = BitmapCompressor.selectCompression(clientData.getSupportedCompression(),
                clientData.getOverrideCompressionType(), 0);
        mEventDelegate.onAppIconRequest(iconRequestData, compressionType);
    }

    /**
     * During the init phase the language is only stored and logged; the whitelist request that
     * uses it comes later from handleRuntimeClientSettingsMessage.
     */
    private void handleInitClientSettingsMessage(ClientSettingsPacket clientSettingsMessage) {
        // The language arrives as raw bytes and is decoded with the platform default charset of
        // new String(byte[]).
        requestedLanguage = new String(clientSettingsMessage.language);
        Logger.logDebug(TAG, LOG_CLASS + "handleInitClientSettingsMessage with " + "language = " + requestedLanguage);
    }

    private void handleOemData(OemDataPacket oemDataPacket) {
        mEventDelegate.handleOemData(oemDataPacket.key.getValue(), oemDataPacket.data);
    }

    /**
     * Stores the override in clientData before notifying the delegate, so handleIconRequestMessage
     * and the client data bundle see the new type right away.
     */
    private void handleOverrideCompression(final OverrideCompressionPacket packet) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, LOG_CLASS + "handleOverrideCompression use type: "
                + ClientDataV20x.getCompressionTypeAsString(packet.compressionType) + "is not handled yet.");
        clientData.setOverrideCompression(packet.compressionType);
        if (null != mEventDelegate) {
            mEventDelegate.onOverrideCompression(packet.compressionType);
        } else {
            Logger.logError(TAG, LOG_CLASS + "handleOverrideCompression: cant handle compression, event delegate is null");
        }
        // The acknowledgement is sent even when no delegate is registered, so the client always
        // gets an answer.
        sendOverrideCompressionAcknowledge();
    }

    private void handlePhoneCallStatusMessage(PhoneCallStatusPacket phoneCallStatusMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallStatusMessage");
        mEventDelegate.onPhoneCallStatusChanged(phoneCallStatusMessage.status);
    }


    /**
     * Only checks the ping ack for diagnostics: a mismatch is logged and nothing else happens.
     */
    private void handlePingAck(PingAckPacket pingMessageAck) {
        int count = pingMessageAck.counter.getValue();
        // The counter is taken to have moved one past the value last sent, so the expected ack is
        // the current value minus 1. For example, with mPingCounter at 5 and an ack of 3, 4 is
        // expected and a difference of 1 is logged.
        int expectedCount = mPingCounter.get() - 1;
        if (count != expectedCount) {
            int timeDiff = expectedCount - count;
            Logger.logDebug(TAG, LOG_CLASS + "Received ping ack does not conform with sent one! timeDiff [" + timeDiff + "]");
        }
    }

    /**
     * Forwards the decoded location to the vehicle data listener; the update is dropped when no
     * listener is registered.
     */
    private void handlePositionInformationMessage(PositionInfoPacket positionInfoMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePositionInformationMessage");
        VehicleDataManager vehicleDataListener = mEventDelegate.getVehicleDataListener();
        if (vehicleDataListener != null) {
            vehicleDataListener.onLocationUpdate(positionInfoMessage.location.getValue());
        }
    }

    /**
     * Only action 4 starts push to talk; press, release and the other actions are logged as
     * warnings and ignored.
     */
    private void handlePushToTalk(short pttAction) {
        // 4 is the click action
        if (pttAction == 4) {
            mEventDelegate.onPushToTalkEvent();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "handlePushToTalk: Found Push To Talk Event which was "
                    + "not sent as ClientCustomDataKeyType.Click but as: " + pttAction);
        }
    }


    /**
     * Request type 6 is the value sendStartStopOemData uses for start; any other request type from
     * the client is logged and dropped.
     */
    private void handleRequestMessage(OemRequestPacket oemRequestPacket) {
        // 6 requests the start of the OEM data stream
        if (oemRequestPacket.requestType == 6) {
            mEventDelegate.onStartOemDataEvent();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "handleRequestMessage with type=" + oemRequestPacket.requestType + " dropped");
        }
    }

    /**
     * Unlike the init-phase handler, a runtime settings packet both replaces the stored language
     * and asks the delegate for a whitelist in that language.
     */
    private void handleRuntimeClientSettingsMessage(ClientSettingsPacket runtimeClientSettingsMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handleRuntimeClientSettingsMessage with language = " + requestedLanguage);
        requestedLanguage = new String(runtimeClientSettingsMessage.language);
        mEventDelegate.onWhitelistRequest(requestedLanguage);
    }

    /**
     * Handle screen request response.
     * @param screenResponsePacket Packet containing screen request response.
     */
    private void handleScreenResponse(ScreenResponsePacket screenResponsePacket) {
        // Translates the raw state code before delegating; an unsupported code throws in
        // getScreenRequestState, so the delegate is never called for it.
        int screenId = screenResponsePacket.screenId.value;
        int stateCode = screenResponsePacket.state;
        Logger.logDebug(TAG, LOG_CLASS + "handleScreenResponse for screenId=" + screenId + ", state=" + stateCode);
        ScreenResponseType screenResponseType = getScreenRequestState(stateCode);
        mEventDelegate.handleScreenResponse(screenId, screenResponseType);
    }

    /**
     * The requested format is only logged; the client always gets the shared ack with status 1
     * whatever format it asked for.
     */
    private void handleSetPixelFormat(PixelFormatPacket packet) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, LOG_CLASS
                + "handleSetPixelFormat is not handled yet. Format: " + packet.format);
        transmitPacket(PIXEL_FORMAT_ACK_PCK);
    }

    /**
     * Soft key and event type go to the delegate unconverted; handleKeyEvent and
     * getEventTypeString convert them when the delegate calls back.
     */
    private void handleSoftKeyEvent(SoftKeyEventPacket softKeyEventMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handleSoftKeyEvent");
        if (null != mEventDelegate) {
            mEventDelegate.onKeyEvent(softKeyEventMessage.softKey, softKeyEventMessage.eventType);
        }
    }

    /**
     * Copies up to 10 touch points into the reused arrays and passes them, with the number of
     * valid entries and the packet timestamp, to the delegate.
     */
    private void handleTouchEvent(TouchEventPacket touchEventMessage) {
        if (null != mEventDelegate) {
            final TouchPoint[] points = touchEventMessage.touches.points;
            // The count is capped by the array length, then by the number of points actually
            // present, and floored at 0. For example, a count of 12 with 12 points gives 10, a
            // count of 3 with a null point array gives 0, and a negative count gives 0.
            int touchCount = Math.min(touchEventMessage.touches.count.getValue(), mTouchId.length);
            touchCount = Math.max(0, Math.min(touchCount, points == null ? 0 : points.length));
            for (int i = 0; i < touchCount; i++) {
                final TouchPoint touchPoint = touchEventMessage.touches.points[i];
                mTouchId[i] = touchPoint.id.getValue();
                mTouchX[i] = touchPoint.x.getValue();
                mTouchY[i] = touchPoint.y.getValue();
                // Protocol actions start at 1 while the stored type is one lower, so action 1
                // becomes type 0 and action 2 becomes type 1.
                mTouchType[i] = touchPoint.action - 1;
            }
            mEventDelegate.onTouchEvent(mTouchType, mTouchX, mTouchY, mTouchId, touchCount, touchEventMessage.timestamp.value);
        }
    }

    /**
     * Forwards the valid-data mask and the data value to the vehicle data listener; with no
     * listener registered the packet is dropped.
     */
    private void handleVehicleData(VehicleDataPacket vehicleDataMessage) {
        VehicleDataManager vehicleDataListener = mEventDelegate.getVehicleDataListener();
        if (vehicleDataListener != null) {
            // Masking with 0xFFFFFFFFL keeps only the low 32 bits as an unsigned long, so a mask
            // of -1 with all bits set becomes 4294967295 instead of a negative number.
            long validDataMask = 0xFFFFFFFFL & vehicleDataMessage.dataMask.getValue();
            vehicleDataListener.onVehicleDataUpdate(validDataMask, vehicleDataMessage.dataValue.getValue());
        }
    }

    /**
     * Status and constraints are passed through unconverted, with a debug line first.
     */
    private void handleVoiceSessionStatus(VoiceSessionStatusPacket voiceSessionStatusMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSessionStatus VoiceControl status: " + voiceSessionStatusMessage.status
                + " Constraints: " + voiceSessionStatusMessage.constraints);
        mEventDelegate.handleVoiceSessionStatus(voiceSessionStatusMessage.status, voiceSessionStatusMessage.constraints);
    }

    /**
     * Used in both the init and runtime phases, since both dispatchers route the same packet type
     * here.
     */
    private void handleVoiceSupportInfo(VoiceSupportInfoPacket voiceSupportInfoMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSupportInfo info: " + voiceSupportInfoMessage.info
                + " Constraints: " + voiceSupportInfoMessage.constraints);
        mEventDelegate.handleVoiceSupportInfo(voiceSupportInfoMessage.info, voiceSupportInfoMessage.constraints);
    }

    /**
     * Turns the app start options into a map; null or a non-positive count gives an empty map, and
     * a duplicate key keeps the value of its last entry.
     */
    private Map<String, String> keyValueToMap(KeyValueList directAppStartOptions) {
        if (directAppStartOptions == null) {
            return new HashMap<>();
        } else {
            // Once the count is positive, the loop walks the whole entries array rather than
            // stopping at count, so every entry present is copied.
            if (directAppStartOptions.count.getValue() <= 0) {
                return new HashMap<>();
            }

            Map<String, String> options = new HashMap<>();
            for (KeyValueEntry entry : directAppStartOptions.entries) {
                options.put(entry.key.getValue(), entry.value.getValue());
            }
            return options;
        }
    }

    /**
     * Read errors are logged and swallowed here, so the caller goes on with whatever value the
     * DecimalExponent holds.
     */
    private void readKeycode(DecimalExponent clientCustomDataKeyCode, ProtocolInputStream protocolInputStream) {
        try {
            clientCustomDataKeyCode.read(protocolInputStream);
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "readKeycode: Couldn't parse byte array to int!", e);
        }
    }

    /**
     * Returns true only when the whole timestamp could be read; any IOException, such as a payload
     * that ends after the key code, gives false.
     */
    private boolean readTimestamp(TimestampValue timestamp, ProtocolInputStream protocolInputStream) {
        boolean hasTimestamp;
        try {
            timestamp.read(protocolInputStream);
            hasTimestamp = true;
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "readTimestamp: Couldn't parse timestamp", e);
            hasTimestamp = false;
        }
        return hasTimestamp;
    }


    /**
     * Always reports status 1, so the client is told the override was accepted.
     */
    private void sendOverrideCompressionAcknowledge() {
        CompressionAckPacket overrideCompressionAck = new CompressionAckPacket();
        overrideCompressionAck.status = 1;
        transmitPacket(overrideCompressionAck);
    }

    /**
     * Builds the filter from the allowed key of each whitelist entry, keeping the list order; an
     * empty list sends a filter with a count of 0.
     */
    private void sendVehicleDataFilterInternal(ArrayList<VehicleDataContainer> whitelist) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVehicleDataFilterInternal" + VehicleDataManager.keysToString(whitelist));

        VehicleDataFilterPacket vehicleDataFilterPacket = new VehicleDataFilterPacket();
        final int whiteListSize = whitelist.size();
        final int[] whitelistKeys = new int[whiteListSize];
        for (int i = 0; i < whiteListSize; i++) {
            // The allowed key is cast down to int, so only its low 32 bits reach the packet.
            whitelistKeys[i] = (int) whitelist.get(i).getAllowedKey();
        }
        vehicleDataFilterPacket.keys = whitelistKeys;
        // keyCount is set to the array length so the two fields match.
        vehicleDataFilterPacket.keyCount.setValue(whiteListSize);

        transmitPacket(vehicleDataFilterPacket);
    }

    /**
     * Central send path: the write is posted to transmitHandler so it runs on that handler's
     * thread, and the caller can block until it is done. When transmitHandler is null the packet
     * is dropped and no error is reported.
     */
    private void transmit(final Packet packet, final boolean synchronously) {
        if (null != transmitHandler) {
            // Created for every call but only counted down and awaited in synchronous mode.
            final CountDownLatch latch = new CountDownLatch(1);
            transmitHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null packet or a missing transmitter turns the posted task into a
                        // no-op, and the latch is still released in finally.
                        if ((null != mDataTransmitter) && (null != packet)) {
                            // The packet is turned into bytes and written from offset 0 for
                            // packet.SizeOf() bytes, so SizeOf must match the length of the
                            // serialized array.
                            mDataTransmitter.transmitBytes(Packet.WritePacketToBytes(packet), 0, packet.SizeOf());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(getLogComponent(), LOG_CLASS + "failed to transmit a packet ", e);
                        // Any write failure is treated as a lost connection and ends the session
                        // through onDisconnected.
                        onDisconnected(false);
                    } finally {
                        //transmission is finished (successful or not).
                        if (synchronously) {
                            // Counting down in finally releases a waiting caller after a failure
                            // too, so a synchronous send never waits forever on a failed write.
                            latch.countDown();
                        }
                    }
                }
            });
            // The caller waits only in synchronous mode; asynchronous callers return as soon as
            // the task has been posted.
            if (synchronously) {
                try {
                    //Wait until the transmission has finished
                    latch.await();
                } catch (InterruptedException e) {
                    Logger.logWarning(TAG, LOG_CLASS + "failed to transmit a packet synchronously ", e);
                    // Restores the interrupt flag so that callers further up the stack can still
                    // see the interruption after the wait has been given up.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Synchronized version of the {@link #transmitPacket(Packet)} method.
     * For internal usage only!
     * @param packet {@link Packet} packets to be sent to the mySPIN client
     */
    private void transmitPacketSync(final Packet packet) {
        // Returns only once the posted write has finished or failed, or the wait was interrupted;
        // releaseScreen, requestScreen and sendOemData use this path.
        transmit(packet, true);
    }

    @Override
    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    /**
     * Only event types 1 and 2 have names; every other value gives the same fallback text.
     */
    @Override
    public String getEventTypeString(int eventType) {
        switch (eventType) {
            case 1:
                return "pressed";
            case 2:
                return "released";
            default:
                return "unknown event type";
        }
    }

    /**
     * Extends the base bundle with the negotiated client data for one screen; with no clientData,
     * before runtime or after it ends, only the base bundle is returned.
     */
    @Override
    public Bundle getMySpinClientDataBundle(int screenId) {
        Bundle bundle = super.getMySpinClientDataBundle(screenId);
        // The client data keys below are added only while runtime data is available.
        if (null == clientData) {
            return bundle;
        }
        // general information
        bundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionBuild());
        // display information
        bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getClientScreen(screenId).getWidth());
        // getClientScreen is called once per field, so screenId must refer to a screen that
        // clientData knows.
        bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getClientScreen(screenId).getHeight());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getClientScreen(screenId).getPhysicalWidth());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getClientScreen(screenId).getPhysicalHeight());
        // compression information
        bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", clientData.getOverrideCompressionType());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", clientData.getSupportedCompression());
        // frame buffer format
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
        // capabilities
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasNavigationCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", clientData.hasPositionInformationCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY", clientData.hasAudioHandlingCapability());
        bundle.putInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", clientData.getFocusControlCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL", clientData.requiresFocusControl());
        // vehicle
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER", clientData.isTwoWheeler());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_OTHER_VEHICLE", clientData.isOtherVehicle());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PTT_CAPABILITY", clientData.hasPushToTalkCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_OEM_DATA_CAPABILITY", clientData.hasOemDataCapability());
        bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_DYNAMIC_FRAME_SIZE_CAPABILITY", clientData.hasDynamicFrameSizeCapability());
        // The row count is looked up per screen, so different screens can report different values.
        bundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
        bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        return bundle;
    }

    /**
     * Converts a soft key event to a protocol key id.
     * @param buttonID the button of the event
     * @param eventType the type of the event
     * @return the protocol key id ({@code 0x00} if there's a problem with the converting)
     */
    @Override
    public int handleKeyEvent(int buttonID, int eventType) {
        // Only button 2 is mapped: event types 1, 2 and 3 give 1, 2 and 3. Any other button gives
        // 0, and an unknown event type logs a warning and gives 0 too.
        switch (eventType) {
            case 1:
                switch (buttonID) {
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
            case 2:
                switch (buttonID) {
                    case 2:
                        return 2;
                    default:
                        return 0;
                }
            case 3:
                switch (buttonID) {
                    case 2:
                        return 3;
                    default:
                        return 0;
                }
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Not provided SoftKey [ " + eventType + " ] received!");
                return 0;
        }
    }

    /**
     * Handle event, that there is incoming phone call.
     */
    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallBegins");
        // State type 1 with value 1 announces that a call has begun; handlePhoneCallEnds sends the
        // same type with value 0.
        SystemStatePacket appState = new SystemStatePacket();
        appState.stateType = 1;
        appState.value.setValue(1);
        transmitPacket(appState);
    }

    /**
     * Handle event, that there is an ending phone call.
     */
    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallEnds");
        SystemStatePacket appState = new SystemStatePacket();
        appState.stateType = 1;
        appState.value.setValue(0);
        transmitPacket(appState);
    }

    @Override
    public boolean hasNavigationCapability() {
        // Reports false while no client is connected instead of failing on a null clientData.
        return null != clientData && clientData.hasNavigationCapability();
    }

    /**
     * Sends a request to mySPIN client to open the phone capability with the given number.
     * @param number String contains phone number
     * @param displayName String contains optional display name
     */
    @Override
    public void initiatePhoneCall(String number, String displayName) {
        // Only sent while clientData is set and the client reports phone call capability; with no
        // clientData the call does nothing beyond the log line.
        Logger.logDebug(TAG, LOG_CLASS + "initiatePhoneCall(" + number + ", " + displayName + ")");
        if (null != clientData) {
            if (clientData.hasPhoneCallCapability()) {
                PhoneCallPacket initiateCall = new PhoneCallPacket();
                initiateCall.phoneNumber = new ProtoString(number);
                initiateCall.displayName = new ProtoString(displayName);
                transmitPacket(initiateCall);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void onError(int errorType) {
        // The error is only logged; the stack does not change state on it.
        Logger.logError(TAG, LOG_CLASS + "StateMachine reports an error [" + errorType + "]");
    }

    @Override
    public void onInitPhaseBegin() {
        // Sets the timeout detector to 2000 and starts the heartbeat with message 1 when the init
        // phase begins.
        Logger.logDebug(TAG, LOG_CLASS + "onInitPhaseBegin");
        setTimeoutDetectorTimeout(2000);
        mHeartBeatThread.sendEmptyMessage(1);
    }

    @Override
    public void onInitPacketReceived(Packet packet) {
        // The packet header type selects the handler; only the client settings and voice support
        // types are handled in this phase, and anything else is logged.
        try {
            switch (packet.GetPacketHeader().type) {
                case 69:
                    handleInitClientSettingsMessage((ClientSettingsPacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG, LOG_CLASS + "onInitPacketReceivedUnhandled packet with type [" + packet.GetPacketHeader().type + "] received");
            }
        } catch (Exception e) {
            // Catching Exception means a wrong cast or a handler failure is logged instead of
            // reaching the state machine that called this method.
            Logger.logError(TAG, LOG_CLASS + "Exception occurred on init packet handling! [" + packet.GetPacketHeader().type + "] received: ", e);
        }
    }

    @Override
    public void onRuntimeBegin(final ClientDataV20x clientData) {
        // Runtime starts in a fixed order: store clientData, allocate the buffer for screen 0 that
        // depends on it, notify the delegate, then send the UTC and local time.
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeBegin - ClientData [" + clientData + "]");
        checkForSpecialVersion(clientData);
        // Every handler that reads clientData depends on this assignment happening before the
        // delegate is notified.
        this.clientData = clientData;
        allocateFrameBuffer(0);
        if (mEventDelegate != null) {
            mEventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "onRuntimeBegin: No eventDelegate registered!");
        }
        // Both times are sent asynchronously straight after runtime begins, so the client receives
        // them right at the start of the session.
        sendUtcTime();
        sendLocalTime();
    }

    @Override
    public void onRuntimeEnd() {
        // Threads are stopped before clientData is cleared and the disconnect is reported.
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeEnd");
        stopThreads();
        clientData = null;
        onDisconnected(false);
    }

    @Override
    public void onRuntimePacketReceived(Packet packet) {
        // Runtime dispatch on the header type: each known type is cast to its packet class and
        // handed to the matching handler, and unknown types are logged.
        try {
            switch (packet.GetPacketHeader().type) {
                case 33:
                    handleTouchEvent((TouchEventPacket) packet);
                    break;
                case 31:
                    handleSoftKeyEvent((SoftKeyEventPacket) packet);
                    break;
                case 51:
                    handlePhoneCallStatusMessage((PhoneCallStatusPacket) packet);
                    break;
                case 37:
                    handlePositionInformationMessage((PositionInfoPacket) packet);
                    break;
                case 21:
                    handleSetPixelFormat((PixelFormatPacket) packet);
                    break;
                case 129:
                    handlePingAck((PingAckPacket) packet);
                    break;
                case 25:
                    handleFrameUpdateRequest((FrameUpdateRequestPacket) packet);
                    break;
                case 23:
                    handleOverrideCompression((OverrideCompressionPacket) packet);
                    break;
                case 67:
                    handleClientCustomMessage((CustomDataPacket) packet);
                    break;
                case 59:
                    handleClientAudioMessage((ClientAudioPacket) packet);
                    break;
                case 55:
                    handleVehicleData((VehicleDataPacket) packet);
                    break;
                case 35:
                    handleClientStateMessage((ClientStatePacket) packet);
                    break;
                case 71:
                    handleIconRequestMessage((IconRequestPacket) packet);
                    break;
                case 161:
                    handleOemData((OemDataPacket) packet);
                    break;
                case 162:
                    handleRequestMessage((OemRequestPacket) packet);
                    break;
                case 73:
                    handleAppStartRequest((AppStartRequestPacket) packet);
                    break;
                case 65:
                    handleAudioTypeResponse((AudioTypeResponsePacket) packet);
                    break;
                case 69:
                    handleRuntimeClientSettingsMessage((ClientSettingsPacket) packet);
                    break;
                case 165:
                    handleScreenResponse((ScreenResponsePacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                case 63:
                    handleVoiceSessionStatus((VoiceSessionStatusPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG, LOG_CLASS + "Unhandled packet with type [" + packet.GetPacketHeader().type + "] received");
            }
        } catch (Exception e) {
            // A failure in any handler, such as an unsupported screen response state, ends here as
            // a log line, and the next packet is handled normally.
            Logger.logError(TAG, LOG_CLASS + "Exception occurred on packet handling! [" + packet.GetPacketHeader().type + "] received: ", e);
        }
    }

    @Override
    public void releaseScreen(int screenId) {
        // Sent synchronously, so the caller returns only once the release packet has been written
        // or the write has failed.
        Logger.logDebug(TAG, LOG_CLASS + "releaseScreen(screenId=" + screenId + ")");
        ReleaseScreenPacket releaseScreenPacket = new ReleaseScreenPacket();
        releaseScreenPacket.screenId = new ProtoId(screenId);
        transmitPacketSync(releaseScreenPacket);
    }

    @Override
    public void requestScreen(int screenId, Rect screenArea) {
        // Copies the requested area into a ScreenRect field by field and sends it synchronously;
        // screenArea must not be null.
        Logger.logDebug(TAG, LOG_CLASS + "requestScreen(screenId=" + screenId + ")");
        RequestScreenPacket requestScreenPacket = new RequestScreenPacket();
        requestScreenPacket.screenId = new ProtoId(screenId);
        requestScreenPacket.rect = new ScreenRect();
        requestScreenPacket.rect.top = new ProtoInt(screenArea.top);
        requestScreenPacket.rect.right = new ProtoInt(screenArea.right);
        requestScreenPacket.rect.left = new ProtoInt(screenArea.left);
        requestScreenPacket.rect.bottom = new ProtoInt(screenArea.bottom);
        transmitPacketSync(requestScreenPacket);
    }

    @Override
    public void sendAppLaunchStatus(String appIdentifierUrl, DeepHmiAppStartStatus status) {
        // The app URL and the status code taken from the status object are the whole payload of
        // the launch status packet.
        Logger.logDebug(TAG, LOG_CLASS + "sendAppLaunchStatus for the app: " + appIdentifierUrl + " with the status: " + status);

        final AppLaunchStatusPacket packet = new AppLaunchStatusPacket();
        packet.appUrl = new ProtoString(appIdentifierUrl);
        packet.statusCode = status.getStatusCode();

        transmitPacket(packet);
    }

    @Override
    public void sendAudioFocusRequest(final int requestId, int audioType, int requestType) {
        // The request id sent here is the one the client echoes in its audio answer, which
        // handleClientAudioMessage passes back to the delegate.
        Logger.logDebug(TAG, LOG_CLASS + "sendAudioFocusRequest: requestId: " + requestId);
        AudioFocusRequestPacket audioFocusRequestMessage = new AudioFocusRequestPacket();
        audioFocusRequestMessage.focusGain = audioType;
        audioFocusRequestMessage.focusType = requestType;
        // The options field is always 0.
        audioFocusRequestMessage.options = new ProtoInt(0);
        audioFocusRequestMessage.requestId = new ProtoId(requestId);
        transmitPacket(audioFocusRequestMessage);

    }

    @Override
    public void sendBluetoothInformation(String bluetoothAddress) {
        // The address is serialized as a protocol string into the info payload under info type 1
        // and header type 1.
        Logger.logInfo(TAG, LOG_CLASS + "sendBluetoothInformation(" + bluetoothAddress + ")");
        SystemInfoPacket btinfoPacket = new SystemInfoPacket();
        btinfoPacket.infoType = 1;
        btinfoPacket.infoHeader.type = 1;
        ProtoString protoString = new ProtoString(bluetoothAddress);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ProtocolOutputStream protocolOutputStream = new ProtocolOutputStream(byteArrayOutputStream);
        // If writing the string fails, the payload stays a zero-filled array of the string's
        // encoded size, so the packet is still sent with a length.
        btinfoPacket.payload = new byte[protoString.byteSize()];
        try {
            protoString.write(protocolOutputStream);
            btinfoPacket.payload = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            protocolOutputStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating bluetooth information packet", e);
        }
        // The length is taken from the final payload array so that it matches the bytes actually
        // sent.
        btinfoPacket.length = new ProtoInt(btinfoPacket.payload.length);
        transmitPacket(btinfoPacket);
    }

    @Override
    public void sendFrame(int screenId, byte[] data, int imageOffset) {
        // A null data array is logged and nothing is sent.
        if (null != data) {
            // The screen id must already have a buffer; SparseArray.get returns null for ids never
            // allocated in onRuntimeBegin or handleAppStartRequest.
            Packet bitmap = frameBuffers.get(screenId).createFramebufferFromByteArray(data, imageOffset);
            transmitPacket(bitmap);
        } else {
            Logger.logError(TAG, LOG_CLASS + "Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void sendIcon(AppIcon appIcon) {
        Logger.logDebug(TAG, LOG_CLASS + "sendAppIcon");
        // Copies the icon's data, length, compression, identifier URL and unique id into one
        // packet and sends it asynchronously.
        IconPacket iconPacket = new IconPacket();
        iconPacket.data = appIcon.getData();
        iconPacket.dataLength = new ProtoId(appIcon.getDataLength());
        iconPacket.compression = appIcon.getIconCompression();
        iconPacket.identifierUrl = new ProtoString(appIcon.getIdentifierURL());
        iconPacket.uniqueId = new ProtoId(appIcon.getUniqueIconID());
        transmitPacket(iconPacket);
    }

    @Override
    public void sendLauncherAppState(int appState) {
        Logger.logDebug(TAG, LOG_CLASS + "sendLauncherAppState " + appState);
        SystemStatePacket appStatePacket = new SystemStatePacket();
        appStatePacket.stateType = 4;
        // Unlike the other system state senders, this one replaces the value field with a new
        // ProtoCount instead of setting the existing one.
        appStatePacket.value = new ProtoCount(appState);
        transmitPacket(appStatePacket);
    }

    @Override
    public void sendLocalTime() {
        // Sent with header type 6 here, while sendUtcTime uses type 4 with the same info type 2
        // and the same payload layout.
        long time = getLocalTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendLocalTime(" + time + ")");
        SystemInfoPacket timePacket = new SystemInfoPacket();
        timePacket.infoType = 2;
        timePacket.infoHeader.type = 6;
        DateTimeValue dateTimeValue = new DateTimeValue(time);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ProtocolOutputStream protocolOutputStream = new ProtocolOutputStream(byteArrayOutputStream);
        // If writing the time fails, the payload stays a zero-filled array of the encoded size and
        // the packet is still sent.
        timePacket.payload = new byte[dateTimeValue.byteSize()];
        try {
            dateTimeValue.write(protocolOutputStream);
            timePacket.payload = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            protocolOutputStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTimeLocal information packet", e);
        }
        timePacket.length = new ProtoInt(timePacket.payload.length);
        transmitPacket(timePacket);
    }

    /**
     * Sends opaque OEM data to mySPIN client using synchronous transmission
     * ({@link #transmitPacketSync(Packet)}).
     * @param key is an 32-bit arbitrary identification number for mySPIN clients to identify the data
     * @param data the byte data package
     */
    @Override
    public void sendOemData(int key, byte[] data) {
        // data must not be null, because its length is read here for the log before the packet is
        // built.
        Logger.logDebug(TAG, LOG_CLASS + "sendOemData(key=" + key + ", data length=" + data.length + ")");
        OemDataPacket oemDataPacket = new OemDataPacket();
        oemDataPacket.key = new ProtoId(key);
        oemDataPacket.data = data;
        oemDataPacket.dataLength = new ProtoInt(data.length);
        // Sent synchronously, so the caller waits until the OEM data has been written.
        transmitPacketSync(oemDataPacket);
    }

    /**
     * Send ping packet to connected mySPIN client.
     */
    @Override
    public void sendPingPacket() {
        // Sends the shared static ping packet with whatever counter setPingCounter set last.
        transmitPacket(PING_PCK);
    }

    /**
     * Send information about oem data stream status to client.
     * Use {@code false} when stops the oem data stream!
     * @param status boolean oem data stream is active.
     */
    @Override
    public void sendStartStopOemData(boolean status) {
        Logger.logDebug(TAG, LOG_CLASS + "sendStartStopOemData(canAppReceive=" + status + ")");
        OemRequestPacket demandOemDataMessage = new OemRequestPacket();
        // 6 asks the client to start the OEM data stream and 7 to stop it.
        demandOemDataMessage.requestType = status ? 6 : 7;
        transmitPacket(demandOemDataMessage);
    }

    @Override
    public void sendUtcTime() {
        // Sent with header type 4, while local time uses 6; both carry the time as a DateTimeValue
        // payload.
        long time = getUtcTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendUtcTime(" + time + ")");
        SystemInfoPacket timePacket = new SystemInfoPacket();
        timePacket.infoType = 2;
        // If writing fails, the zero-filled array sized by byteSize stays as the payload and the
        // packet is still sent.
        timePacket.infoHeader.type = 4;
        DateTimeValue dateTimeValue = new DateTimeValue(time);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ProtocolOutputStream protocolOutputStream = new ProtocolOutputStream(byteArrayOutputStream);
        timePacket.payload = new byte[dateTimeValue.byteSize()];
        try {
            dateTimeValue.write(protocolOutputStream);
            timePacket.payload = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            protocolOutputStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTime information packet", e);
        }
        timePacket.length = new ProtoInt(timePacket.payload.length);
        transmitPacket(timePacket);
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> whitelist) {
        // Public entry point; the building and sending is done in sendVehicleDataFilterInternal.
        sendVehicleDataFilterInternal(whitelist);
    }

    @Override
    public void sendVoiceControlRequest(int voiceRequestType) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlRequest("
                + voiceRequestType + ")");
        // The request type is copied into the packet's command field unchanged.
        VoiceControlPacket voiceControlPacket = new VoiceControlPacket();
        voiceControlPacket.command = voiceRequestType;
        transmitPacket(voiceControlPacket);
    }

    @Override
    public void sendVoiceControlResign(int reason) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlResign(" + reason + ")");
        // The reason value is written into the same command field that sendVoiceControlRequest
        // uses.
        VoiceControlPacket voiceControlPacket = new VoiceControlPacket();
        voiceControlPacket.command = reason;
        transmitPacket(voiceControlPacket);
    }

    @Override
    public void sendWhitelist(List<AppInformation> whitelist) {
        // Builds one whitelist entry per app, keeping the list order, and wraps the list in a
        // submit packet; an empty list sends a count of 0.
        Logger.logDebug(TAG, "sendWhitelist() called with: whitelist = [" + whitelist + "]");
        WhitelistPacket whitelistPacket = new WhitelistPacket();
        final int size = whitelist.size();
        // The count is taken from the list size so it matches the entries array created next.
        whitelistPacket.count = new ProtoId(size);
        whitelistPacket.entries = new WhitelistEntry[size];
        for (int x = 0; x < size; ++x) {
            AppInformation appInformation = whitelist.get(x);
            WhitelistEntry whitelistEntry = new WhitelistEntry();
            whitelistEntry.identifierUrl = new ProtoString(appInformation.getIdentifierURL());
            whitelistEntry.name = new ProtoString(appInformation.getName());
            whitelistEntry.manufacturer = new ProtoString(appInformation.getManufacturer());
            whitelistEntry.description = new ProtoString(appInformation.getDescription());
            whitelistEntry.uniqueId = new ProtoId(appInformation.getUniqueIconID());
            whitelistEntry.installationStatus = appInformation.getInstallationStatus();
            whitelistEntry.ableToLaunchApps = appInformation.isAbleToLaunchApps();
            // The language is encoded with the platform default charset of String.getBytes().
            whitelistEntry.language = appInformation.getLanguage().getBytes();
            AppCategoriesList categories = new AppCategoriesList();
            // getCategoriesArray is called twice, once for the array and once for its length,
            // which is used as the count.
            categories.categories = appInformation.getCategoriesArray();
            categories.count = new ProtoCount(appInformation.getCategoriesArray().length);
            whitelistEntry.categories = categories;
            whitelistPacket.entries[x] = whitelistEntry;
        }

        // The whitelist is nested inside a submit packet, and only that outer packet is sent.
        WhitelistSubmitPacket whitelistSubmitPacket = new WhitelistSubmitPacket();
        whitelistSubmitPacket.whitelist = whitelistPacket;
        transmitPacket(whitelistSubmitPacket);
    }

    @Override
    public void setPingCounter(int counter) {
        // Changes the shared static ping packet, so the new counter applies to every later ping
        // from any instance.
        PING_PCK.counter.setValue(counter);
    }

    @Override
    public void setPttAvailability(boolean isAvailable) {
        Logger.logDebug(TAG, LOG_CLASS + "setPttAvailability(" + isAvailable + ")");
        // State type 5 carries push-to-talk availability as 1 for available and 0 for not
        // available.
        SystemStatePacket sysStatePacket = new SystemStatePacket();
        sysStatePacket.stateType = 5;
        sysStatePacket.value.setValue(isAvailable ? 1 : 0);
        transmitPacket(sysStatePacket);
    }

    @Override
    public void transmitPacket(Packet packet) {
        // Default send path: it returns right after posting, and any write failure only shows up
        // through the onDisconnected call in transmit.
        transmit(packet, false);
    }

    @Override
    public void initiateNavigation(double latitude, double longitude, String description) {
        // Navigates to coordinates; the request is sent only while clientData is set and the
        // client reports navigation capability.
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + latitude + ", " + longitude + ", " + description + ")");
        if (null != clientData) {
            if (clientData.hasNavigationCapability()) {
                // Each coordinate is converted to the protocol's Decimal form by PacketUtilV20x
                // before it is placed in the packet.
                Decimal latitudeDecimal = PacketUtilV20x.convertToDecimal(latitude);
                Decimal longitudeDecimal = PacketUtilV20x.convertToDecimal(longitude);
                NavigateToPacket packet = new NavigateToPacket();
                // A null description leaves the field as NavigateToPacket sets it by default
                // instead of sending an empty string.
                if (null != description) {
                    packet.description = new ProtoString(description);
                }
                // 1: destination given by geo coordinates
                packet.mode = 1;
                packet.coordinates = new GeoCoordinates();
                packet.coordinates.latitude = latitudeDecimal;
                packet.coordinates.longitude = longitudeDecimal;
                // All address fields are filled with empty strings, so the coordinate request
                // still has a complete address structure.
                packet.address = new NavigationAddress();
                packet.address.country = new ProtoString("");
                packet.address.region = new ProtoString("");
                packet.address.city = new ProtoString("");
                packet.address.zipCode = new ProtoString("");
                packet.address.streetName = new ProtoString("");
                packet.address.crossStreetName = new ProtoString("");
                packet.address.houseNumber = new ProtoString("");
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void initiateNavigation(Placemark placemark, String description) {
        // Navigates to an address; unlike the coordinate variant, the destination comes from the
        // placemark fields, and placemark must not be null.
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + placemark + ", " + description + ")");
        if (null != clientData) {
            if (clientData.hasNavigationCapability()) {
                NavigateToPacket packet = new NavigateToPacket();
                if (null != description) {
                    packet.description = new ProtoString(description);
                }
                // 2: destination given by address
                packet.mode = 2;
                // Both coordinates are set to a mantissa and exponent of 0, so the address request
                // still carries complete coordinate fields.
                packet.coordinates = new GeoCoordinates();
                packet.coordinates.longitude = new Decimal();
                packet.coordinates.longitude.mantissa = new DateTimeValue(0L);
                packet.coordinates.longitude.exponent = new DecimalExponent(0);
                packet.coordinates.latitude = new Decimal();
                packet.coordinates.latitude.exponent = new DecimalExponent(0);
                packet.coordinates.latitude.mantissa = new DateTimeValue(0L);
                packet.address = new NavigationAddress();
                packet.address.country = new ProtoString(placemark.getCountry());
                packet.address.region = new ProtoString(placemark.getRegion());
                packet.address.city = new ProtoString(placemark.getCity());
                packet.address.zipCode = new ProtoString(placemark.getZipCode());
                packet.address.streetName = new ProtoString(placemark.getStreetname());
                packet.address.crossStreetName = new ProtoString(placemark.getCrossStreetname());
                packet.address.houseNumber = new ProtoString(placemark.getHouseNumber());
                transmitPacket(packet);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

}
