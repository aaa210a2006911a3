/*
 * Drives one mySPIN connection at protocol 1.1.x. Received packets come in through a
 * PacketReceiver registered with the transport, and handlePacket dispatches them by type to the
 * event delegate, the vehicle data listener or a reply packet. Outgoing work, such as call state,
 * keep-alives, frames, navigation and custom data, is built into packet objects and funnelled
 * through sendPacket, which posts the serialized writes onto the message scheduler.
 * onInitPhaseBegin starts the init phase. onRuntimeBegin stores the client data, creates the frame
 * writer and sends the times, and onRuntimeEnd drops the client data. Operations that 1.1.x lacks
 * only log.
 */
package com.bosch.myspin;

import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the protocol stack version 1.1.x.
 * <p>
 * Handles upcoming and downcoming packets for protocol version 1.1.x.
 * </p>
 */
public class ProtocolStackV11x extends StackBase<ClientData> implements ProtocolStackListener {
    /**
     * The log component.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;

    /**
     * Predefined packet for not supported requests.
     */
    private static final PacketGenericResponse notSupportedResponse = new PacketGenericResponse();
    static {
        // Static and shared by every stack instance; handlePacket sends this same object, with
        // status 1, as the reply to a set-pixel-format request.
        notSupportedResponse.status = 1;
    }
    /**
     * Predefined ack packet.
     */
    private static final PacketAck ackPacket = new PacketAck();
    static {
        ackPacket.status = 1;
    }
    /**
     * Predefined keep alive packet.
     */
    private static final PacketKeepAlive keepAlivePacket = new PacketKeepAlive();
    /**
     * Written by setPingCounter and read by sendKeepAlive, which may run on different threads;
     * volatile makes the latest serial visible to the reader.
     */
    private volatile int pingCounter;

    /**
     * Bitmap writer for converting raw input into final bitmap to be sent over the wire.
     */
    private FrameBufferWriter bitmapEncoder;

    /**
     * Buffers for the touch points passed to the event delegate.
     */
    private final int[] touchPointerIds = new int[10];
    /**
     * These four parallel arrays are reused for every touch packet, so at most 10 points are
     * forwarded and the delegate receives the same array objects each call; entries past the
     * passed count keep values from earlier events.
     */
    private final int[] touchXCoords = new int[10];
    private final int[] touchYCoords = new int[10];
    private final int[] touchActionCodes = new int[10];

    /**
     * Creates an instance of this class.
     * @param connectionHandle A connection handle this stack is to be registered for.
     * @param protocolVersion Negotiated version of protocol this stack operates at.
     * @param transport transport to be used for packet sending/receiving.
     *
     * @throws IllegalArgumentException
     *          Thrown when this stack is to operate beyond 1.1.x protocol.
     */
    public ProtocolStackV11x(ConnectionHandle connectionHandle, ClientProtocolVersion protocolVersion, Transport transport) {
        // The superclass is set up before the version check, so a rejected version still runs the
        // base constructor first.
        super(connectionHandle, protocolVersion);

        // Accepts version codes 110 through 119; for example 115 passes, while 109 or 120 throw
        // IllegalArgumentException before any reader or transport registration happens.
        if ((protocolVersion.getVersionCode() < 110) || (protocolVersion.getVersionCode() >= 120)) {
            throw new IllegalArgumentException("This stack supports only 1.1.x protocol version!");
        }

        try {
            reader = new PacketReceiver(this);

            // The transition handler reports phone call state through this callback, and it is
            // routed through sendPacket like every other outgoing packet; the cast means any other
            // message type would throw ClassCastException here.
            AppTransitionHandlerBase.Callback outputChannel = new AppTransitionHandlerBase.Callback() {
                @Override
                public void onResult(Object message) {
                    PacketPhoneCallState packet = (PacketPhoneCallState)message;
                    sendPacket(packet);
                }
            };
            transitionHandler = new AppTransitionHandlerV11x(outputChannel);
            this.transport = transport;
            // Registration makes the transport feed received bytes into the PacketReceiver, which
            // calls back into this stack's handlePacket and the other ProtocolStackListener
            // methods.
            transport.register((ByteReader)reader, this.connectionHandle);
        } catch (MySpinException e) {
            // The MySpinException is wrapped in an unchecked IllegalStateException, so callers of
            // the constructor do not have to declare it.
            Logger.logError(logComponent, "MySpinStackV11x/Can't construct MySpinStackV11x", e);
            throw new IllegalStateException("Can't construct MySpinStackV11x", e);
        }
        // A MySpinException caught above is rethrown, so this runs only after the try block
        // succeeded.
        transitionHandler.setListener(this);
    }

    @Override
    public void onInitPacketReceived(final Object packet) {
        AudioPacketBase audioPacket = (AudioPacketBase)packet;
        //For protocol v1.1.x additional packets in INIT phase are not expected
        Logger.logWarning(logComponent, "MySpinStackV11x/onInitPacketReceived protocol 1.1.x does not expects any additional packets during INIT phase, will ignore the packet");
    }

    @Override
    public void onSendPacket(final Object packet) {
        // Packets produced by the state machine are written through the same scheduler path as
        // locally built ones, keeping one ordered output queue.
        sendPacket((AudioPacketBase)packet);
    }

    @Override
    public void sendLauncherAppState(int state) {
        // Like the other operations 1.1.x does not support, this only logs and sends nothing.
        Logger.logDebug(logComponent, "MySpinStackV11x/sendLauncherAppState is not supported by 1.1.x protocol");
    }

    @Override
    public void onStateMachineError(int error) {
        Logger.logError(logComponent, "MySpinStackV11x/StateMachine reports an error [" + error + "]");
    }

    @Override
    public void setPingCounter(int serial) {
        // The counter is kept per stack. sendKeepAlive queues a new packet carrying the counter
        // set at the moment it is called.
        pingCounter = serial;
    }

    @Override
    public void sendKeepAlive() {
        final PacketKeepAlive keepAlive = new PacketKeepAlive();
        // The value captured here is the one the client should echo back in its ping ack (type 129
        // in handlePacket).
        keepAlive.pingCounter.value = pingCounter;
        sendPacket(keepAlive);
    }

    @Override
    public void onRuntimeBegin(final Object renderingData) {
        // The stored client data is what buildClientBundle, the capability checks and
        // handleOverrideCompression read until onRuntimeEnd clears it again.
        ClientData clientData = (ClientData)renderingData;
        Logger.logDebug(logComponent, "MySpinStackV11x/onRuntimeBegin - ClientData [" + clientData + "]");
        this.clientData = clientData;

        // sendBitmap dereferences this writer, so frames can only be sent after runtime has begun.
        bitmapEncoder = new FrameBufferWriter(clientData);

        if (eventDelegate != null) {
            eventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(logComponent, "MySpinStackV11x/onRuntimeBegin: No eventDelegate registered!");
        }
        // Send UTC time
        long dateTime = currentUtcTime();
        Logger.logDebug(logComponent, "MySpinStackV11x/sendUtcTime(" + dateTime + ")");
        PacketServerCustomData packetServerCustomData = new PacketServerCustomData();
        // Two custom-data packets are queued in turn, UTC time (info 4) and then local time (info
        // 6), both with data type 2 and the timestamp written as a long into the payload.
        packetServerCustomData.dataType = 2;  // 2 == time
        packetServerCustomData.dataInfo.value = 4;  // 4 == utc
        //Create an OutputStream to write exact value to byte array (see dataLength)
        ByteArrayOutputStream byte_output_stream = new ByteArrayOutputStream();
        //Setup writer for our byte array stream
        AudioOutput ao = new AudioOutput(byte_output_stream);
        //Default value for data info bytes
        byte[] dataArray = new byte[8];
        // The zero-filled 8-byte array is a placeholder; if writing the long throws, this array
        // stays as the payload, so a packet is still sent with dataLength 8.
        packetServerCustomData.dataBytes = dataArray;

        try {
            //Write time to byte array
            ao.writeLong(dateTime);
            packetServerCustomData.dataBytes = byte_output_stream.toByteArray();
            byte_output_stream.close();
            ao.close();
        } catch (IOException ie) {
            Logger.logError(logComponent, "MySpinStackV11x/error while creating DateTime information packet", ie);
        }
        // dataLength is taken from whatever payload ended up in dataBytes, so it always matches
        // the bytes actually attached.
        packetServerCustomData.dataLength = new UInt163(packetServerCustomData.dataBytes.length);
        sendPacket(packetServerCustomData);

        // Send local time
        long dateTimeLocal = currentLocalTime();
        Logger.logDebug(logComponent, "MySpinStackV11x/sendLocalTime(" + dateTimeLocal + ")");
        PacketServerCustomData packetServerCustomDataLocal = new PacketServerCustomData();
        packetServerCustomDataLocal.dataType = 2;  // 2 == time
        packetServerCustomDataLocal.dataInfo.value = 6;  // 6 == local time
        //Create an OutputStream to write exact value to byte array (see dataLength)
        ByteArrayOutputStream byte_output_stream_local = new ByteArrayOutputStream();
        //Setup writer for our byte array stream
        AudioOutput ao_local = new AudioOutput(byte_output_stream_local);
        //Default value for data info bytes
        byte[] dataArrayLocal = new byte[8];
        // Same placeholder scheme as the UTC packet: the zero-filled 8 bytes remain the payload if
        // writing the local time fails.
        packetServerCustomDataLocal.dataBytes = dataArrayLocal;

        try {
            //Write time to byte array
            ao_local.writeLong(dateTimeLocal);
            packetServerCustomDataLocal.dataBytes = byte_output_stream_local.toByteArray();
            byte_output_stream_local.close();
            ao_local.close();
        } catch (IOException ie) {
            Logger.logError(logComponent, "MySpinStackV11x/error while creating DateTimeLocal information packet", ie);
        }
        packetServerCustomDataLocal.dataLength = new UInt163(packetServerCustomDataLocal.dataBytes.length);
        sendPacket(packetServerCustomDataLocal);
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(logComponent, "MySpinStackV11x/onInitPhaseBegin");
        // The init timer is started before event 1 is handed to the state machine.
        startInitTimer(2000);
        stateMachine.processEvent(1);
    }

    @Override
    public void onPhoneCallBegins() {
        Logger.logDebug(logComponent, "MySpinStackV11x/handlePhoneCallBegins");
        PacketPhoneCallState packet = new PacketPhoneCallState();
        // Both call-state packets use type 1; state 1 is sent when a call begins and state 0 when
        // it ends.
        packet.type = 1;
        packet.state.value = 1;
        sendPacket(packet);
    }

    @Override
    public void onPhoneCallEnds() {
        Logger.logDebug(logComponent, "MySpinStackV11x/handlePhoneCallEnds");
        PacketPhoneCallState packet = new PacketPhoneCallState();
        packet.type = 1;
        packet.state.value = 0;  // 0x00 means 'hang up'
        sendPacket(packet);
    }

    /**
     * The handler for all received packets.
     * @param input Packet to handle.
     */
    @Override
    public void handlePacket(final Object input) {
        AudioPacketBase packet = (AudioPacketBase)input;
        try {
            // Each case casts the packet to the class for its type code; a mismatch throws
            // ClassCastException, which the catch below logs, so one bad packet never escapes this
            // method.
            switch (packet.getHeader().type) {
            case 23:
                handleOverrideCompression((PacketOverrideCompression)packet);
                break;
            case 33:
                handleTouchEvent((PacketTouchEvent)packet);
                break;
            case 21:
                // Pixel format changes are not applied; the client always gets the shared generic
                // response with status 1.
                PacketSetPixelFormat setPixelFormatPacket = (PacketSetPixelFormat)packet;
                Logger.logDebug(Logger.LogComponent.MySpinProtocol,
                    "MySpinStackV11x/handleSetPixelFormat is not handled yet. "
                        + "Format: " + setPixelFormatPacket.colorFormat);
                sendPacket(notSupportedResponse);
                break;
            case 25:
                PacketFrameRequest frameRequestPacket = (PacketFrameRequest)packet;
                if (null != eventDelegate) {
                    // A pending request is consumed once: the next frame request clears the flag
                    // and reports false whatever its frameCount; otherwise the second argument is
                    // true only when frameCount is above 0, e.g. 3 gives true and 0 gives false.
                    if (this.frameRequestPending) {
                        this.frameRequestPending = false;
                        eventDelegate.onFrameRequest(0, false);
                    } else {
                        eventDelegate.onFrameRequest(0,
                            frameRequestPacket.frameCount > 0 ? true : false);
                    }
                }
                break;
            case 129:
                PacketPingAck ack = (PacketPingAck)packet;

                // debug info about packet time variance
                int serverSideCounter = ack.pingCounter.value;
                int currentPingCounterValue = pingCounter.get() - 1;

                // The ack only feeds this debug comparison; a mismatch between the echoed counter
                // and the expected one is logged and changes no state.
                if (serverSideCounter != currentPingCounterValue) {
                    Logger.logDebug(logComponent, "MySpinStackV11x/"
                        + "Received ping ack does not conform with sent one!" + " timeDiff ["
                        + (currentPingCounterValue - serverSideCounter) + "]");
                }
                break;
            case 31:
                PacketSoftKeyEvent softKeyEvent = (PacketSoftKeyEvent)packet;
                Logger.logDebug(logComponent, "MySpinStackV11x/handleSoftKeyEvent");
                if (null != eventDelegate) {
                    // Key id and event type are passed to the delegate unchanged; mapSoftKeyAction
                    // and getKeyEventTypeName are the helpers for interpreting those codes.
                    eventDelegate.onKeyEvent(softKeyEvent.keyId, softKeyEvent.eventType);
                }
                break;
            case 35:
                PacketClientState clientStatePacket = (PacketClientState)packet;
                handleClientStateMessage(clientStatePacket);
                break;
            case 67:
                PacketClientCustomMessage clientCustomMessagePacket = (PacketClientCustomMessage)packet;
                handleClientCustomMessage(clientCustomMessagePacket);
                break;
            case 37:
                PacketPositionInfo posInfoPacket = (PacketPositionInfo)packet;
                Logger.logDebug(logComponent, "MySpinStackV11x/handlePositionInformationMessage");
                // The listener is fetched per packet, so a listener set or cleared later is seen
                // at once; with no listener the position is dropped.
                VehicleDataListener vehicleDataListener = eventDelegate.getVehicleDataListener();
                if (vehicleDataListener != null) {
                    vehicleDataListener.onPositionChanged(posInfoPacket.position.getValue());
                }
                break;
            case 39:
                PacketSetBlockMode blockModePacket = (PacketSetBlockMode)packet;
                Logger.logDebug(logComponent, "MySpinStackV11x/handleBlockModeMessage");
                break;
            case 51:
                PacketPhoneCallStatus phoneCallStatusPacket = (PacketPhoneCallStatus)packet;
                Logger.logDebug(logComponent, "MySpinStackV11x/handlePhoneCallStatusMessage");
                eventDelegate.onPhoneCallStatusChanged(phoneCallStatusPacket.status);
                break;
            case 55:
                PacketVehicleData vehicleDataPacket = (PacketVehicleData)packet;
                vehicleDataListener = eventDelegate.getVehicleDataListener();
                if (vehicleDataListener != null) {
                    // The 32-bit timestamp is widened and masked so it is read as unsigned; for
                    // example a raw value of -1 becomes 4294967295 rather than -1.
                    vehicleDataListener.onVehicleData(((long)vehicleDataPacket.timestamp.value)
                        & 0xffffffffL, vehicleDataPacket.status.getValue());
                }
                break;
            case 59:
                PacketClientAudio packetClientAudio = (PacketClientAudio)packet;
                handleAudioResponse(packetClientAudio);
                break;
            case 65:
                PacketAudioTypeRequest packetAudioTypeRequest = (PacketAudioTypeRequest)packet;
                Logger.logDebug(logComponent, "MySpinStackV11x/requestAudioType");
                // The raw audio type code is converted to the AudioType enum before the delegate
                // sees it.
                AudioType audioType = AudioType.valueOf(packetAudioTypeRequest.audioType);
                eventDelegate.handleAudioTypeRequest(audioType);
                break;
            case 63:
                PacketVoiceSessionStatus voiceSessionStatus = (PacketVoiceSessionStatus)packet;
                handleVoiceSessionStatus(voiceSessionStatus);
                break;
            case 61:
                PacketVoiceSupportInfo voiceSupportInfo = (PacketVoiceSupportInfo)packet;
                handleVoiceSupportInfo(voiceSupportInfo);
                break;
            default:
                // Unknown type codes are only logged; no reply is sent to the client.
                Logger.logWarning(logComponent, "MySpinStackV11x/" + "Unhandled packet with type ["
                    + packet.getHeader().type + "] received");
            }
        } catch (Exception e) {
            Logger.logError(logComponent, "MySpinStackV11x/Exception occurred on packet handling! ["
                + packet.getHeader().type + "] received: ", e);
        }
    }

    @Override
    public void sendVoiceControlResign4(int requestId) {
        Logger.logDebug(logComponent, "MySpinStackV11x/sendVoiceControlResign(" + requestId + ")");
        PacketVoiceControlResign packet = new PacketVoiceControlResign();
        packet.requestId = requestId;
        sendPacket(packet);
    }

    /**
     * @param screenId id of the screen the data is built for.
     * @return Bundle with data for mySPIN_Client
     */
    @Override
    public Bundle buildClientBundle(int screenId) {
        // The base bundle is always returned, and the client keys are added only while client data
        // is set, between onRuntimeBegin and onRuntimeEnd.
        Bundle dataBundle = super.buildClientBundle(screenId);
        if (this.clientData != null) {
            final ClientData clientData = (ClientData)this.clientData;
            dataBundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getMajor());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getMinor());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getBuild());
            // Screen size, physical size and row count are looked up for the requested screenId,
            // so the bundle describes that one screen.
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getScreen(screenId).getWidth());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getScreen(screenId).getHeight());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getScreen(screenId).getPhysicalWidth());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getScreen(screenId).getPhysicalHeight());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", clientData.getCompressionOverride());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", clientData.getCompressionSupported());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            dataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            dataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY",
                clientData.hasNavigationCapability());
            dataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY",
                clientData.hasPositionInformationCapability());
            dataBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY",
                clientData.hasAudioHandlingCapability());
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
            dataBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }
        return dataBundle;
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(logComponent, "MySpinStackV11x/onRuntimeEnd");
        // Clearing clientData here makes hasNavigationCapability return false and makes the phone
        // call and navigation requests send nothing until the next runtime begins.
        clearRuntimeState();
        clientData = null;
        // The session is marked inactive after the runtime state is cleared.
        setSessionActive(false);
    }

    /**
     * Sends a voice control request.
     * @param id request id.
     */
    @Override
    public void sendVoiceControlRequest4(int id) {
        Logger.logDebug(logComponent, "MySpinStackV11x/sendVoiceControlRequest(" + id + ")");
        PacketVoiceControlResign packet = new PacketVoiceControlResign();
        packet.requestId = id;
        sendPacket(packet);
    }

    @Override
    public void setPttAvailability(boolean availability) {
        // Push-to-talk availability has no packet in 1.1.x, so the value is ignored.
        Logger.logDebug(logComponent, "MySpinStackV11x/setPttAvailability not supported by 1.1.x protocol");
    }

    @Override
    public void sendBitmap(int screenId, byte[] bitmap, int dataLength) {
        if (null != bitmap) {
            // The frame writer turns the first dataLength bytes of raw bitmap data into the packet
            // queued for sending; a null bitmap is only logged.
            sendPacket(bitmapEncoder.writeFrame(bitmap, dataLength));
        } else {
            Logger.logError(logComponent, "MySpinStackV11x/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void sendBluetoothInformation4(String address) {
        Logger.logInfo(logComponent, "MySpinStackV11x/sendBluetoothInformation(" + address + ")");
        PacketServerCustomData packetServerCustomData = new PacketServerCustomData();
        packetServerCustomData.dataType = 1;  // 1 == bluetooth MAC
        // Data type 1 with info 1 carries the address as a string field serialized through
        // VehicleStatus into the payload.
        packetServerCustomData.dataInfo.value = 1;
        //custom data for string
        VehicleStatus stringData = new VehicleStatus(address);
        //Create an OutputStream
        ByteArrayOutputStream byte_output_stream = new ByteArrayOutputStream();
        //Setup writer for our byte array stream
        AudioOutput ao = new AudioOutput(byte_output_stream);
        //Default value for data info bytes
        byte[] dataArray = new byte[stringData.getLength()];
        packetServerCustomData.dataBytes = dataArray;
        try {
            //Write VehicleStatus string to byte array
            stringData.writeTo(ao);
            packetServerCustomData.dataBytes = byte_output_stream.toByteArray();
            byte_output_stream.close();
            ao.close();
        } catch (IOException ie) {
            Logger.logError(logComponent, "MySpinStackV11x/error while creating bluetooth information packet", ie);
        }
        packetServerCustomData.dataLength = new UInt163(packetServerCustomData.dataBytes.length);
        sendPacket(packetServerCustomData);

    }

    @Override
    public void initiatePhoneCall4(final String number, final String quality) {
        Logger.logDebug(logComponent, "MySpinStackV11x/initiatePhoneCall(" + number
            + ", " + quality + ")");
        // only send if client has _InitiatePhoneCall_ capability
        if (clientData != null) {
            // Both checks must pass; with no client data the request is dropped without a log, and
            // without the capability only a warning is logged.
            if (((ClientData)clientData).hasPhoneCallCapability()) {
                PacketInitiatePhoneCall phonePacket = new PacketInitiatePhoneCall();
                phonePacket.number = new VehicleStatus(number);
                phonePacket.state = new VehicleStatus(quality);
                sendPacket(phonePacket);
            } else {
                Logger.logWarning(logComponent,
                    "MySpinStackV11x/Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }


    @Override
    public void sendVehicleDataFilter(final ArrayList<VehicleDataContainer> vehicleDataContainers){
        Logger.logDebug(logComponent, "MySpinStackV11x/sendVehicleDataFilterInternal" + VehicleDataListener.describe(vehicleDataContainers));

        PacketVehicleDataFilter packet = new PacketVehicleDataFilter();
        // One id per container is sent, in list order, and count is set from the list size
        // narrowed to a byte.
        int packetSize = vehicleDataContainers.size();
        int[] ids = new int[packetSize];

        for (int i = 0; i< packetSize; i++) {
            ids[i] =(int)vehicleDataContainers.get(i).getId();
        }
        packet.ids = ids;
        packet.count.value = (byte)packetSize;
        sendPacket(packet);
    }

    /**
     * @return whether the connected client has navigation capability
     */
    @Override
    public boolean hasNavigationCapability(){
        // Returns false between runtimes, since clientData is null then.
        return (this.clientData!=null) && ((ClientData)this.clientData).hasNavigationCapability();
    }

    /**
     * Send navigation coordinates.
     *
     * @param longitude
     *            longitude of navigation coordinates.
     * @param latitude
     *            latitude of navigation coordinates.
     * @param destinationName The name of the destination.
     */
    @Override
    public void initiateNavigation3(double longitude, double latitude, String destinationName) {
        Logger.logDebug(logComponent, "MySpinStackV11x/initiateNavigation(" + longitude + ", "
            + latitude + ", " + destinationName + ")");
        // only send if client has _Route Guidance_ capability
        if (clientData != null) {
            // The double degrees are converted to the Coordinate wire form for latitude and
            // longitude separately.
            if (((ClientData)clientData).hasNavigationCapability()) {
                Coordinate longitudeCoordinate = CoordinateConverter.toCoordinate(longitude);
                Coordinate latitudeCoordinate = CoordinateConverter.toCoordinate(latitude);

                PacketNavigateTo navigationPacket = new PacketNavigateTo();
                // A null destinationName leaves the packet's name field unset instead of writing
                // an empty string.
                if (null != destinationName) {
                    navigationPacket.name = new VehicleStatus(destinationName);
                }
                // Flag 1 marks a coordinate-based destination: real latitude and longitude are
                // sent with an all-empty placemark, whereas initiateNavigationToPlace uses flag 2.
                navigationPacket.flag = 1;

                WGSPosition wgsPosition = new WGSPosition();
                wgsPosition.longitude = longitudeCoordinate;
                wgsPosition.latitude = latitudeCoordinate;
                navigationPacket.coordinates = wgsPosition;

                Placemark2 placemark = new Placemark2();
                // Every placemark string is filled with an empty string, so each field is present
                // in the packet even when no place details exist.
                placemark.name = new VehicleStatus("");
                placemark.description = new VehicleStatus("");
                placemark.address = new VehicleStatus("");
                placemark.category = new VehicleStatus("");
                placemark.city = new VehicleStatus("");
                placemark.country = new VehicleStatus("");
                placemark.postalCode = new VehicleStatus("");
                navigationPacket.options = placemark;

                sendPacket(navigationPacket);
            } else {
                Logger.logWarning(logComponent,
                    "MySpinStackV11x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    /**
     * Initiate navigation with a {@link Placemark} object.
     *
     * @param placemark the Placemark object providing required information about the place to
     *                  navigate to
     * @param destinationName The name of the destination.
     */
    @Override
    public void initiateNavigationToPlace(Placemark placemark, String destinationName) {
        Logger.logDebug(logComponent, "MySpinStackV11x/initiateNavigation(" + placemark + ", "
                + destinationName + ")");
        // only send if client has _Route Guidance_ capability
        if (clientData != null) {
            if (((ClientData)clientData).hasNavigationCapability()) {

                PacketNavigateTo navigationPacket = new PacketNavigateTo();
                if (null != destinationName) {
                    navigationPacket.name = new VehicleStatus(destinationName);
                }
                // Flag 2 marks a placemark-based destination: the coordinates are sent as zero
                // whole and fraction parts, and the place details travel in the placemark fields
                // instead.
                navigationPacket.flag = 2;

                WGSPosition wgsPosition = new WGSPosition();
                wgsPosition.latitude = new Coordinate();
                wgsPosition.latitude.whole = new Int8(0);
                wgsPosition.latitude.fraction = new Int64(0L);
                wgsPosition.longitude = new Coordinate();
                wgsPosition.longitude.whole = new Int8(0);
                wgsPosition.longitude.fraction = new Int64(0L);
                navigationPacket.coordinates = wgsPosition;

                Placemark2 placemark2 = new Placemark2();
                // Each Placemark getter result is wrapped as-is in a VehicleStatus string field
                // for the packet.
                placemark2.name = new VehicleStatus(placemark.getName());
                placemark2.description = new VehicleStatus(placemark.getDescription());
                placemark2.address = new VehicleStatus(placemark.getAddress());
                placemark2.category = new VehicleStatus(placemark.getCategory());
                placemark2.city = new VehicleStatus(placemark.getCity());
                placemark2.country = new VehicleStatus(placemark.getCountry());
                placemark2.postalCode = new VehicleStatus(placemark.getPostalCode());
                navigationPacket.options = placemark2;

                sendPacket(navigationPacket);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV11x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void sendAudioFocusRequest(int focusId, int audioType, int priority) {
        Logger.logDebug(logComponent, "MySpinStackV11x/sendAudioFocusRequest: requestId" + focusId);
        PacketAudioFocusRequest requestPacket = new PacketAudioFocusRequest();
        requestPacket.focusType = audioType;
        requestPacket.focusMode = priority;
        // The request carries no extra payload, so dataLength is 0; focusId goes out as an
        // unsigned 32-bit request id.
        requestPacket.dataLength = new UInt163(0);
        requestPacket.requestId = new UInt322(focusId);
        sendPacket(requestPacket);
    }

    @Override
    public int mapSoftKeyAction(final int action, final int keyEvent) {
        // Only action 2 produces a result: key events 1, 2 and 3 map to 1, 2 and 3. Any other
        // action on those keys gives 0, and an unknown key event also gives 0 after a warning;
        // e.g. (2, 3) gives 3 and (1, 3) gives 0.
        switch (keyEvent) {
        case 1:
            if(action == 2) return 1;
            break;
        case 2:
            if(action == 2) return 2;
            break;
        case 3:
            if(action == 2) return 3;
            break;
        default:
            Logger.logWarning(logComponent, "MySpinStackV11x/Not provided SoftKey [ " + keyEvent + " ] received!");
            return 0;
        }
        return 0;
    }

    @Override
    public void sendWhitelist(List<WhitelistEntry> whitelist) {
        Logger.logWarning(logComponent, "MySpinStackV11x/sendWhitelist not supported by 1.1.x protocol");
    }

    @Override
    public void requestScreen(int screenId, Rect rc) {
        Logger.logWarning(logComponent, "MySpinStackV11x/requestScreen not supported by 1.1.x protocol");
    }

    @Override
    public void sendAppIcon(ResourceEntry appEntry) {
        Logger.logWarning(logComponent, "MySpinStackV11x/sendAppIcon not supported by 1.1.x protocol");
    }

    @Override
    public void sendAppLaunchStatus(String id, AppLaunchStatus status) {
        Logger.logWarning(logComponent, "MySpinStackV11x/sendAppLaunchStatus not supported by 1.1.x protocol");
    }

    @Override
    public void sendStartStopOemData(boolean isAppRegistered) {
        Logger.logWarning(logComponent, "MySpinStackV11x/sendStartStopOemData not supported by 1.1.x protocol");
    }

    @Override
    public void sendOemData(int messageType, byte[] data) {
        Logger.logWarning(logComponent, "MySpinStackV11x/sendOemData not supported by 1.1.x protocol");
    }

    @Override
    public void releaseScreen(int screenId) {
        Logger.logWarning(logComponent, "MySpinStackV11x/releaseScreen not supported by 1.1.x protocol");
    }

    @Override
    public String getKeyEventTypeName(int event) {
        // Maps event type codes for logging: 1 is pressed, 2 is released, and anything else reads
        // as unknown.
        switch (event) {
            case 1:
                return "pressed";
            case 2:
                return "released";
            default:
                return "unknown event type";
        }
    }

    /**
     * packet sender wrapper – prevents a packet from being sent before transmitter is (re)built.
     * @param pkt packet to send.
     */
    public void sendPacket(final AudioPacketBase pkt) {
        // With no scheduler the packet is dropped without any log. Otherwise the write runs later
        // on the scheduler, so packets go out in posting order, off the caller's thread.
        if (null != messageScheduler) {
            messageScheduler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The writer is checked when the task runs, not when it was posted, so a
                        // packet queued before the writer exists is skipped at run time.
                        if ((null != packetWriter) && (null != pkt)) {
                            // Writes pkt.getLength() bytes of the serialized packet.
                            packetWriter.write(AudioPacketBase.serialize(pkt), 0, pkt.getLength());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(logComponent,
                            "MySpinStackV11x/failed to transmit a packet ", e);
                        // A failed write ends the session rather than retrying; later queued
                        // packets still run their own writer check.
                        setSessionActive(false);
                    }
                }
            });
        }
    }

    /**
     * Forwards a protocol 1.1.x touch event of the mySPIN client to the event delegate.
     */
    private void handleTouchEvent(PacketTouchEvent touchEvent) {
        if (null != eventDelegate) {
            // The advertised count is clamped to both the buffer size and the points actually
            // parsed. For example, a count of 12 with 10-slot buffers and 8 parsed points forwards
            // 8, and a negative count forwards 0.
            int validPoints = touchEvent.touches.count.getValue();
            validPoints = Math.max(0, Math.min(validPoints,
                Math.min(touchPointerIds.length, touchEvent.touches.points.length)));
            for (int i = 0; i < validPoints; i++) {
                TouchPoint touchPoint = touchEvent.touches.points[i];
                touchPointerIds[i] = touchPoint.pointerId.value;
                touchXCoords[i] = touchPoint.x.getValue();
                touchYCoords[i] = touchPoint.y.getValue();
                // for 1.1.x is the action range beginning with 1 and not with 0 as in 1.0.x
                touchActionCodes[i] = touchPoint.actionCode - 1;
            }
            // The arrays passed are the shared member buffers, and the final 0 is passed on
            // unchanged.
            eventDelegate.onTouchEvent(touchActionCodes, touchXCoords, touchYCoords, touchPointerIds,
                                       validPoints, 0);
        }
    }

    /**
     * overrides the negotiated color compression.
     * @param override explicitly preferred compression.
     */
    private void handleOverrideCompression(PacketOverrideCompression override) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol,
            "MySpinStackV11x/handleOverrideCompression use type: " + ClientData.describeCompression(override.compression)
            + "is not handled yet.");
        final ClientData clientData = (ClientData)this.clientData;
        // The override is stored in the client data first, so buildClientBundle reports it, and
        // then forwarded to the delegate. The acknowledgement with status 1 is sent whether or not
        // a delegate exists.
        clientData.applyCompressionOverride(override.compression);
        if (null != eventDelegate) {
            eventDelegate.onOverrideCompression(override.compression);
        } else {
            Logger.logError(logComponent,
                "MySpinStackV11x/handleOverrideCompression: cant handle compression,"
                    + " event delegate is null");
        }
        PacketCompressionAck ack = new PacketCompressionAck();
        ack.status = 1;
        sendPacket(ack);
    }

    /**
     * handles additional info from the mySPIN client (running on mobile device).
     * @param customMessage input data.
     */
    private void handleClientCustomMessage(PacketClientCustomMessage customMessage) {
        InputStream stringInput = new ByteArrayInputStream(customMessage.data);
        // Setup reader from our byte array stream
        LittleEndianReader ao = new LittleEndianReader(stringInput);

        // Read the string from the payload
        VehicleStatus vehicleStatus = new VehicleStatus();
        String infoString;
        try {
            // If reading fails, the error is logged and processing continues with whatever text
            // the VehicleStatus holds.
            vehicleStatus.readFrom(ao);
            stringInput.close();
            ao.close();
        } catch (IOException ie) {
            Logger.logError(logComponent, "MySpinStackV11x/handleClientCustomMessage: "
                + "Couldn't read byte array to string!", ie);
        }
        infoString = vehicleStatus.getText();

        // Type 1 hands the text to the delegate and returns early, so onClientInfoChanged is not
        // called. Types 2 through 7 store the text in extras under their own key, and unknown
        // types store nothing; both are then followed by onClientInfoChanged.
        switch (customMessage.messageType.value) {
        case 1:
            this.eventDelegate.onBluetoothInfoRequest(infoString);
            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, BTMACAddress: "
                + infoString);
            return;
        case 2:
            extras.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", infoString);

            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, MainMicroVersion: "
                + infoString);
            break;
        case 3:
            extras.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION",infoString);

            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, SubMicroVersion: " + infoString);
            break;
        case 4: // CanSignalVersion
            extras.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", infoString);

            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, CanSignalVersion: "
                + infoString);
            break;
        case 5: // infotainmentName
            extras.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", infoString);

            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, InfotainmentName: "
                + infoString);
            break;
        case 6:
            extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", infoString);

            Logger.logDebug(logComponent,
                "MySpinStackV11x/handleClientCustomMessage, IVIFirmwareVersionE: "
                    + infoString);
            break;
        case 7:
            extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", infoString);

            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, IVIFirmwareVersionF: "
                + infoString);
            break;
        default:
            Logger.logDebug(logComponent, "MySpinStackV11x/handleClientCustomMessage, Unknown custom message: "
                + infoString);
            break;
        }
        // Runs for every message type except 1, unknown types included.
        onClientInfoChanged();
    }

    /**
     * Forwards client state changes to the vehicle data listener.
     */
    private void handleClientStateMessage(PacketClientState clientStatePacket) {
        Logger.logDebug(logComponent, "MySpinStackV11x/handleClientStateMessage");
        final VehicleDataListener vehicleDataListener = eventDelegate.getVehicleDataListener();
        // The two types read the payload in opposite senses: type 1 means start when the payload
        // is 0, while type 2 means start when the payload is above 0. For example, a payload of 1
        // gives false for type 1 and true for type 2.
        switch(clientStatePacket.type) {
        case 1:
            boolean accelerometerRequestStart = (clientStatePacket.payload.getValue() == 0) ? true : false;
            if (vehicleDataListener != null) {
                vehicleDataListener.onClientStateOne(accelerometerRequestStart);
            }
            break;
        case 2:
            boolean vehicleDataRequestStart = (clientStatePacket.payload.getValue() > 0) ? true : false;
            if (vehicleDataListener != null) {
                vehicleDataListener.onClientStateTwo(vehicleDataRequestStart);
            }
            break;
        default:
            Logger.logWarning(logComponent, "MySpinStackV11x/can't handle a client state packet: " + clientStatePacket);
            break;
        }
    }

    /**
     * passes status information for the ongoing voice session to the application.
     * @param sessionStatus input status information.
     */
    private void handleVoiceSessionStatus(PacketVoiceSessionStatus sessionStatus) {
        Logger.logDebug(logComponent, "MySpinStackV11x/handleVoiceSessionStatus"
            + " VoiceControl status: "
            + sessionStatus.voiceControlStatus
            + " Constraints: " + sessionStatus.constraints);
        // The status and constraint values are passed through unchanged, with no translation.
        eventDelegate.handleVoiceSessionStatus(
            sessionStatus.voiceControlStatus, sessionStatus.constraints);
    }

    /**
     * passes status information about received request to the application.
     * @param supportInfo status information from the protocol.
     */
    private void handleVoiceSupportInfo(PacketVoiceSupportInfo supportInfo) {
        Logger.logDebug(logComponent, "MySpinStackV11x/handleVoiceSupportInfo"
            + " info: " + supportInfo.support + " Constraints: " + supportInfo.constraints);
        eventDelegate.handleVoiceSupportInfo(supportInfo.support, supportInfo.constraints);
    }

    /**
     * handler for logic processing of incoming client audio messages.
     * @param response audio message from a client (mySPIN enabled phone or tablet). 
     */
    private void handleAudioResponse(PacketClientAudio response) {
        int audioConfigurationId = response.audioConfig.value;
        // The raw mic and speaker codes become AudioStatus and AudioRequestResult enums before
        // they reach the delegate, together with the configuration id.
        AudioStatus micState = AudioStatus.valueOf(response.micState);
        AudioRequestResult speakerState = AudioRequestResult.valueOf(response.speakerState);
        Logger.logDebug(logComponent, "MySpinStackV11x/onResponseFromIVI(" + audioConfigurationId
            + ", " + micState + ", " + speakerState + ")");
        eventDelegate.handleClientAudioMessage(audioConfigurationId, micState,
            speakerState);
    }
}
