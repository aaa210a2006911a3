/*
 * Implements the 1.1.x protocol stack on top of MySpinStackBase. The constructor wires a state
 * machine, an app transition handler and the buffered receiver together. The state machine then
 * drives the lifecycle callbacks onInitPhaseBegin, onRuntimeBegin, onRuntimePacketReceived and
 * onRuntimeEnd. Incoming runtime packets are dispatched by header type to private handlers, which
 * forward decoded values to mEventDelegate or its vehicle data manager, or reply with acknowledge
 * packets. Outgoing requests such as navigation, phone calls, time, audio, voice, filters and
 * frames are built as packet objects and handed to transmitPacket, which serializes them later on
 * transmitHandler's thread. clientData is set when runtime begins and cleared when it ends, so the
 * senders that check it do nothing outside runtime.
 */
package com.bosch.myspin.serverimpl.management.v11x;

import packets.AddressData;
import packets.AudioFocusRequestPacket;
import packets.AudioTypePacket;
import packets.BaseConnectionPermissionActivity;
import packets.ClientAudioPacket;
import packets.ClientCustomPacket;
import packets.ClientInfoPacket;
import packets.ClientStatePacket;
import packets.CompressionAckPacket;
import packets.CoordinatePair;
import packets.DealerSearchEvent;
import packets.DecimalValue;
import packets.FrameSizeAckPacket;
import packets.FunctionObserver;
import packets.GuidelinePage;
import packets.HudDefaults;
import packets.HudPositioningController;
import packets.IntValue;
import packets.LengthField;
import packets.LongValue;
import packets.OverrideCompressionPacket;
import packets.PageAdapter;
import packets.Packet;
import packets.PhoneCallStatusPacket;
import packets.PingAckPacket;
import packets.PingPacket;
import packets.PixelFormatAckPacket;
import packets.PositionInformationPacket;
import packets.RequestIdField;
import packets.SetPixelFormatPacket;
import packets.SoftKeyEventPacket;
import packets.SpinnerItem;
import packets.StringKeys;
import packets.TouchPoint;
import packets.Utf8String;
import packets.VehicleDataFilterPacket;
import packets.VoiceControlPacket;
import packets.VoiceSessionStatusPacket;
import packets.VoiceSupportInfoPacket;

import android.graphics.Rect;
import android.os.Bundle;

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
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Protocol version 1.1.x implementation of MySpinStack.
 */
public class MySpinStackV11x extends MySpinStackBase<ClientDataV11x>
        implements MySpinStateMachineBase.MySpinStateMachineEvents<Packet, ClientDataV11x> {
    private static final String LOG_CLASS = "MySpinStackV11x/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

    /**
     * Created in onRuntimeBegin from the client data, so sendFrame can only be used after runtime
     * has begun.
     */
    private AndroidFrameBufferV11x mFrameBuffer;
    /**
     * These three packet instances are static, so every stack instance and every reply reuses the
     * same objects instead of allocating new ones.
     */
    private static final PixelFormatAckPacket PIXEL_FORMAT_ACK_PCK = new PixelFormatAckPacket();
    private static final FrameSizeAckPacket FRAME_SIZE_ACK_PCK = new FrameSizeAckPacket();
    private final PingPacket PING_PCK = new PingPacket();

    static {
        // Runs once per class load, so every pixel format and frame size acknowledge sent by any
        // instance carries b = 1.
        PIXEL_FORMAT_ACK_PCK.b = 1;
        FRAME_SIZE_ACK_PCK.b = 1;
    }

    /**
     * Fixed 10-slot buffers reused by handleTouchEvent for every touch packet. Slots beyond the
     * current count keep values from earlier packets, so consumers must read only as many entries
     * as the count argument says.
     */
    private final int[] mTouchId = new int[10];
    private final int[] mTouchX = new int[10];
    private final int[] mTouchY = new int[10];
    private final int[] mTouchType = new int[10];

    /**
     * Constructor.
     * @param transport transport which is used
     * @param version protocol version
     * @param bufferedReceiver buffered receiver
     */
    public MySpinStackV11x(MySpinHandshakeStack.ProtocolHandler transport, ProtocolVersion version,
            BufferedReceiver bufferedReceiver) {
        super(transport, version);
        // Only values from 110 through 119 pass; null, 109 or 120 throw. super has already run
        // with the same version before this check.
        if ((version == null) || (version.getAsInt() < 110) || (version.getAsInt() >= 120)) {
            throw new IllegalArgumentException("This stack supports only 1.1.x protocol version!");
        }
        try {
            // The state machine receives this object as its event sink, which is how the lifecycle
            // callbacks below are invoked.
            mStateMachine = new MySpinStateMachineV11x(this);
            // Phone call status packets produced by the transition handler go out through the same
            // transmitPacket queue as all other packets.
            mAppTransitionHandler = new AppTransitionHandlerV11x(
                    new AppTransitionHandlerBase.AppTransitionSender<PhoneCallStatusPacket>() {
                @Override
                public void sendAppTransitionPacket(PhoneCallStatusPacket packet) {
                    transmitPacket(packet);
                }
            });
            mBufferedReceiver = bufferedReceiver;
            // Must come after the state machine is created, because the receiver hands every
            // parsed packet to it together with the timeout detector.
            mBufferedReceiver.initialize((PacketHandler) mStateMachine, mTimeoutDetector);
        } catch (MySpinException e) {
            // The exception is logged and rethrown unchecked, so no half-initialized stack is
            // returned.
            Logger.logError(TAG, LOG_CLASS + "Can't construct MySpinStackV11x", e);
            throw new IllegalStateException("Can't construct MySpinStackV11x", e);
        }
        mAppTransitionHandler.setTransitionNotifier(this);
    }

    /**
     * Special version specific checks
     * @param cData clientData
     */
    private static void checkForSpecialVersion(final ClientDataV11x cData) {
    }

    /**
     * @return the relevant log component for this class
     */
    private static Logger.LogComponent getLogComponent() {
        return TAG;
    }

    @Override
    public void initiateNavigation(double latitude, double longitude, String name) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + latitude + ", " + longitude + ", " + name + ")");
        // With no client data, before runtime or after it ends, the request is dropped without any
        // log entry.
        if (clientData != null) {
            if (clientData.hasNavigationCapability()) {
                // Both doubles are converted to the protocol's DecimalValue form; latitude goes
                // into c.b and longitude into c.a below.
                DecimalValue latValue = PacketUtilV11x.convertToDecimal(latitude);
                DecimalValue lonValue = PacketUtilV11x.convertToDecimal(longitude);
                StringKeys stringKeys = new StringKeys();
                if (name != null) {
                    stringKeys.b = new Utf8String(name);
                }
                // e = 1 marks the coordinate form of the request; the Placemark overload uses e =
                // 2 with zeroed coordinates. Every address string is set to an empty string here
                // rather than left unset.
                stringKeys.e = 1;
                stringKeys.c = new CoordinatePair();
                stringKeys.c.b = latValue;
                stringKeys.c.a = lonValue;
                stringKeys.d = new AddressData();
                stringKeys.d.a = new Utf8String("");
                stringKeys.d.b = new Utf8String("");
                stringKeys.d.d = new Utf8String("");
                stringKeys.d.c = new Utf8String("");
                stringKeys.d.e = new Utf8String("");
                stringKeys.d.f = new Utf8String("");
                stringKeys.d.g = new Utf8String("");
                transmitPacket(stringKeys);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void initiateNavigation(Placemark place, String name) {
        Logger.logDebug(TAG, LOG_CLASS + "initiateNavigation(" + place + ", " + name + ")");
        if (clientData != null) {
            if (clientData.hasNavigationCapability()) {
                StringKeys stringKeys = new StringKeys();
                if (name != null) {
                    stringKeys.b = new Utf8String(name);
                }
                // Address form: both DecimalValues are built explicitly with IntValue 0 and
                // LongValue 0, so the coordinate part is still fully populated.
                stringKeys.e = 2;
                stringKeys.c = new CoordinatePair();
                stringKeys.c.b = new DecimalValue();
                stringKeys.c.b.b = new IntValue(0);
                stringKeys.c.b.a = new LongValue(0l);
                stringKeys.c.a = new DecimalValue();
                stringKeys.c.a.b = new IntValue(0);
                stringKeys.c.a.a = new LongValue(0l);
                stringKeys.d = new AddressData();
                // place is dereferenced without a null check, and each of its seven getters is
                // wrapped in its own Utf8String.
                stringKeys.d.a = new Utf8String(place.getCountry());
                stringKeys.d.b = new Utf8String(place.getRegion());
                stringKeys.d.d = new Utf8String(place.getCity());
                stringKeys.d.c = new Utf8String(place.getZipCode());
                stringKeys.d.e = new Utf8String(place.getStreetname());
                stringKeys.d.f = new Utf8String(place.getCrossStreetname());
                stringKeys.d.g = new Utf8String(place.getHouseNumber());
                transmitPacket(stringKeys);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public String getEventTypeString(int eventType) {
        // Maps 1 to "pressed" and 2 to "released"; every other value, including 0, yields "unknown
        // event type".
        String name = "";
        switch (eventType) {
            case 1:
                name = "pressed";
                break;
            case 2:
                name = "released";
                break;
            default:
                name = "unknown event type";
        }
        return name;
    }

    @Override
    public Bundle getMySpinClientDataBundle(int screenId) {
        // Starts from the base bundle and adds client fields only while clientData exists;
        // otherwise the base bundle is returned unchanged. The screen values all come from
        // getClientScreen for the same screenId.
        Bundle bundle = super.getMySpinClientDataBundle(screenId);
        if (clientData != null) {
            bundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR",
                    clientData.getProtocolVersionMajor());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR",
                    clientData.getProtocolVersionMinor());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION",
                    clientData.getProtocolVersionBuild());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH",
                    clientData.getClientScreen(screenId).getWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT",
                    clientData.getClientScreen(screenId).getHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH",
                    clientData.getClientScreen(screenId).getPhysicalWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT",
                    clientData.getClientScreen(screenId).getPhysicalHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE",
                    clientData.getOverrideCompressionType());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED",
                    clientData.getSupportedCompression());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY",
                    clientData.hasPhoneCallCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY",
                    clientData.hasNavigationCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY",
                    clientData.hasPositionInformationCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY",
                    clientData.hasAudioHandlingCapability());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }
        return bundle;
    }

    @Override
    public void onInitPacketReceived(Packet packet) {
        // In 1.1.x the init phase expects no extra packets, so anything received here is logged
        // and discarded.
        Logger.logWarning(TAG, LOG_CLASS + "onInitPacketReceived protocol 1.1.x does not expects any additional "
                + "packets during INIT phase, will ignore the packet");
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(TAG, LOG_CLASS + "onInitPhaseBegin");
        // Sets the timeout detector to 2000 before the heartbeat thread is told to start working
        // with message 1.
        setTimeoutDetectorTimeout(2000);
        mHeartBeatThread.sendEmptyMessage(1);
    }

    @Override
    public void onRuntimeBegin(ClientDataV11x clientdata) {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeBegin - ClientData [" + clientdata + "]");
        // Order matters: clientData must be assigned before the frame buffer is built from it. The
        // delegate is notified only after the frame buffer exists, so frames it sends in response
        // can be packed. The time packets are sent last.
        checkForSpecialVersion(clientdata);
        clientData = clientdata;
        mFrameBuffer = new AndroidFrameBufferV11x(clientData);
        if (mEventDelegate != null) {
            mEventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "onRuntimeBegin: No eventDelegate registered!");
        }
        sendUtcTime();
        sendLocalTime();
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeEnd");
        // Threads stop first, then clientData is cleared so the capability-gated senders become
        // no-ops before the disconnect is reported.
        stopThreads();
        clientData = null;
        onDisconnected(false);
    }

    @Override
    public void onRuntimePacketReceived(Packet packet) {
        try {
            // Dispatch is keyed on header field a, and each case casts to the class expected for
            // that type. A cast or handler failure is caught below, logged with the type number,
            // and not propagated to the state machine.
            switch (packet.GetPacketHeader().a) {
                case 25:
                    handleFrameUpdateRequest((HudPositioningController) packet);
                    break;
                case 31:
                    handleSoftKeyEvent((SoftKeyEventPacket) packet);
                    break;
                case 33:
                    handleTouchEvent((PageAdapter) packet);
                    break;
                case 51:
                    handlePhoneCallStatusMessage((DealerSearchEvent) packet);
                    break;
                case 55:
                    handleVehicleData((GuidelinePage) packet);
                    break;
                case 35:
                    handleClientStateMessage((ClientStatePacket) packet);
                    break;
                case 37:
                    handlePositionInformationMessage((PositionInformationPacket) packet);
                    break;
                case 39:
                    handleBlockModeMessage((FunctionObserver) packet);
                    break;
                case 21:
                    handleSetPixelFormat((SetPixelFormatPacket) packet);
                    break;
                case 23:
                    handleOverrideCompression((OverrideCompressionPacket) packet);
                    break;
                case 67:
                    handleClientCustomMessage((ClientCustomPacket) packet);
                    break;
                case 59:
                    handleClientAudioMessage((ClientAudioPacket) packet);
                    break;
                case 65:
                    handleAudioTypeResponse((AudioTypePacket) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                    break;
                case 63:
                    handleVoiceSessionStatus((VoiceSessionStatusPacket) packet);
                    break;
                case 129:
                    handlePingAck((PingAckPacket) packet);
                    break;
                default:
                    Logger.logWarning(TAG,
                            LOG_CLASS + "Unhandled packet with type [" + packet.GetPacketHeader().a + "] received");
                    break;
            }
        } catch (Exception e) {
            Logger.logError(TAG,
                    LOG_CLASS + "Exception occurred on packet handling! [" + packet.GetPacketHeader().a + "] received: ",
                    e);
        }
    }

    /**
     * Determines if the current MySPIN stack supports the navigation capability.
     *
     * @return true if the MySPIN stack supports the navigation capability, otherwise false.
     */
    @Override
    public boolean hasNavigationCapability() {
        // Returns false whenever no client is connected, regardless of what a previous client
        // supported.
        if (clientData != null) {
            return clientData.hasNavigationCapability();
        }
        return false;
    }

    @Override
    public void initiatePhoneCall(String name, String number) {
        Logger.logDebug(TAG, LOG_CLASS + "initiatePhoneCall(" + name + ", " + number + ")");
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                // Name and number are wrapped directly, with no null check here unlike the
                // navigation name.
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.b = new Utf8String(name);
                spinnerItem.c = new Utf8String(number);
                transmitPacket(spinnerItem);
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void transmitPacket(final Packet packet) {
        // With no transmitHandler the packet is silently dropped. Otherwise serialization happens
        // later on the handler's thread, so the packet's fields are read at that time, not at the
        // time of this call.
        if (transmitHandler != null) {
            transmitHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mDataTransmitter is checked when the runnable runs, not when it is
                        // posted, so a transmitter cleared in between makes the packet vanish
                        // without error.
                        if (mDataTransmitter != null && packet != null) {
                            byte[] data = Packet.WritePacketToBytes(packet);
                            // Writes exactly packet.SizeOf() bytes from the serialized array. Any
                            // IOException is treated as a lost connection and reported through
                            // onDisconnected(false).
                            mDataTransmitter.transmitBytes(data, 0, packet.SizeOf());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(getLogComponent(), LOG_CLASS + "failed to transmit a packet ", e);
                        onDisconnected(false);
                    }
                }
            });
        }
    }

    @Override
    public void onError(int errorCode) {
        Logger.logError(TAG, LOG_CLASS + "StateMachine reports an error [" + errorCode + "]");
    }

    @Override
    public int handleKeyEvent(int eventType, int keyCode) {
        // Returns 0 when nothing should be sent, which covers press events and unknown key codes.
        // Keys 1 to 3 map to themselves: keyCode 2 with eventType 2 returns 2, while keyCode 2
        // with eventType 1 returns 0.
        int eventToTransmit = 0;
        // key events are only forwarded when the key is released
        switch (keyCode) {
            case 1:
                if (eventType == 2) {
                    eventToTransmit = 1;
                }
                break;
            case 2:
                if (eventType == 2) {
                    eventToTransmit = 2;
                }
                break;
            case 3:
                if (eventType == 2) {
                    eventToTransmit = 3;
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Not provided SoftKey [ " + keyCode + " ] received!");
                break;
        }
        return eventToTransmit;
    }

    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallBegins");
        // Begin and end produce the same packet with b = 1; only the value written into c differs,
        // 1 here and 0 in handlePhoneCallEnds.
        PhoneCallStatusPacket packet = new PhoneCallStatusPacket();
        packet.b = 1;
        packet.c.d(1);
        transmitPacket(packet);
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallEnds");
        PhoneCallStatusPacket packet = new PhoneCallStatusPacket();
        packet.b = 1;
        packet.c.d(0);
        transmitPacket(packet);
    }

    @Override
    public void sendStartStopOemData(boolean start) {
        Logger.logWarning(TAG, LOG_CLASS + "sendStartStopOemData not supported by 1.1.x protocol");
        // do nothing
    }

    @Override
    public void setPingCounter(int pingCounter) {
        // Mutates this stack's PING_PCK. The value serialized is whatever is set when the
        // transmit runnable runs, so the counter must be set before sendPingPacket.
        PING_PCK.b.d(pingCounter);
    }

    @Override
    public void sendPingPacket() {
        transmitPacket(PING_PCK);
    }

    @Override
    public void releaseScreen(int screenID) {
        // This and the following unsupported operations only log and return, so callers get no
        // error and no packet is sent.
        Logger.logWarning(TAG, LOG_CLASS + "releaseScreen not supported by 1.1.x protocol");
        // do nothing
    }

    @Override
    public void requestScreen(int screenID, Rect rect) {
        Logger.logWarning(TAG, LOG_CLASS + "requestScreen not supported by 1.1.x protocol");
        // do nothing
    }

    @Override
    public void sendIcon(AppIcon icon) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAppIcon not supported by 1.1.x protocol");
    }

    @Override
    public void sendAppLaunchStatus(String packageName, DeepHmiAppStartStatus status) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAppLaunchStatus not supported by 1.1.x protocol");
    }

    private void handleVehicleData(GuidelinePage carData) {
        // Vehicle data packets are forwarded only when the delegate provides a vehicle data
        // manager.
        VehicleDataManager vdManager = mEventDelegate.getVehicleDataListener();
        if (vdManager != null) {
            // The key is masked with 0xFFFFFFFFL so the 32-bit value is read as unsigned; for
            // example -1 becomes 4294967295.
            vdManager.onVehicleDataUpdate(carData.b.c() & 0xFFFFFFFFL, carData.c.d());
        }
    }

    @Override
    public void sendWhitelist(List<AppInformation> infoList) {
        Logger.logWarning(TAG, LOG_CLASS + "sendWhitelist not supported by 1.1.x protocol");
    }

    @Override
    public void sendLauncherAppState(int state) {
        Logger.logDebug(TAG, LOG_CLASS + "sendLauncherAppState is not supported by 1.1.x protocol");
    }

    @Override
    public void sendOemData(int engineId, byte[] packet) {
        Logger.logWarning(TAG, LOG_CLASS + "sendOemData not supported by 1.1.x protocol");
    }

    @Override
    public void sendFrame(int displayId, byte[] data, int frameBufferId) {
        if (data != null) {
            // displayId is not used in 1.1.x; the frame buffer packs the bytes under frameBufferId
            // into a single packet.
            Packet packet = mFrameBuffer.createFramebufferFromByteArray(data, frameBufferId);
            transmitPacket(packet);
        } else {
            Logger.logError(TAG, LOG_CLASS + "Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void sendAudioFocusRequest(int requestId, int action, int audioType) {
        Logger.logDebug(TAG, LOG_CLASS + "sendAudioFocusRequest: requestId" + requestId);
        // The requestId is echoed back by the client in the audio response and read again in
        // handleClientAudioMessage. The length field is explicitly 0.
        AudioFocusRequestPacket audioFocusReq = new AudioFocusRequestPacket();
        audioFocusReq.c = action;
        audioFocusReq.d = audioType;
        audioFocusReq.e = new LengthField(0);
        audioFocusReq.b = new RequestIdField(requestId);
        transmitPacket(audioFocusReq);
    }

    /**
     * Handles the response for the request "requestAudioType" of the MySpinClient.
     *
     * @param audioTypePck
     *            the response packet to handle
     */
    private void handleAudioTypeResponse(AudioTypePacket audioTypePck) {
        Logger.logDebug(TAG, LOG_CLASS + "requestAudioType");
        // The raw value b is converted through AudioType.valueOf before being handed to the
        // delegate.
        AudioType audioType = AudioType.valueOf(audioTypePck.b);
        mEventDelegate.handleAudioTypeRequest(audioType);
    }

    /**
     * Handles the response for the request "sendAudioFocusRequest" of the MySpinClient.
     *
     * @param audioFocusRespPck
     *            the response packet to handle
     */
    private void handleClientAudioMessage(ClientAudioPacket audioFocusRespPck) {
        // The request id read here is the one set by sendAudioFocusRequest, so the delegate can
        // match the response to its request.
        int requestId = audioFocusRespPck.b.c();
        AudioStatus audioStatus = AudioStatus.valueOf(audioFocusRespPck.c);
        AudioRequestResult result = AudioRequestResult.valueOf(audioFocusRespPck.d);
        Logger.logDebug(TAG, LOG_CLASS + "onResponseFromIVI(" + requestId + ", " + audioStatus + ", " + result + ")");
        mEventDelegate.handleClientAudioMessage(requestId, audioStatus, result);
    }

    /**
     * Handles the given Block Mode Message packet.
     *
     * @param pck
     *            the packet to handle
     */
    private void handleBlockModeMessage(FunctionObserver pck) {
        // Block mode packets are only logged; no state changes and no reply is sent.
        Logger.logDebug(TAG, LOG_CLASS + "handleBlockModeMessage");
    }

    /**
     * Handles the given Client Custom Message packet. The information provided by that message is extracted and put
     * into an internal {@link Bundle} object, which is then published.
     * @param pck the packet to handle
     */
    private void handleClientCustomMessage(ClientCustomPacket pck) {
        // The payload bytes in e are decoded as one Utf8String through a stream wrapper. If
        // reading fails, infoValue is whatever utf8.d() returns for the partly filled string.
        ByteArrayInputStream bis = new ByteArrayInputStream(pck.e);
        BaseConnectionPermissionActivity inStream = new BaseConnectionPermissionActivity(bis);

        Utf8String utf8 = new Utf8String();

        try {
            utf8.a(inStream);
            bis.close();
            inStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "handleClientCustomMessage: Couldn't read byte array to string!", e);
        }
        String infoValue = utf8.d();

        // Type 1 goes to the delegate as a Bluetooth info request and returns without publishing.
        // Types 2 to 7 store the string under their extra key, and unknown types leave the bundle
        // unchanged, but both of these still republish it. iviInfoBundle keeps values from earlier
        // messages, so each publish carries everything received so far.
        switch (pck.c.a) {
        case 1:
            mEventDelegate.onBluetoothInfoRequest(infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, BTMACAddress: " + infoValue);
            return;
        case 2:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, MainMicroVersion: " + infoValue);
            break;
        case 3:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, SubMicroVersion: " + infoValue);
            break;
        case 4:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, CanSignalVersion: " + infoValue);
            break;
        case 5:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, InfotainmentName: " + infoValue);
            break;
        case 6:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, IVIFirmwareVersionE: "
                    + infoValue);
            break;
        case 7:
            iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", infoValue);
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, IVIFirmwareVersionF: " + infoValue);
            break;
        default:
            Logger.logDebug(TAG, LOG_CLASS + "handleClientCustomMessage, Unknown custom message: " + infoValue);
            break;
        }

        publishIviInfo();
    }

    /**
     * Handles the given Client State Message packet.
     * @param pck the packet to handle
     */
    private void handleClientStateMessage(ClientStatePacket pck) {
        Logger.logDebug(TAG, LOG_CLASS + "handleClientStateMessage");
        VehicleDataManager vdManager = mEventDelegate.getVehicleDataListener();
        boolean isValid;
        // The sub-type in b selects how the value in c is read. For example, a value of 0 gives
        // true for type 1 (equal to 0) but false for type 2 (greater than 0).
        switch (pck.b) {
            case 1:
                // car Status
                isValid = (pck.c.c() == 0);
                if (vdManager != null) {
                    vdManager.onCarStationaryStatusChanged(isValid);
                }
                break;
            case 2:
                // day/night mode
                isValid = (pck.c.c() > 0);
                if (vdManager != null) {
                    vdManager.onDayNightModeChanged(isValid);
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "can't handle a client state packet: " + pck);
                break;
        }

    }

    /**
     * Handles the response for the request "getVoiceSupportInfo" of the MySpinClient.
     *
     * @param pck
     *            the response packet to handle
     */
    private void handleVoiceSupportInfo(VoiceSupportInfoPacket pck) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSupportInfo" + " info: " + pck.b + " Constraints: " + pck.c);
        // Both packet fields are passed to the delegate unchanged.
        mEventDelegate.handleVoiceSupportInfo(pck.b, pck.c);
    }

    /**
     * Handles the response for the request "sendVoiceControlRequest" of the MySpinClient.
     *
     * @param pck
     *            the response packet to handle
     */
    private void handleVoiceSessionStatus(VoiceSessionStatusPacket pck) {
        Logger.logDebug(TAG, LOG_CLASS + "handleVoiceSessionStatus" + " VoiceControl status: "
                + pck.b + " Constraints: " + pck.c);
        mEventDelegate.handleVoiceSessionStatus(pck.b, pck.c);
    }

    /**
     * Handles a request of the client to send a new frame.
     * @param updateRequest the packet which contains the request to send a new frame
     */
    private void handleFrameUpdateRequest(HudPositioningController updateRequest) {
        if (mEventDelegate != null) {
            // disableIncrementalUpdate is one-shot: the first frame request after it is set is
            // forced to non-incremental and the flag is cleared. Later requests are incremental
            // only when c is greater than 0. Screen id is always 0.
            if (disableIncrementalUpdate) {
                disableIncrementalUpdate = false;
                mEventDelegate.onFrameRequest(0, false);
            } else {
                mEventDelegate.onFrameRequest(0, updateRequest.c > 0);
            }
        }
    }

    /**
     * Handles the acknowledge of a ping and checks it against the last sent ping counter.
     * @param pck the ping acknowledge packet
     */
    private void handlePingAck(PingAckPacket pck) {
        int receivedCounter = pck.b.c();
        // Assumes mPingCounter has already been advanced past the last sent ping. For example,
        // with the counter at 8 an ack of 7 matches, while an ack of 5 logs a difference of 2. A
        // mismatch is only logged and does not affect the connection.
        int expectedCounter = mPingCounter.get() - 1;
        if (receivedCounter != expectedCounter) {
            Logger.logDebug(TAG, LOG_CLASS + "Received ping ack does not conform with sent one! timeDiff ["
                    + (expectedCounter - receivedCounter) + "]");
        }
    }

    /**
     * Handles the given Position Information Message packet.
     * @param piMessage the packet to handle
     */
    private void handlePositionInformationMessage(PositionInformationPacket piMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePositionInformationMessage");
        VehicleDataManager vdManager = mEventDelegate.getVehicleDataListener();
        if (vdManager != null) {
            // The location value is taken from b.d() and passed on only when a vehicle data
            // manager exists.
            vdManager.onLocationUpdate(piMessage.b.d());
        }
    }

    /**
     * Handles a request of the client to send new touch events.
     * @param touchEvent the packet which contains the request to send new touch events
     */
    private void handleTouchEvent(PageAdapter touchEvent) {
        if (mEventDelegate == null) {
            return;
        }
        // The count is the smallest of the declared count, the actual array length and the 10
        // buffer slots. For example, declared 12 with 12 points gives 10, and declared 3 with 2
        // points gives 2. A negative declared count is clamped to 0.
        int numberTouchEvents = Math.min(touchEvent.b.a.c(), Math.min(touchEvent.b.b.length, mTouchId.length));
        if (numberTouchEvents < 0) {
            numberTouchEvents = 0;
        }
        for (int i = 0; i < numberTouchEvents; i++) {
            TouchPoint event = touchEvent.b.b[i];
            mTouchId[i] = event.d.c();
            mTouchX[i] = event.b.c();
            mTouchY[i] = event.c.c();
            // The stored type is the packet value minus one, so 1 becomes 0.
            mTouchType[i] = event.a - 1;
        }
        // The shared member arrays are passed by reference with screen 0, so the delegate must use
        // them before the next touch packet overwrites them.
        mEventDelegate.onTouchEvent(mTouchType, mTouchX, mTouchY, mTouchId, numberTouchEvents, 0);
    }

    /**
     * Handles a request of the client to send a new soft key event.
     * @param keyEvent the packet which contains the request to send a new soft key event
     */
    private void handleSoftKeyEvent(SoftKeyEventPacket keyEvent) {
        Logger.logDebug(TAG, LOG_CLASS + "handleSoftKeyEvent");
        if (mEventDelegate != null) {
            // Fields b and c are forwarded unchanged; key filtering happens in handleKeyEvent.
            mEventDelegate.onKeyEvent(keyEvent.b, keyEvent.c);
        }
    }

    /**
     * Handles a request of the client to set the pixel format.
     * @param pck the packet which contains the requested pixel format
     */
    private void handleSetPixelFormat(SetPixelFormatPacket pck) {
        Logger.logDebug(TAG, "MySpinStackV11x/handleSetPixelFormat is not handled yet. Format: " + pck.b);
        // answer incoming SET_PIXEL_FORMAT message with PIXEL_FORMAT_ACK message
        transmitPacket(PIXEL_FORMAT_ACK_PCK);
    }

    /**
     * Handles a request of the client to override the image compression.
     * @param pck the packet which contains the information for the new compression type
     */
    private void handleOverrideCompression(final OverrideCompressionPacket pck) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, LOG_CLASS + "handleOverrideCompression use type: "
                + ClientDataV11x.getCompressionTypeAsString(pck.b) + "is not handled yet.");
        // The override is stored in clientData before the delegate is notified, so
        // getMySpinClientDataBundle reports it. The acknowledge is sent even when there is no
        // delegate.
        clientData.setOverrideCompression(pck.b);
        if (mEventDelegate != null) {
            mEventDelegate.onOverrideCompression(pck.b);
        } else {
            Logger.logError(TAG, LOG_CLASS + "handleOverrideCompression: cant handle compression, event delegate is null");
        }
        sendOverrideCompressionAcknowledge();
    }

    /**
     * Handles a change of the phone call status reported by the client.
     * @param statusMessage the packet containing the phone call status.
     */
    private void handlePhoneCallStatusMessage(DealerSearchEvent statusMessage) {
        Logger.logDebug(TAG, LOG_CLASS + "handlePhoneCallStatusMessage");
        // Field b is forwarded directly as the new phone call status.
        mEventDelegate.onPhoneCallStatusChanged(statusMessage.b);
    }

    /**
     * Send an OverrideCompressionAcknowledge packet.
     */
    private void sendOverrideCompressionAcknowledge() {
        CompressionAckPacket compressionAckPacket = new CompressionAckPacket();
        // Each call allocates a new acknowledge with b = 1, unlike the shared pixel format and
        // frame size acknowledges.
        compressionAckPacket.b = 1;
        transmitPacket(compressionAckPacket);
    }

    @Override
    public void sendUtcTime() {
        // b = 2 and c.a = 4 mark this as the UTC value; sendLocalTime differs only in c.a = 6 and
        // in the time source. The millis are serialized through HudDefaults into bos.
        long millis = getUtcTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendUtcTime(" + millis + ")");
        ClientInfoPacket cInfoPck = new ClientInfoPacket();
        cInfoPck.b = 2;
        cInfoPck.c.a = 4;
        LongValue logVal = new LongValue(millis);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HudDefaults outStream = new HudDefaults(bos);
        // e is first sized to the LongValue's byte count, so if writing fails the packet still
        // carries a zero-filled buffer of the expected size. The length field is always derived
        // from whichever array ends up in e.
        cInfoPck.e = new byte[logVal.b()];
        try {
            logVal.c(outStream);
            cInfoPck.e = bos.toByteArray();
            bos.close();
            outStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTime information packet", e);
        }
        cInfoPck.d = new LengthField(cInfoPck.e.length);
        transmitPacket(cInfoPck);
    }

    @Override
    public void sendLocalTime() {
        // Same packet construction as sendUtcTime, but with getLocalTime() as the source and c.a =
        // 6.
        long millis = getLocalTime();
        Logger.logDebug(TAG, LOG_CLASS + "sendLocalTime(" + millis + ")");
        ClientInfoPacket cInfoPck = new ClientInfoPacket();
        cInfoPck.b = 2;
        cInfoPck.c.a = 6;
        LongValue logVal = new LongValue(millis);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HudDefaults outStream = new HudDefaults(bos);
        cInfoPck.e = new byte[logVal.b()];
        try {
            logVal.c(outStream);
            cInfoPck.e = bos.toByteArray();
            bos.close();
            outStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating DateTimeLocal information packet", e);
        }
        cInfoPck.d = new LengthField(cInfoPck.e.length);
        transmitPacket(cInfoPck);
    }

    /**
     * Internal method for sending a vehicle data filter
     *
     * @param list
     *            the list of VehicleDataContainer
     */
    private void sendVehicleDataFilterInternal(ArrayList<VehicleDataContainer> list) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVehicleDataFilterInternal" + VehicleDataManager.keysToString(list));
        VehicleDataFilterPacket vehicleDataFilterPacket = new VehicleDataFilterPacket();
        // Each allowed key is cast from long to int, so only its low 32 bits are sent. The count
        // is written into b; a list of 3 yields three entries and count 3, and an empty list
        // yields an empty array and count 0.
        int length = list.size();
        int[] vdArray = new int[length];
        for (int i = 0; i < length; i++) {
            vdArray[i] = (int) list.get(i).getAllowedKey();
        }
        vehicleDataFilterPacket.c = vdArray;
        vehicleDataFilterPacket.b.d(length);
        transmitPacket(vehicleDataFilterPacket);
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> list) {
        sendVehicleDataFilterInternal(list);
    }

    @Override
    public void sendVoiceControlRequest(int frameId) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlRequest(" + frameId + ")");
        VoiceControlPacket voiceControlPacket = new VoiceControlPacket();
        // Request and resign both build a VoiceControlPacket and differ only in the value placed
        // in b.
        voiceControlPacket.b = frameId;
        transmitPacket(voiceControlPacket);
    }

    @Override
    public void sendVoiceControlResign(int audioType) {
        Logger.logDebug(TAG, LOG_CLASS + "sendVoiceControlResign(" + audioType + ")");
        VoiceControlPacket voiceControlPacket = new VoiceControlPacket();
        voiceControlPacket.b = audioType;
        transmitPacket(voiceControlPacket);
    }

    @Override
    public void setPttAvailability(boolean isAvailable) {
        Logger.logDebug(TAG, LOG_CLASS + "setPttAvailability not supported by 1.1.x protocol");
    }

    @Override
    public void sendBluetoothInformation(String bluetoothMacAddress) {
        Logger.logInfo(TAG, LOG_CLASS + "sendBluetoothInformation(" + bluetoothMacAddress + ")");
        ClientInfoPacket clientInfo = new ClientInfoPacket();
        // b = 1 and c.a = 1 mark this as Bluetooth information. The address string is serialized
        // the same way the time values are, including the pre-sized fallback buffer if writing
        // fails.
        clientInfo.b = 1;
        clientInfo.c.a = 1;
        Utf8String utf8 = new Utf8String(bluetoothMacAddress);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HudDefaults outStream = new HudDefaults(bos);
        clientInfo.e = new byte[utf8.b()];
        try {
            utf8.c(outStream);
            clientInfo.e = bos.toByteArray();
            bos.close();
            outStream.close();
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "error while creating bluetooth information packet", e);
        }
        clientInfo.d = new LengthField(clientInfo.e.length);
        transmitPacket(clientInfo);
    }
}
