/*
 * Implements the host side of mySPIN protocol 1.2.x for a single connection. The constructor
 * builds a StateMachineV12x with this object as its listener and registers that state machine with
 * the dispatcher, and the listener methods here are the entry points for packets and phase
 * changes. Received packets are switched on their header type and passed on as calls to
 * eventDelegate or its VehicleDataListener. Outgoing requests are built as packet objects and
 * handed to sendPacket, which serializes them in order on sendExecutor into outputWriter.
 * clientData is set in onRuntimeBegin and cleared in onRuntimeEnd, and the bitmap encoder, the
 * capability checks and several handlers depend on it.
 */
package com.bosch.myspin;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.compression.CompressionSelector;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of the mySPIN protocol v1.2.x.
 */
public class ProtocolStackV12x extends StackBase<ClientData> implements StateMachine.Listener {
    /**
     * Log component passed to every Logger call in this class, except two calls that name
     * MySpinProtocol directly.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;

    /**
     * One acknowledgement instance is shared by all stacks and sent again for every
     * set-pixel-format packet; its status is fixed once in the static block below.
     */
    private static final PacketPixelFormatAck pixelFormatAck = new PacketPixelFormatAck();
    /**
     * Shared frame acknowledgement whose status is set to 1 in the static block.
     */
    private static final PacketFrameAck frameAck = new PacketFrameAck();
    private static final PacketPing pingPacket = new PacketPing();

    static {
        // Both shared acks carry status 1, and they are sent unchanged each time they are sent.
        pixelFormatAck.status = 1;
        frameAck.status = 1;
    }

    /**
     * Client language as raw bytes turned into a String with the platform default charset; set
     * during init and replaced by each runtime client-settings packet.
     */
    private String clientLanguage;
    /**
     * Volatile so that a timestamp written by setPingTime on one thread is seen by sendPing
     * running on another.
     */
    private volatile int pingTime;
    /**
     * Scratch arrays for handleTouchEvent, sized for at most ten points and reused on every touch
     * packet; entries past the current count keep values from earlier packets, so callers must
     * honour the size argument.
     */
    private final int[] touchActions = new int[10];
    private final int[] touchXs = new int[10];
    private final int[] touchYs = new int[10];
    private final int[] touchIds = new int[10];

    /**
     * Created in onRuntimeBegin from the client data; sendBitmap uses it, so bitmaps can only be
     * encoded after runtime has begun.
     */
    private BitmapEncoder bitmapEncoder;

    public ProtocolStackV12x(final Connection.Handle connectionHandle, final ClientProtocolVersion clientProtocolVersion,
            final Dispatcher dispatcher) {
        // The base class stores the handle and version before the range check, so a rejected
        // version still passes through the base constructor first.
        super(connectionHandle, clientProtocolVersion);
        // Accepts version codes 120 to 129 only; for example 121 passes while 119 and 130 throw
        // IllegalArgumentException.
        if (clientProtocolVersion.getVersionCode() < 120 ||
                clientProtocolVersion.getVersionCode() >= 130) {
            throw new IllegalArgumentException("This stack supports only 1.2.x protocol version!");
        }

        clientLanguage = null;
        try {
            // The state machine has to exist before register below, because it is the object the
            // dispatcher delivers packets to.
            this.stateHandler = new StateMachineV12x(this);

            // Each app transition result is cast to ClientStatePacket and queued through
            // sendPacket, so transition output goes out in the same serial order as every other
            // packet.
            final AppTransitionHandler.Callback appTransitionCallback =
                    new AppTransitionHandler.Callback() {
                        @Override
                        public void onResult(Object appTransitionEvent) {
                            ClientStatePacket packetObject = (ClientStatePacket) appTransitionEvent;
                            sendPacket(packetObject);
                        }
                    };
            this.transitionHandler = new AppTransitionHandlerV12x(appTransitionCallback);
            this.transport = dispatcher;
            // The state machine is registered as the PacketReceiver for this connection handle, so
            // incoming packets reach it rather than this stack directly.
            this.transport.register((PacketReceiver) this.stateHandler, this.connectionHandle);
        } catch (final MySpinException e) {
            Logger.logError(logComponent, "MySpinStackV12x/Can't construct MySpinStackV12x", e);
            // Construction failures are wrapped in an unchecked exception, so callers get no
            // partly built stack.
            throw new IllegalStateException("Can't construct MySpinStackV12x", e);
        }
        // Runs after the try block, so the transition handler is linked back to the stack only
        // once registration succeeded.
        this.transitionHandler.setStack(this);
    }

    @Override
    public void onInitPacketReceived(final Object packetObject) {
        final Packet packet = (Packet) packetObject;
        try {
            final int type = packet.getHeader().type;
            if (type != 61) {
                if (type != 69) {
                    Logger.logWarning(logComponent,
                            "MySpinStackV12x/onInitPacketReceivedUnhandled packet with type [" + packet.getHeader().type + "] received");
                } else {
                    // During init the language is only stored; the runtime path in
                    // handleClientSettings also asks the delegate for a whitelist.
                    clientLanguage = new String(((PacketClientSettings) packet).language);
                    Logger.logDebug(logComponent, "MySpinStackV12x/handleInitClientSettingsMessage with language = " + clientLanguage);
                }
            } else {
                handleVoiceSupportInfo((PacketVoiceSupportInfo) packet);
            }
        } catch (final Exception e) {
            Logger.logError(logComponent,
                    "MySpinStackV12x/Exception occurred on init packet handling! [" + packet.getHeader().type + "] received: ", e);
        }
    }

    /**
     * Send specific protocol packet
     * @param packetObject  Protocol packet object
     */
    @Override
    public void sendPacketObject(final Object packetObject) {
        sendPacket((Packet) packetObject);
    }

    @Override
    public void sendLauncherAppState(final int state) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendLauncherAppState " + state);
        final ClientStatePacket appStatePacket = new ClientStatePacket();
        appStatePacket.stateType = 4;
        appStatePacket.stateValue = new UInt8(state);
        sendPacket(appStatePacket);
    }

    @Override
    public EventHandler getEventHandler() {
        return eventHandler;
    }

    @Override
    public void onStateMachineError(final int errorCode) {
        Logger.logError(logComponent, "MySpinStackV12x/StateMachine reports an error [" + errorCode + ']');
    }

    @Override
    public void setPingTime(final int timestamp) {
        // The timestamp is kept per stack. sendPing queues a new packet carrying the timestamp
        // set at the moment it is called.
        pingTime = timestamp;
    }

    @Override
    public void sendPing() {
        final PacketPing ping = new PacketPing();
        ping.timestamp.value = pingTime;
        sendPacket(ping);
    }

    @Override
    public String describeEventType(final int touchEvent) {
        String result = "unknown event type";

        switch (touchEvent) {
            case 1:
                result = "pressed";
                break;
            case 2:
                result = "released";
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void onRuntimeBegin(final Object clientData) {
        final ClientData data = (ClientData) clientData;
        Logger.logDebug(logComponent, "MySpinStackV12x/onRuntimeBegin - ClientData [" + data + ']');
        this.clientData = data;
        // The encoder is built before the delegate is notified, so a frame sent from
        // onRuntimeBegins already has an encoder.
        bitmapEncoder = new BitmapEncoder(data);
        if (this.eventDelegate != null) {
            this.eventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(logComponent, "MySpinStackV12x/onRuntimeBegin: No eventDelegate registered!");
        }
        // Send UTC time
        final long utcTime = getUtcTime();
        Logger.logDebug(logComponent, "MySpinStackV12x/sendUtcTime(" + utcTime + ')');
        // Category 2 with key 4 carries the UTC time as one 64-bit value written by PacketOutput.
        final PacketSystemInfo utcPacket = new PacketSystemInfo();
        utcPacket.category = 2;
        utcPacket.key.value = 4;
        final ByteArrayOutputStream utcOut = new ByteArrayOutputStream();
        final PacketOutput dataOutStream = new PacketOutput(utcOut);
        // Pre-sized to 8 bytes so that if writing fails the packet still has a non-null data array
        // and a length of 8.
        utcPacket.data = new byte[8];
        try {
            dataOutStream.writeInt64(utcTime);
            // On success the data is replaced by what the stream actually holds, eight bytes for
            // one writeInt64.
            utcPacket.data = utcOut.toByteArray();
            utcOut.close();
            dataOutStream.close();
        } catch (final IOException e) {
            Logger.logError(logComponent, "MySpinStackV12x/error while creating DateTime information packet", e);
        }
        // The length field is taken from the final data array, so it always matches the payload
        // that is sent.
        utcPacket.length = new UInt16(utcPacket.data.length);
        sendPacket(utcPacket);
        // send local time
        final long localTime = getLocalTime();
        Logger.logDebug(logComponent, "MySpinStackV12x/sendLocalTime(" + localTime + ')');
        // Same layout as the UTC packet but with key 6 for the local time.
        final PacketSystemInfo localTimePacket = new PacketSystemInfo();
        localTimePacket.category = 2;
        localTimePacket.key.value = 6;
        final ByteArrayOutputStream localTimeOut = new ByteArrayOutputStream();
        final PacketOutput localTimeDataOutStream = new PacketOutput(localTimeOut);
        localTimePacket.data = new byte[8];
        try {
            localTimeDataOutStream.writeInt64(localTime);
            localTimePacket.data = localTimeOut.toByteArray();
            localTimeOut.close();
            localTimeDataOutStream.close();
        } catch (final IOException e) {
            Logger.logError(logComponent, "MySpinStackV12x/error while creating DateTimeLocal information packet", e);
        }
        localTimePacket.length = new UInt16(localTimePacket.data.length);
        sendPacket(localTimePacket);
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(logComponent, "MySpinStackV12x/onInitPhaseBegin");
        startTimer(2000);
        initPhase.setState(1);
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logDebug(logComponent, "MySpinStackV12x/handlePhoneCallEnds");
        final ClientStatePacket clientStatePacket = new ClientStatePacket();
        clientStatePacket.stateType = 1;
        clientStatePacket.stateValue.value = (byte) 0;
        sendPacket(clientStatePacket);
    }

    @Override
    public void onPacketReceived(final Object packetObject) {
        final Packet packet = (Packet) packetObject;
        try {
            switch (packet.getHeader().type) {
                case 21: {
                    final PacketSetPixelFormat pixelFormat = (PacketSetPixelFormat) packet;
                    Logger.logDebug(Logger.LogComponent.MySpinProtocol,
                            "MySpinStackV12x/handleSetPixelFormat is not handled yet. Format: " + pixelFormat.format);
                    // Pixel format requests are only logged; the shared ack with status 1 is
                    // always sent back.
                    sendPacket(pixelFormatAck);
                    break;
                }
                case 23:
                    handleOverrideCompression((PacketOverrideCompression) packet);
                    break;
                case 25: {
                    // Frame request; nothing happens when no delegate is registered, and in that
                    // case firstFrameRequest stays set.
                    final PacketFrameRequest frameRequest = (PacketFrameRequest) packet;
                    if (this.eventDelegate != null) {
                        // The first request after the flag is set is always forwarded with false
                        // whatever its requestType; later ones pass true whenever requestType is
                        // above zero.
                        if (firstFrameRequest) {
                            firstFrameRequest = false;
                            this.eventDelegate.onFrameRequest(0, false);
                            break;
                        }
                        this.eventDelegate.onFrameRequest(0, frameRequest.requestType > 0);
                    }
                    break;
                }
                case 31: {
                    final PacketSoftKey softKey = (PacketSoftKey) packet;
                    Logger.logDebug(logComponent, "MySpinStackV12x/handleSoftKeyEvent");
                    if (this.eventDelegate != null) {
                        // Soft key id and action are passed on raw; mapSoftKey is where ids are
                        // translated.
                        this.eventDelegate.onKeyEvent(softKey.key, softKey.action);
                    }
                    break;
                }
                case 33:
                    handleTouchEvent((PacketTouchEvent) packet);
                    break;
                case 35:
                    handleClientStateMessage((PacketClientState) packet);
                    break;
                case 37: {
                    // Position payload is forwarded only if the delegate has a vehicle data
                    // listener.
                    final PacketPositionInformation positionInformation = (PacketPositionInformation) packet;
                    Logger.logDebug(logComponent, "MySpinStackV12x/handlePositionInformationMessage");
                    final VehicleDataListener vehicleDataListener = this.eventDelegate.getVehicleDataListener();
                    if (vehicleDataListener != null) {
                        vehicleDataListener.onPositionInformation(positionInformation.position.getPayload());
                    }
                    break;
                }
                case 39: {
                    // Block mode packets are cast and logged but trigger no action.
                    final PacketBlockMode blockMode = (PacketBlockMode) packet;
                    Logger.logDebug(logComponent, "MySpinStackV12x/handleBlockModeMessage");
                    break;
                }
                case 51: {
                    final PacketPhoneCallStatus phoneCallStatus = (PacketPhoneCallStatus) packet;
                    Logger.logDebug(logComponent, "MySpinStackV12x/handlePhoneCallStatusMessage");
                    this.eventDelegate.onPhoneCallStatusChanged(phoneCallStatus.status);
                    break;
                }
                case 55: {
                    final PacketVehicleData vehicleData = (PacketVehicleData) packet;
                    final VehicleDataListener vehicleDataListener = this.eventDelegate.getVehicleDataListener();
                    if (vehicleDataListener != null) {
                        // The key is widened as unsigned 32-bit, so a raw value of -1 reaches the
                        // listener as 4294967295.
                        vehicleDataListener.onVehicleData(vehicleData.key.value & 0xffffffffL, vehicleData.data.getPayload());
                    }
                    break;
                }
                case 59:
                    handleAudioResponse((PacketAudioResponse) packet);
                    break;
                case 61:
                    handleVoiceSupportInfo((PacketVoiceSupportInfo) packet);
                    break;
                case 63:
                    handleVoiceSessionStatus((PacketVoiceSessionStatus) packet);
                    break;
                case 65: {
                    final PacketAudioTypeRequest audioTypeRequest = (PacketAudioTypeRequest) packet;
                    Logger.logDebug(logComponent, "MySpinStackV12x/requestAudioType");
                    // The raw audio type is converted with AudioType.valueOf before it reaches the
                    // delegate.
                    final AudioType type = AudioType.valueOf(audioTypeRequest.audioType);
                    this.eventDelegate.handleAudioTypeRequest(type);
                    break;
                }
                case 67:
                    handleClientCustomMessage((PacketClientCustomMessage) packet);
                    break;
                case 69:
                    handleClientSettings((PacketClientSettings) packet);
                    break;
                case 71:
                    handleAppIconRequest((PacketAppIconRequest) packet);
                    break;
                case 73:
                    handleDirectAppStart((PacketClientStartApp) packet);
                    break;
                case 129: {
                    // Ping ack: the echoed timestamp is compared with one less than the base-class
                    // ping counter; for a counter of 5 and an ack of 3 the logged difference is 1.
                    // A mismatch is only logged.
                    final int ackTime = ((PacketPingAck) packet).timestamp.value;
                    final int sentTime = pingCounter.get() - 1;
                    if (ackTime != sentTime) {
                        Logger.logDebug(logComponent,
                                "MySpinStackV12x/Received ping ack does not conform with sent one! timeDiff ["
                                + (sentTime - ackTime) + "]");
                    }
                    break;
                }
                default:
                    Logger.logWarning(logComponent, "MySpinStackV12x/Unhandled packet with type [" + packet.getHeader().type + "] received");
                    break;
            }
        } catch (final Exception e) {
            Logger.logError(logComponent, "MySpinStackV12x/Exception occurred on packet handling! [" + packet.getHeader().type + "] received: ",
                    e);
        }
    }

    @Override
    public Bundle getClientDataBundle(final int screenId) {
        final Bundle bundle = super.getClientDataBundle(screenId);
        // Read once into a local so the null check runs against a single value of the field.
        final ClientData data = this.clientData;
        if (data != null) {
            bundle.putString("com.bosch.myspin.clientdata.KEY_NAME", data.getName());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", this.clientData.getMajorVersion());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", this.clientData.getMinorVersion());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", this.clientData.getRevision());
            // Screen size, physical size and row count are all looked up for the screenId passed
            // in, so the result differs per screen.
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", this.clientData.getScreen(screenId).getWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", this.clientData.getScreen(screenId).getHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", this.clientData.getScreen(screenId).getPhysicalWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", this.clientData.getScreen(screenId).getPhysicalHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", this.clientData.getCompressionOverride());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", this.clientData.getCompressionSupported());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", this.clientData.getPixelEndianess());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", this.clientData.getPixelFormat());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", this.clientData.hasPhoneCallCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", this.clientData.hasRouteGuidanceCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", this.clientData.hasPositionInformationCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY", this.clientData.hasAudioHandlingCapability());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", this.clientData.getFocusControlCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL", this.clientData.requiresFocusControl());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER", this.clientData.isTwoWheeler());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_OTHER_VEHICLE", this.clientData.isOtherVehicle());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PTT_CAPABILITY", this.clientData.hasPttCapability());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", this.clientData.getRowCount(screenId));
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }
        return bundle;
    }

    @Override
    public void handlePhoneCallBegins() {
        Logger.logDebug(logComponent, "MySpinStackV12x/handlePhoneCallBegins");
        final ClientStatePacket clientStatePacket = new ClientStatePacket();
        clientStatePacket.stateType = 1;
        clientStatePacket.stateValue.value = (byte) 1;
        sendPacket(clientStatePacket);
    }

    @Override
    public void sendVoiceControlResign(final int speechSupport) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendVoiceControlResign(" + speechSupport + ')');
        final PacketVoiceControl control = new PacketVoiceControl();
        control.type = speechSupport;
        sendPacket(control);
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(logComponent, "MySpinStackV12x/onRuntimeEnd");
        closeStack();
        // With clientData null, navigation, phone calls and the client data bundle fall back to
        // doing nothing or returning defaults.
        this.clientData = null;
        setConnected(false);
    }

    @Override
    public void sendVoiceControlRequest(final int speechSupport) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendVoiceControlRequest(" + speechSupport + ')');
        final PacketVoiceControl control = new PacketVoiceControl();
        control.type = speechSupport;
        sendPacket(control);
    }

    @Override
    public void setPttAvailability(final boolean pttAvailability) {
        Logger.logDebug(logComponent, "MySpinStackV12x/setPttAvailability(" + pttAvailability + ')');
        final ClientStatePacket clientStatePacket = new ClientStatePacket();
        clientStatePacket.stateType = 5;
        clientStatePacket.stateValue.value = (byte) (pttAvailability ? 1 : 0);
        sendPacket(clientStatePacket);
    }

    @Override
    public void sendBitmap(final int screenId, final byte[] pixels, final int frameSize) {
        if (pixels != null) {
            sendPacket(bitmapEncoder.encode(pixels, frameSize));
        } else {
            Logger.logError(logComponent, "MySpinStackV12x/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void sendBluetoothInformation(final String bluetoothAddress) {
        Logger.logInfo(logComponent, "MySpinStackV12x/sendBluetoothInformation(" + bluetoothAddress + ")");
        final PacketSystemInfo bluetoothPacket = new PacketSystemInfo();
        bluetoothPacket.category = 1;
        bluetoothPacket.key.value = 1;
        final MySpinString address = new MySpinString(bluetoothAddress);
        final ByteArrayOutputStream bluetoothOut = new ByteArrayOutputStream();
        final PacketOutput dataOutStream = new PacketOutput(bluetoothOut);
        // Pre-sized to the string's serialized size so the packet still has data of the right
        // length if writing fails.
        bluetoothPacket.data = new byte[address.getSize()];
        try {
            address.write(dataOutStream);
            bluetoothPacket.data = bluetoothOut.toByteArray();
            bluetoothOut.close();
            dataOutStream.close();
        } catch (final IOException e) {
            Logger.logError(logComponent, "MySpinStackV12x/error while creating bluetooth information packet", e);
        }
        bluetoothPacket.length = new UInt16(bluetoothPacket.data.length);
        sendPacket(bluetoothPacket);
    }

    @Override
    public void initiatePhoneCall(final String phoneNumber, final String additionalInformation) {
        Logger.logDebug(logComponent, "MySpinStackV12x/initiatePhoneCall(" + phoneNumber + ", " + additionalInformation + ')');
        final ClientData data = this.clientData;
        if (data != null) {
            if (data.hasPhoneCallCapability()) {
                final PacketInitiatePhoneCall callPacket = new PacketInitiatePhoneCall();
                callPacket.phoneNumber = new MySpinString(phoneNumber);
                callPacket.callInfo = new MySpinString(additionalInformation);
                sendPacket(callPacket);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV12x/Connected mySPIN client has no " +
                        "_InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void sendVehicleDataFilterInternal(final ArrayList<VehicleDataContainer> filter) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendVehicleDataFilterInternal" + VehicleDataListener.describe(filter));
        final PacketVehicleDataFilter filterPacket = new PacketVehicleDataFilter();
        final int size = filter.size();
        final int[] keys = new int[size];
        for (int i = 0; i < size; ++i) {
            // Each key is cast from long to int, so only its low 32 bits are sent.
            keys[i] = (int) filter.get(i).getKey();
        }
        filterPacket.keys = keys;
        // The count is stored as a byte, so a filter of 300 entries gives a count of 44 while the
        // keys array still holds 300 values.
        filterPacket.count.value = (byte) size;
        sendPacket(filterPacket);
    }

    @Override
    public void sendAudioFocusRequest(final int requestId, final int audioType, final int requestType) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendAudioFocusRequest: requestId: " + requestId);
        final PacketAudioRequest audioRequest = new PacketAudioRequest();
        audioRequest.audioType = audioType;
        audioRequest.requestType = requestType;
        audioRequest.length = new UInt16(0);
        audioRequest.requestId = new UInt32(requestId);
        sendPacket(audioRequest);
    }

    @Override
    public void sendWhitelist(final List<WhitelistEntry> whitelistEntries) {
        Logger.logDebug(logComponent, "MySpinStackV12x/onWhitelistRequest");
        final Whitelist whitelist = new Whitelist();
        final int numberMessages = whitelistEntries.size();
        // The item count comes from the list size, so an empty list sends a whitelist with count 0
        // and no items.
        whitelist.count = new UInt32(numberMessages);
        whitelist.items = new WhitelistItem[numberMessages];
        for (int i = 0; i < numberMessages; ++i) {
            final WhitelistEntry whitelistEntry = whitelistEntries.get(i);
            final WhitelistItem whitelistItem = new WhitelistItem();
            whitelistItem.packageName = new MySpinString(whitelistEntry.getPackageName());
            whitelistItem.appName = new MySpinString(whitelistEntry.getAppName());
            whitelistItem.versionName = new MySpinString(whitelistEntry.getVersionName());
            whitelistItem.category = new MySpinString(whitelistEntry.getCategory());
            whitelistItem.versionCode = new UInt32(whitelistEntry.getVersionCode());
            whitelistItem.appType = whitelistEntry.getAppType();
            whitelistItem.status = whitelistEntry.getStatus();
            // Description bytes use the platform default charset, unlike the other text fields,
            // which are wrapped in MySpinString.
            whitelistItem.description = whitelistEntry.getDescription().getBytes();
            final WhitelistItemData whitelistItemData = new WhitelistItemData();
            whitelistItemData.data = whitelistEntry.getIcon();
            // Icon length is wrapped in UInt8 from the icon array length.
            whitelistItemData.length = new UInt8(whitelistEntry.getIcon().length);
            whitelistItem.iconData = whitelistItemData;
            whitelist.items[i] = whitelistItem;
        }

        final PacketWhitelistRequest packet = new PacketWhitelistRequest();
        packet.whitelist = whitelist;
        sendPacket(packet);
    }

    @Override
    public void sendAppIcon(final AppIcon appIcon) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendAppIcon");
        final PacketAppIcon iconPacket = new PacketAppIcon();
        iconPacket.imageData = appIcon.getImageData();
        iconPacket.imageSize = new UInt32(appIcon.getImageSize());
        iconPacket.format = appIcon.getFormat();
        iconPacket.appId = new MySpinString(appIcon.getAppId());
        iconPacket.iconId = new UInt32(appIcon.getIconId());
        sendPacket(iconPacket);
    }

    @Override
    public void sendAppLaunchStatus(final String appId, final AppLaunchStatus status) {
        Logger.logDebug(logComponent, "MySpinStackV12x/sendAppLaunchStatus for the app: " + appId + " with the status: " + status);
        final PacketAppLaunchStatus statusPacket = new PacketAppLaunchStatus();
        statusPacket.appId = new MySpinString(appId);
        statusPacket.status = status.getValue();
        sendPacket(statusPacket);
    }

    /**
     * Queues the packet on the serial send executor so packets leave in call order; if no executor
     * exists the packet is dropped without a log.
     */
    public void sendPacket(final Packet packet) {
        final SerialExecutor executor = this.sendExecutor;
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // outputWriter is read when the task runs, not when it was queued, so a
                        // writer removed in between means the packet is skipped; null packets are
                        // skipped too.
                        if (ProtocolStackV12x.this.outputWriter != null && packet != null) {
                            // Writes packet.getLength() bytes starting at offset 0 of the
                            // serialized form.
                            ProtocolStackV12x.this.outputWriter.write(Packet.toByteArray(packet), 0, packet.getLength());
                        }
                    } catch (final IOException e) {
                        Logger.logWarning(logComponent, "MySpinStackV12x/failed to transmit a packet ", e);
                        // A write failure marks the connection as closed but does not stop later
                        // queued tasks from running.
                        ProtocolStackV12x.this.setConnected(false);
                    }
                }
            });
        }
    }

    /**
     * Copies up to ten touch points into the reused arrays and calls the delegate once for the
     * whole packet; nothing happens without a delegate.
     */
    private void handleTouchEvent(final PacketTouchEvent touchEvent) {
        if (this.eventDelegate != null) {
            final TouchPoint[] points = touchEvent.touchData.points;
            // The count is clamped to the array capacity, the points present and zero; a count of
            // 12 with 12 points gives 10, and a count of -1 gives 0.
            final int size = Math.max(0, Math.min(touchEvent.touchData.count.getValue(),
                    Math.min(touchActions.length, points.length)));
            for (int i = 0; i < size; ++i) {
                final TouchPoint touchPoint = points[i];
                touchActions[i] = touchPoint.action.value;
                touchXs[i] = touchPoint.x.getValue();
                touchYs[i] = touchPoint.y.getValue();
                // Client ids start at one, so an id of 1 is reported as 0.
                touchIds[i] = touchPoint.id - 1; // client ids start at one
            }
            // The last argument is always 0, so every touch is reported for screen 0.
            eventDelegate.onTouchEvent(touchIds, touchXs, touchYs, touchActions, size, 0);
        }
    }

    /**
     * Stores the requested compression in clientData, tells the delegate if one exists, and always
     * answers with an ack of result 1.
     */
    private void handleOverrideCompression(final PacketOverrideCompression packet) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, "MySpinStackV12x/handleOverrideCompression use type: "
                + ClientData.describeCompression(packet.compression) + "is not handled yet.");

        // remember the requested compression
        clientData.setCompression(packet.compression);

        if (this.eventDelegate != null) {
            eventDelegate.onOverrideCompression(packet.compression);
        } else {
            Logger.logError(logComponent, "MySpinStackV12x/handleOverrideCompression: cant handle compression, event delegate is null");
        }

        final PacketOverrideCompressionAck ack = new PacketOverrideCompressionAck();
        ack.result = 1;

        sendPacket(ack);
    }

    /**
     * Decodes a custom message by its dataType; only type 1 (string values) and type 5 (key
     * events) are acted on, and the other types are logged.
     */
    private void handleClientCustomMessage(final PacketClientCustomMessage customMessage) {
        switch (customMessage.dataType) {
            case 1: {
                // If reading fails the string keeps whatever MySpinString holds after the
                // no-argument constructor, and that value is still passed on below.
                final MySpinString data = new MySpinString();
                try {
                    try (ByteArrayInputStream b = new ByteArrayInputStream(customMessage.data)) {
                        try (PacketInput in = new PacketInput(b)) {
                            data.read(in);
                        }
                    }
                } catch (final IOException e) {
                    Logger.logError(logComponent, "MySpinStackV12x/handleClientCustomDataStringType: " +
                            "Couldn't read byte array to string!", e);
                }

                final String value = data.getString();
                // Key 1 asks the delegate for Bluetooth info and returns at once, skipping
                // finishInit; keys 2 to 7 store the value in extras under fixed names, and unknown
                // keys are only logged.
                switch (customMessage.key.value) {
                    case 1:
                        eventDelegate.onBluetoothInfoRequest(value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, BTMACAddress: " + value);
                        return;
                    case 2:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, MainMicroVersion: " + value);
                        break;
                    case 3:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, SubMicroVersion: " + value);
                        break;
                    case 4:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, CanSignalVersion: " + value);
                        break;
                    case 5:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, InfotainmentName: " + value);
                        break;
                    case 6:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, IVIFirmwareVersionE: " + value);
                        break;
                    case 7:
                        extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", value);
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, IVIFirmwareVersionF: " + value);
                        break;
                    default:
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientCustomDataStringType, Unknown custom message: " + value);
                        break;
                }

                // Reached for every string key except 1, including unknown ones, so each of those
                // messages calls finishInit.
                finishInit();
                break;
            }

            case 2:
                Logger.logWarning(logComponent, "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent" + ".Int " + customMessage.dataType);
                break;

            case 3:
                Logger.logWarning(logComponent, "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent" + ".Raw " + customMessage.dataType);
                break;

            case 4:
                Logger.logWarning(logComponent, "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent" + ".Can " + customMessage.dataType);
                break;

            // Key event payload: one key code byte followed by a 32-bit timestamp.
            case 5: {
                boolean hasDataFromIVI = false;
                int dataFromIVI = 0;

                byte ClientCustomDataKeyCode = 0;
                try {
                    try (ByteArrayInputStream b = new ByteArrayInputStream(customMessage.data)) {
                        try (PacketInput in = new PacketInput(b)) {
                            ClientCustomDataKeyCode = in.readByte();
                            dataFromIVI = in.readInt32();
                            // Set only after both reads succeed; if only the byte was read, the
                            // key code is still used but no timestamp is attached.
                            hasDataFromIVI = true;
                        }
                    }
                } catch (IOException e) {
                    Logger.logError(logComponent, "MySpinStackV12x/handleClientCustomDataKeyType: " +
                            "Exception while reading from stream", e);
                }

                // Key codes 12 to 33 are focus control; code 1 is push-to-talk; anything else is
                // logged and dropped.
                if (ClientCustomDataKeyCode >= 12 && ClientCustomDataKeyCode <= 33) {
                    // focus control action
                    int action = 0;
                    // The message key selects the action: 1 leaves 0, 2 gives 1, 3 gives 1010, 4
                    // gives 1011, 6 gives 2000, and any other value gives -1.
                    switch (customMessage.key.value) {
                        case 1:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: action: Press");
                            break;
                        case 2:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: action: Release");
                            action = 1;
                            break;
                        case 3:
                            action = 1010;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: action: LongPress");
                            break;
                        case 4:
                            action = 1011;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: action: Click");
                            break;
                        case 6:
                            action = 2000;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: action: Abort");
                            break;
                        default:
                            Logger.logWarning(logComponent, "MySpinStackV12x/handleFocusControlEvent: Unhandled action: " + customMessage.key.value);
                            action = -1;
                            break;
                    }

                    // Needs clientData, as the dpad codes below depend on the client's focus
                    // control dpad flag.
                    final boolean hasDpad = clientData.hasFocusControlDpad();
                    // Only code 14 keeps this default of KEYCODE_BACK; codes inside 12 to 33 that
                    // have no case, such as 13 or 25, fall to the default branch and become -1.
                    int keyCode = KeyEvent.KEYCODE_BACK;
                    switch (ClientCustomDataKeyCode) {
                        case 12:
                            keyCode = KeyEvent.KEYCODE_ENTER;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: Ok");
                            break;
                        case 14:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: Back");
                            break;
                        case 20:
                            keyCode = 1001;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: KnobTickCW");
                            break;
                        case 21:
                            keyCode = 1000;
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: KnobTickCCW");
                            break;
                        case 30:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadUp");
                            // With a dpad, up and down map to Android dpad keys; without one they
                            // map to 1002 and 1003, and left and right below use the same two
                            // values.
                            if (hasDpad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                            } else {
                                keyCode = 1002;
                            }
                            break;
                        case 31:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadDown");
                            if (hasDpad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                            } else {
                                keyCode = 1003;
                            }
                            break;
                        case 32:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadLeft");
                            if (hasDpad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                            } else {
                                keyCode = 1002;
                            }
                            break;
                        case 33:
                            Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadRight");
                            if (hasDpad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                            } else {
                                keyCode = 1003;
                            }
                            break;
                        default:
                            Logger.logWarning(logComponent, "MySpinStackV12x/handleFocusControlEvent: Unhandled keyCode: " + ClientCustomDataKeyCode);
                            keyCode = -1;
                            break;
                    }

                    // Without a timestamp from the head unit the two-argument event constructor is
                    // used.
                    if (hasDataFromIVI) {
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: timestamp from IVI = " + dataFromIVI);
                        eventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, keyCode, dataFromIVI));
                    } else {
                        Logger.logDebug(logComponent, "MySpinStackV12x/handleFocusControlEvent: no timestamp provided, will be generated");
                        eventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, keyCode));
                    }
                } else if (ClientCustomDataKeyCode == 1) {
                    // Push-to-talk is forwarded only when the key value is 4, logged as a click;
                    // other values are logged and ignored.
                    if (customMessage.key.value == 4) {
                        eventDelegate.onPushToTalkEvent();
                    } else {
                        Logger.logWarning(logComponent, "MySpinStackV12x/handlePushToTalk: Found Push To Talk Event "
                                + "which was not sent as ClientCustomDataKeyType.Click but as: " + customMessage.key.value);
                    }
                } else {
                    Logger.logWarning(logComponent, "MySpinStackV12x/handleClientCustomDataKeyType: Unhandled ClientCustomData packet with ClientCustomDataKeyCode: " + ClientCustomDataKeyCode);
                }
                break;
            }
            default:
                Logger.logWarning(logComponent, "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent" + customMessage.dataType);
        }
    }

    /**
     * Forwards client state types 1 and 2 to the vehicle data listener, if one exists; other types
     * are only logged.
     */
    private void handleClientStateMessage(final PacketClientState clientState) {
        Logger.logDebug(logComponent, "MySpinStackV12x/handleClientStateMessage");
        final VehicleDataListener vehicleDataListener = eventDelegate.getVehicleDataListener();
        switch (clientState.stateType) {
            case 1: {
                // The boolean is true when the value is 0, so value 0 reports true and 1 reports
                // false; type 2 below uses the opposite test, true for any value above 0.
                final boolean state = clientState.stateValue.getValue() == 0;
                if (vehicleDataListener != null) {
                    vehicleDataListener.onPrimaryStateChanged(state);
                }
                break;
            }

            case 2: {
                final boolean state = clientState.stateValue.getValue() > 0;
                if (vehicleDataListener != null) {
                    vehicleDataListener.onSecondaryStateChanged(state);
                }
                break;
            }

            default:
                Logger.logWarning(logComponent, "MySpinStackV12x/can't handle a client state packet: " + clientState);
        }
    }

    /**
     * Passes the voice session status and constraints to the delegate unchanged.
     */
    private void handleVoiceSessionStatus(final PacketVoiceSessionStatus statusPacket) {
        Logger.logDebug(logComponent, "MySpinStackV12x/handleVoiceSessionStatus VoiceControl status: " +
                        statusPacket.status + " Constraints: " + statusPacket.constraints);

        eventDelegate.handleVoiceSessionStatus(statusPacket.status, statusPacket.constraints);
    }

    /**
     * Used by both the init and the runtime paths for packet type 61, so voice support info
     * reaches the delegate in either phase.
     */
    private void handleVoiceSupportInfo(final PacketVoiceSupportInfo voiceSupportInfo) {
        Logger.logDebug(logComponent, "MySpinStackV12x/handleVoiceSupportInfo info: " + voiceSupportInfo.info +
                                                                         " Constraints: " + voiceSupportInfo.constraints);
        eventDelegate.handleVoiceSupportInfo(voiceSupportInfo.info, voiceSupportInfo.constraints);
    }

    /**
     * Converts the raw status and result with the enums' valueOf methods and passes them to the
     * delegate with the request id from sendAudioFocusRequest.
     */
    private void handleAudioResponse(final PacketAudioResponse audioResponse) {
        final int requestId = audioResponse.requestId.value;
        final AudioStatus status = AudioStatus.valueOf(audioResponse.status);
        final AudioRequestResult result = AudioRequestResult.valueOf(audioResponse.result);
        Logger.logDebug(logComponent, "MySpinStackV12x/onResponseFromIVI(" + requestId + ", " + status + ", " + result + ')');
        eventDelegate.handleClientAudioMessage(requestId, status, result);
    }

    /**
     * The log shows the language stored before this packet; the new language replaces it and is
     * passed to the delegate's whitelist request.
     */
    private void handleClientSettings(final PacketClientSettings clientSettings) {
        Logger.logDebug(logComponent, "MySpinStackV12x/handleRuntimeClientSettingsMessage " +
                "with language = " + clientLanguage);
        clientLanguage = new String(clientSettings.language);
        eventDelegate.onWhitelistRequest(clientLanguage);
    }

    /**
     * Collects icon id, width, app id and the requesting position into AppIconInfo and picks an
     * image compression from the client's supported and override settings, with 0 as the last
     * argument to CompressionSelector.select.
     */
    private void handleAppIconRequest(final PacketAppIconRequest appIconRequest) {
        final int iconId = appIconRequest.iconId.getValue();
        final int width = appIconRequest.width.getValue();
        final String appId = appIconRequest.appId.getString();
        final IconPosition position = appIconRequest.position;
        final int screenId = position.screenId;
        final int touchPosX = position.x;
        final int touchPosY = position.y;
        final AppIconInfo iconInfo = new AppIconInfo(iconId, width, appId, screenId, touchPosX, touchPosY);
        final int compressionSupported = clientData.getCompressionSupported();
        final int compressionOverride = clientData.getCompressionOverride();
        final int imageCompression = CompressionSelector.select(compressionSupported, compressionOverride, 0);

        eventDelegate.onAppIconRequest(iconInfo, imageCompression);
    }

    /**
     * Builds a start request for the given app id with a view rectangle covering the full size of
     * screen 0 and options mapped from key/value pairs.
     */
    private void handleDirectAppStart(final PacketClientStartApp startApp) {
        final String appId = startApp.appId.getString();
        final ScreenDescriptor ivi = clientData.getScreen(0);
        final Rect view = new Rect(0, 0, ivi.getWidth(), ivi.getHeight());

        final AppOptionsMapper mapper = this.optionsMapper;
        final AppOptionList optionList = startApp.options;
        final HashMap<String, String> keyValues;
        // A missing option list or a count of zero or less both give an empty map.
        if (null == optionList) {
            keyValues = new HashMap<String, String>();
        } else if (optionList.count.getValue() <= 0) {
            keyValues = new HashMap<String, String>();
        } else {
            keyValues = new HashMap<String, String>();
            // Iterates the whole options array rather than count entries; with a repeated key the
            // later value replaces the earlier one.
            for (AppOption p : optionList.options) {
                keyValues.put(p.key.getString(), p.value.getString());
            }
        }

        // optionsMapper comes from the base class; the mapped options are passed to the delegate
        // as they are.
        final AppOptions options = mapper.map(keyValues);

        eventDelegate.onDirectAppStartRequest(new DirectAppStartRequest(appId, view, options, 0));
    }

    @Override
    public int mapSoftKey(final int softkeyState,
                          final int softkeyId) {
        int result = 0;

        switch (softkeyId) {
            case 1:
                if (softkeyState == 2) {
                    result = 1;
                }
                break;
            case 2:
                if (softkeyState == 2) {
                    result = 2;
                }
                break;
            case 3:
                if (softkeyState == 2) {
                    result = 3;
                }
                break;
            default:
                Logger.logWarning(logComponent,
                        "MySpinStackV12x/Not provided " +
                                "SoftKey [ "+softkeyId+" ] received!");
        }

        return result;
    }

    @Override
    public boolean isNavigationCapable() {
        final ClientData data = this.clientData;
        return data != null && data.hasRouteGuidanceCapability();
    }

    @Override
    public void initiateNavigation(final double latitude, final double longitude, final String description) {
        Logger.logDebug(logComponent, "MySpinStackV12x/initiateNavigation(" + latitude + ", " + longitude + ", " + description + ")");
        final ClientData data = this.clientData;
        if (data != null) {
            if (data.hasRouteGuidanceCapability()) {
                final Coordinate latitudeCoordinate = CoordinateConverter.toCoordinate(latitude);
                final Coordinate longitudeCoordinate = CoordinateConverter.toCoordinate(longitude);
                final PacketNavigateTo navigatePacket = new PacketNavigateTo();
                // A null description leaves the packet's description field as the packet's own
                // default.
                if (description != null) {
                    navigatePacket.description = new MySpinString(description);
                }
                navigatePacket.navigationType = 1;
                final GeoPosition position = new GeoPosition();
                navigatePacket.position = position;
                position.latitude = latitudeCoordinate;
                position.longitude = longitudeCoordinate;
                navigatePacket.address = new AddressInfo();
                navigatePacket.address.country = new MySpinString("");
                navigatePacket.address.city = new MySpinString("");
                navigatePacket.address.street = new MySpinString("");
                navigatePacket.address.postalCode = new MySpinString("");
                navigatePacket.address.houseNumber = new MySpinString("");
                navigatePacket.address.state = new MySpinString("");
                navigatePacket.address.district = new MySpinString("");
                sendPacket(navigatePacket);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV12x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void initiateNavigation(final NavigationAddress address, final String description) {
        Logger.logDebug(logComponent, "MySpinStackV12x/initiateNavigation(" + address + ", " + description + ")");
        final ClientData data = this.clientData;
        if (data != null) {
            if (data.hasRouteGuidanceCapability()) {
                final PacketNavigateTo navigatePacket = new PacketNavigateTo();
                if (description != null) {
                    navigatePacket.description = new MySpinString(description);
                }
                navigatePacket.navigationType = 2;
                navigatePacket.position = new GeoPosition();
                navigatePacket.position.longitude = new Coordinate();
                navigatePacket.position.longitude.fractionPart = new Int32(0);
                navigatePacket.position.longitude.integerPart = new Int64(0L);
                navigatePacket.position.latitude = new Coordinate();
                navigatePacket.position.latitude.fractionPart = new Int32(0);
                navigatePacket.position.latitude.integerPart = new Int64(0L);
                navigatePacket.address = new AddressInfo();
                navigatePacket.address.country = new MySpinString(address.getCountry());
                navigatePacket.address.city = new MySpinString(address.getCity());
                navigatePacket.address.street = new MySpinString(address.getStreet());
                navigatePacket.address.postalCode = new MySpinString(address.getPostalCode());
                navigatePacket.address.houseNumber = new MySpinString(address.getHouseNumber());
                navigatePacket.address.state = new MySpinString(address.getState());
                navigatePacket.address.district = new MySpinString(address.getDistrict());
                sendPacket(navigatePacket);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV12x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void sendStartStopOemData(final boolean start) {
        Logger.logWarning(logComponent, "MySpinStackV12x/sendStartStopOemData not supported by 1.2.x protocol");
    }

    @Override
    public void sendOemData(final int type, final byte[] data) {
        Logger.logWarning(logComponent, "MySpinStackV12x/sendOemData not supported by 1.2.x protocol");
    }

    @Override
    public void requestScreen(final int screenId, final Rect rect) {
        Logger.logWarning(logComponent, "MySpinStackV12x/requestScreen not supported by 1.2.x protocol");
    }

    @Override
    public void releaseScreen(final int screenId) {
        Logger.logWarning(logComponent, "MySpinStackV12x/releaseScreen not supported by 1.2.x protocol");
    }
}
