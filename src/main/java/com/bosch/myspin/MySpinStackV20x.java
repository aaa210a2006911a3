/*
 * Runs the server side of a 2.0.x protocol session with a connected vehicle client. The
 * constructor wires a state machine to the transport. That state machine then calls back into this
 * class as its ProtocolStackListener during the init phase and at runtime. handleIncomingPacket
 * dispatches each received packet by header type to a handler, which updates the ProtocolSession
 * in clientData or forwards the data to eventDelegate. Outgoing data from the send, request and
 * initiate methods is built into packet objects and passed through transmitPacket, which
 * serializes it inside a task on sendQueue and can make the caller wait. Session state lives in
 * clientData, set in onRuntimeBegin and cleared in onRuntimeEnd, and in screenSessions; handlers
 * that cast clientData expect onRuntimeBegin to have set it.
 */
package com.bosch.myspin;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.compression.CompressionResolver;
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
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the ProtocolStackListener for its own state machine and dispatcher, so init-phase,
 * runtime and error callbacks all land in this object.
 */
public class MySpinStackV20x extends StackBase<ProtocolSession> implements ProtocolStack.ProtocolStackListener {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;

    /**
     * These packets are static and so shared by every instance of the stack. setRefreshRate on any
     * instance changes the rate that sendClientStatus sends for all of them, and
     * handleSetPixelFormat reuses the same acknowledgement object for each reply.
     */
    private static final PacketPixelFormatAcknowledge pixelFormatPacket = new PacketPixelFormatAcknowledge();
    private static final PacketAcknowledge ackPacket = new PacketAcknowledge();
    private static final PacketClientStatus clientStatePacket = new PacketClientStatus();

    /**
     * Maps screen id to the ScreenSession that sendBitmap uses to build frame packets. Id 0 is
     * added in onRuntimeBegin and ids above 0 in handleDirectAppStartRequest, where a repeated id
     * replaces the earlier session.
     */
    private final SparseArray<ScreenSession> screenSessions = new SparseArray<>();

    static {
        // The acknowledgement flag is set once when the class loads, so each reuse of these shared
        // packets already carries 1.
        pixelFormatPacket.ack = 0x01;
        ackPacket.ack = 0x01;
    }

    /**
     * Reused buffers for handleTouchEvent, each holding at most ten touches. They are passed to
     * onTouchEvent by reference and overwritten by the next touch packet. Slots past the reported
     * count keep values from earlier packets.
     */
    private final int[] touchTypes = new int[10];
    private final int[] touchXs = new int[10];
    private final int[] touchYs = new int[10];
    private final int[] pointerIds = new int[10];
    /**
     * Holds the last language string received in a client settings packet, whether it came during
     * the init phase or at runtime.
     */
    private String language = null;

    public MySpinStackV20x(HandshakeCallback.ConnectionHandle connectionHandle, ClientProtocolVersion clientProtocolVersion, Transport
            transport) {
        super(connectionHandle, clientProtocolVersion);

        // Accepts version codes 200 through 209 inclusive. For example, 205 passes, while 199 and
        // 210 throw before any state machine is built or transport registration happens.
        if (clientProtocolVersion.getVersionCode() < 200
                || clientProtocolVersion.getVersionCode() >= 210) {
            throw new IllegalArgumentException("This stack supports only 2.0.x protocol version!");
        }

        // state machine
        try {
            stateMachine = new MySpinStateMachineV20x(this);
            PacketDispatcher.Callback dispatcherCallback = new PacketDispatcher.Callback() {
                @Override
                public void onMessage(Object msg) {
                    // The dispatcher callback casts every message to PacketStateUpdate, so any
                    // other message type would throw here.
                    PacketStateUpdate packet = (PacketStateUpdate) msg;
                    sendPacket(packet);
                }
            };
            this.packetDispatcher = new PacketDispatcherV20x(dispatcherCallback);
            this.transport = transport;
            // Registration makes the state machine the reader of incoming bytes for this
            // connection handle, so it must follow the creation of stateMachine. A MySpinException
            // anywhere in this block is logged and rethrown as IllegalStateException.
            transport.register((ByteReader) stateMachine, connectionHandle);
        } catch (MySpinException e) {
            Logger.logError(logComponent, "MySpinStackV20x/Can't construct MySpinStackV20x", e);
            throw new IllegalStateException("Can't construct MySpinStackV20x", e);
        }

        // Sits after the try so the listener is set only on a dispatcher that was created
        // successfully.
        packetDispatcher.setStackListener(this);
    }

    @Override
    public StateHandler getStateHandler() {
        // Returns the stateHandler field as it is, without creating one.
        return stateHandler;
    }

    @Override
    public void onInitPacketReceived(Object packet) {
        // During the init phase only types 61 and 69 are acted on, and other types are just
        // logged. Any exception from a handler is caught and logged, so the state machine's call
        // always returns normally.
        BaseAudioPacket init = (BaseAudioPacket) packet;
        try {
            switch (init.getHeader().type) {
                case 61:
                    handleVoiceSupportInfo((PacketVoiceSupportInfo) init);
                    break;
                case 69:
                    // Decodes the payload with the platform default charset. Unlike
                    // handleRuntimeClientSettings, this path asks the delegate for nothing.
                    language = new String(((PacketClientSettings) init).payload);
                    Logger.logDebug(logComponent, "MySpinStackV20x/handleInitClientSettingsMessage with language = " + language);
                    break;
                default:
                    Logger.logWarning(logComponent, "MySpinStackV20x/" + "onInitPacketReceivedUnhandled packet with type [" + init.getHeader()
                            .type + "] received");
            }
        } catch (Exception ex) {
            Logger.logError(logComponent, "MySpinStackV20x/" + "Exception occurred on init packet handling! [" + init.getHeader().type + "] " +
                    "received: ", ex);
        }
    }

    @Override
    public void onStateMachineError(int error) {
        // State machine errors are only logged; this callback releases nothing and changes no
        // state.
        Logger.logError(logComponent, "MySpinStackV20x/StateMachine reports an error [" + error + "]");
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(logComponent, "MySpinStackV20x/onInitPhaseBegin");
        // Entering the init phase starts a timeout of 2000 and starts initTimer with 1, both in
        // the units those helpers define.
        startTimeout(2000);
        initTimer.start(1);
    }

    @Override
    public void setRefreshRate(int rate) {
        // Writes into the static clientStatePacket, so the new rate is shared by all instances and
        // goes out with the next sendClientStatus.
        clientStatePacket.refreshRate.value = rate;
    }

    @Override
    public void sendClientStatus() {
        // Sends the shared status packet without blocking, carrying whatever refresh rate any
        // instance last set.
        transmitPacket(clientStatePacket, false);
    }

    @Override
    public void onPacketSendRequested(Object packet) {
        // Packets the state machine asks to send are transmitted without blocking the caller.
        BaseAudioPacket packetToBeSent = (BaseAudioPacket) packet;
        transmitPacket(packetToBeSent, false);
    }

    @Override
    public void onRuntimeBegin(Object clientInfoObject) {
        Logger.logDebug(logComponent, "MySpinStackV20x/onRuntimeBegin - ClientData [" + clientInfoObject + "]");
        // clientData must be set before screen 0 is registered and before the delegate is
        // notified, because both rely on the session.
        clientData = (ProtocolSession) clientInfoObject;
        // Screen 0 is registered at the start of every runtime, so sendBitmap with id 0 has a
        // session as soon as runtime begins.
        screenSessions.put(0, new ScreenSession((ProtocolSession) clientData, 0));
        if (null != eventDelegate) {
            eventDelegate.onRuntimeBegins();
        } else {
            Logger.logWarning(logComponent, "MySpinStackV20x/" + "onRuntimeBegin: No eventDelegate registered!");
        }
        // sending UTC time
        long utcTime = currentUtcTime();
        Logger.logDebug(logComponent, "MySpinStackV20x/sendUtcTime(" + utcTime + ")");
        PacketServerCustomDataAlt packet = new PacketServerCustomDataAlt();
        // Both time packets use data type 2 and differ only in dataInfo: 4 for the UTC time and 6
        // for the local time. Each body is the time written as a little-endian 8-byte long.
        packet.dataType = 0x00000002;
        packet.dataInfo.value = 0x00000004;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        LittleEndianOutputStream stream = new LittleEndianOutputStream(byteStream);
        // The 8-byte placeholder keeps dataBytes non-null if writeLong fails. dataLength below
        // still becomes 8, and the packet is sent with zero bytes as the time.
        packet.dataBytes = new byte[8];
        try {
            stream.writeLong(utcTime);
            packet.dataBytes = byteStream.toByteArray();
            byteStream.close();
            stream.close();
        } catch (IOException e) {
            Logger.logError(logComponent, "MySpinStackV20x/error while creating DateTime information packet", e);
        }
        // dataLength is taken from the array actually serialized, which is 8 in the normal case.
        packet.dataLength = new AudioData(packet.dataBytes.length);
        transmitPacket(packet, false);
        // sending local time
        long localTime = currentLocalTime();
        Logger.logDebug(logComponent, "MySpinStackV20x/sendLocalTime(" + localTime + ")");
        packet = new PacketServerCustomDataAlt();
        packet.dataType = 0x00000002;
        packet.dataInfo.value = 0x00000006;
        // The local time packet uses fresh streams and a new packet object, so nothing from the
        // UTC packet is shared with the one already queued.
        ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
        LittleEndianOutputStream out = new LittleEndianOutputStream(outByteStream);
        packet.dataBytes = new byte[8];
        try {
            out.writeLong(localTime);
            packet.dataBytes = outByteStream.toByteArray();
            outByteStream.close();
            out.close();
        } catch (IOException e) {
            Logger.logError(logComponent, "MySpinStackV20x/error while creating DateTimeLocal information packet", e);
        }
        packet.dataLength = new AudioData(packet.dataBytes.length);
        transmitPacket(packet, false);
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(logComponent, "MySpinStackV20x/onRuntimeEnd");
        // Runtime resources are cleaned up before clientData is cleared, and only then is the
        // connection released with false.
        cleanupRuntime();
        clientData = null;
        releaseConnection(false);
    }

    @Override
    public void handleIncomingPacket(Object packet) {
        // Dispatches on the header type and casts to the matching packet class. A failed cast, a
        // null delegate or session, or an exception from a handler is caught at the end and logged
        // with the type, so one bad packet does not stop later ones.
        BaseAudioPacket receivedPacket = (BaseAudioPacket) packet;
        try {
            switch (receivedPacket.getHeader().type) {
                case 23:
                    handleOverrideCompression((PacketOverrideCompression) receivedPacket);
                    break;
                case 21:
                    handleSetPixelFormat((PacketSetPixelFormat) receivedPacket);
                    break;
                case 25:
                    PacketFramebufferUpdateRequest request = (PacketFramebufferUpdateRequest) receivedPacket;
                    if (eventDelegate != null) {
                        int screenID = request.area.value;
                        // suppressFrameRequest works as a one-shot flag. The first frame request
                        // after it is set is forwarded as non-incremental and the flag is cleared.
                        // Later requests use the packet's incremental byte, where any value above
                        // 0 counts as incremental.
                        if (suppressFrameRequest) {
                            suppressFrameRequest = false;
                            eventDelegate.onFrameRequest(screenID, false);
                        } else {
                            eventDelegate.onFrameRequest(screenID, request.incremental > 0);
                        }
                    }
                    break;
                case 33:
                    handleTouchEvent((PacketTouchEvent) receivedPacket);
                    break;
                case 67:
                    handleClientCustomMessage((PacketClientCustomMessage) receivedPacket);
                    break;
                case 31:
                    handleSoftKeyEvent((PacketSoftkeyEvent) receivedPacket);
                    break;
                case 129:
                    int ackSequenceNumber = ((PacketPingAck) receivedPacket).sequence.value;
                    // The ack is compared with the ping counter minus one, and a mismatch is only
                    // logged. For example, a counter of 10 and an ack of 7 logs a difference of 2.
                    int pingSequence = this.pingSequence.get() - 1;
                    if (ackSequenceNumber != pingSequence) {
                        int sequenceNumberDiff = pingSequence - ackSequenceNumber;
                        Logger.logDebug(logComponent, "MySpinStackV20x/Received ping ack does not conform with sent one!" + " timeDiff [" +
                                sequenceNumberDiff + "]");
                    }
                    break;
                case 35:
                    handleClientStateMessage((PacketClientStateMessage) receivedPacket);
                    break;
                case 37:
                    handlePositionInformationMessage((PacketPositionInformation) receivedPacket);
                    break;
                case 51:
                    handlePhoneCallStatusMessage((PacketPhoneCallStatus) receivedPacket);
                    break;
                case 63:
                    handleVoiceSessionStatus((PacketClientVoiceSessionStatus) receivedPacket);
                    break;
                case 61:
                    handleVoiceSupportInfo((PacketVoiceSupportInfo) receivedPacket);
                    break;
                case 65:
                    PacketAudioTypeResponse2 packetAudioTypeRequest = (PacketAudioTypeResponse2) receivedPacket;
                    Logger.logDebug(logComponent, "MySpinStackV20x/requestAudioType");
                    // The raw value is converted with AudioType.valueOf before it reaches the
                    // delegate, and the delegate is called without a null check.
                    AudioType audioType = AudioType.valueOf(packetAudioTypeRequest.audioTypeValue);
                    eventDelegate.handleAudioTypeRequest(audioType);
                    break;
                case 59:
                    handleAudioResponse((PacketAudioResponse) receivedPacket);
                    break;
                case 69:
                    handleRuntimeClientSettings((PacketClientSettings) receivedPacket);
                    break;
                case 55:
                    PacketVehicleDataValue packetVehicleDataValue = (PacketVehicleDataValue) receivedPacket;
                    VehicleDataListener vehicleDataListener = eventDelegate.getVehicleDataListener();
                    if (vehicleDataListener != null) {
                        // Masking treats the key as an unsigned 32-bit number, so a wire value of
                        // -1 reaches the listener as 4294967295. sendVehicleDataFilter narrows
                        // keys back to int for the outgoing direction.
                        long unsignedKey = 0x00000000FFFFFFFFL & (long) packetVehicleDataValue.key.value;
                        vehicleDataListener.onVehicleDataValue(unsignedKey, packetVehicleDataValue.data.getValue());
                    }
                    break;
                case 161:
                    PacketOemData packetOemData = (PacketOemData) receivedPacket;
                    // The OEM key and raw data bytes go to the delegate unchanged.
                    eventDelegate.handleOemData(packetOemData.key.value, packetOemData.data);
                    break;
                case 162:
                    PacketRequest packetRequest = (PacketRequest) receivedPacket;
                    // Only request type 6 starts OEM data on the delegate; every other type,
                    // including 7, is logged and dropped. sendStartStopOemData2 uses the same
                    // numbers 6 and 7 in the outgoing direction.
                    if (packetRequest.requestType != 6) {
                        Logger.logWarning(logComponent, "MySpinStackV20x/" + "handleRequestMessage with type=" + packetRequest.requestType + " " +
                                "dropped");
                        break;
                    } else {
                        eventDelegate.onStartOemDataEvent();
                        break;
                    }
                case 165:
                    handleScreenResponse((PacketScreenResponse) receivedPacket);
                    break;
                case 73:
                    handleDirectAppStartRequest((PacketClientStartApp2) receivedPacket);
                    break;
                case 71:
                    handleAppIconRequest((PacketAppIconRequest) receivedPacket);
                    break;
                default:
                    Logger.logWarning(logComponent, "MySpinStackV20x/" + "Unhandled packet with type [" + receivedPacket.getHeader().type + "]" +
                            " received");
            }
        } catch (Exception ex) {
            // This catch ends handling for the failed packet only; the stack and connection stay
            // as they were.
            Logger.logError(logComponent, "MySpinStackV20x/" + "Exception occurred on packet handling! [" + receivedPacket.getHeader().type +
                    "]" + " received: ", ex);
        }
    }

    /**
     * Sends a packet over the connection
     *
     * @param packet The packet which is to be sent
     */
    public void sendPacket(BaseAudioPacket packet) {
        // Public non-blocking entry point, also used by the dispatcher callback to send state
        // updates.
        transmitPacket(packet, false);
    }

    /**
     * Serializes and sends a packet over the active connection.
     *
     * @param packet   The packet which is to be sent
     * @param blocking {@code true} in order to wait until the packet was sent, {@code false} otherwise
     */
    private void transmitPacket(final BaseAudioPacket packet, final boolean blocking) {
        // When sendQueue is null the packet is dropped without a log, and a blocking caller
        // returns immediately.
        if (sendQueue != null) {
            final CountDownLatch lock = new CountDownLatch(1);
            // The write runs inside the queued task, so connection and packet are checked when the
            // task runs, not when it is enqueued. A null connection at that time skips the write
            // without a log.
            sendQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connection != null && packet != null) {
                            byte[] serializedPacket = BaseAudioPacket.serialize(packet);
                            // Writes packet.size() bytes from the serialized array, so the size
                            // reported by the packet must match its serialized length.
                            connection.write(serializedPacket, 0, packet.size());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(logComponent, "MySpinStackV20x/" + "failed to transmit a packet ", e);
                        // A write failure releases the connection with false, the same call
                        // onRuntimeEnd makes.
                        releaseConnection(false);
                    } finally {
                        // Counting down in finally means a blocking caller is released even when
                        // the write failed or was skipped.
                        if (blocking) {
                            lock.countDown();
                        }
                    }
                }
            });
            if (blocking) {
                try {
                    // A blocking caller waits until the queued task has finished. If interrupted,
                    // the interrupt flag is restored and the method returns, and the task may
                    // still run later.
                    lock.await();
                } catch (InterruptedException e) {
                    Logger.logWarning(logComponent, "MySpinStackV20x/" + "failed to transmit a packet synchronously ", e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Sends a {@code PacketServerAudio} packet which includes the audio focus request id.
     *
     * @param requestId  ID of the audio focus request
     * @param audioType  Type of the audio to send the focus for
     * @param focusState Focus state
     */
    @Override
    public void sendAudioFocusRequest(int requestId, int audioType, int focusState) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendAudioFocusRequest: requestId: " + requestId);
        // The focus request carries an empty audio payload of length 0, and the request id travels
        // in audioInfo. handleAudioResponse later reads a requestId from the client's response
        // packet.
        PacketServerAudio packet = new PacketServerAudio();
        packet.audioType = audioType;
        packet.audioStatus = focusState;
        packet.audioData = new AudioData(0);
        packet.audioInfo = new UInt32(requestId);
        transmitPacket(packet, false);
    }

    /**
     * Handles touch event package
     *
     * @param touchEventPacket Received touch event package
     */
    private void handleTouchEvent(PacketTouchEvent touchEventPacket) {
        if (eventDelegate != null) {
            // The count is clamped twice: to the number of parsed touches and to the ten-slot
            // buffers. For example, a count of 12 with 8 touches gives 8, a count of 15 with 15
            // touches gives 10, and a null touches array gives 0.
            int count = touchEventPacket.touchData.count.getUnsignedValue();
            Touch[] touches = touchEventPacket.touchData.touches;
            count = Math.min(count, touches != null ? touches.length : 0);
            count = Math.min(count, pointerIds.length);
            for (int i = 0; i < count; i++) {
                Touch touch = touchEventPacket.touchData.touches[i];
                touchTypes[i] = touch.timestamp.value;
                touchXs[i] = touch.xPosition.getValue();
                touchYs[i] = touch.yPosition.getValue();
                // ids from the client start at 1, shifted to start at 0
                pointerIds[i] = touch.touchType - 1;
            }

            // The delegate receives the shared buffers together with the clamped count, so only
            // the first count entries of each array belong to this event.
            eventDelegate.onTouchEvent(pointerIds, touchXs, touchYs, touchTypes, count, touchEventPacket.touchFlags.value);
        }
    }

    /**
     * Handles override compression message
     *
     * @param overrideCompressionPacket Received message
     */
    private void handleOverrideCompression(PacketOverrideCompression overrideCompressionPacket) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handleOverrideCompression use type: " + ProtocolSession.describeCompression
                (overrideCompressionPacket.compression) + "is not handled yet.");
        // The override is stored on the session before the delegate hears of it, so later reads
        // such as in handleAppIconRequest and getClientDataBundle see the new value. A null
        // clientData throws here and is logged by handleIncomingPacket, so no acknowledgement is
        // sent in that case.
        ProtocolSession ci = (ProtocolSession) clientData;
        ci.setCompressionOverride(overrideCompressionPacket.compression);

        if (eventDelegate != null) {
            eventDelegate.onOverrideCompression(overrideCompressionPacket.compression);
        } else {
            Logger.logError(logComponent, "MySpinStackV20x/handleOverrideCompression: " + "cant handle compression, event delegate is null");
        }

        // The acknowledgement goes out with ackType 1 whether or not a delegate was present.
        PacketOverrideCompressionAck response = new PacketOverrideCompressionAck();
        response.ackType = 1;
        transmitPacket(response, false);
    }

    /**
     * Handles pixel format message
     *
     * @param setPixelFormatPacket Received message
     */
    private void handleSetPixelFormat(PacketSetPixelFormat setPixelFormatPacket) {
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, "MySpinStackV20x/handleSetPixelFormat is not handled yet." + " Format: " +
                setPixelFormatPacket.format);
        // Every format request is answered with the same shared acknowledgement; the requested
        // format is only logged and not stored.
        transmitPacket(pixelFormatPacket, false);
    }

    /**
     * Handles a soft key event
     *
     * @param softKeyEventMessage Received soft key event message
     */
    private void handleSoftKeyEvent(PacketSoftkeyEvent softKeyEventMessage) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handleSoftKeyEvent");
        if (eventDelegate != null) {
            // Soft key id and event type are passed through unchanged; with no delegate the event
            // is dropped without a log.
            eventDelegate.onKeyEvent(softKeyEventMessage.softkeyId, softKeyEventMessage.eventType);
        }
    }

    /**
     * Handles a custom client message
     *
     * @param customDataMessage Received custom client data message
     */
    private void handleClientCustomMessage(PacketClientCustomMessage customDataMessage) {
        ByteArrayInputStream inputStream;
        // Only data events 1 (string) and 5 (key) are processed. Events 2, 3, 4 and any unknown
        // event are logged and ignored.
        switch (customDataMessage.dataEvent) {
            case 2:
                // nothing is implemented
                Logger.logWarning(logComponent, "MySpinStackV20x/handleClientCustomMessage, " + "Unhandled CustomDataEvent.Int " +
                        customDataMessage.dataEvent);
                break;
            case 1:
                PacketString body = new PacketString();
                try {
                    // Nested finally blocks close both streams even when reading fails. After an
                    // IOException the body keeps whatever the read filled in, and its string is
                    // still used below.
                    inputStream = new ByteArrayInputStream(customDataMessage.data);
                    try {
                        PacketReader reader = new PacketReader(inputStream);
                        try {
                            body.read(reader);
                        } finally {
                            reader.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException exception) {
                    Logger.logError(logComponent, "MySpinStackV20x/handleClientCustomDataStringType: Couldn't read byte array to string!",
                            exception);
                }
                String stringValue = body.getString();

                // For action 1 the string goes to onBluetoothInfoRequest and the method returns
                // without calling notifyCustomDataHandled. Actions 2 to 7 store the string in
                // ivi3Info under fixed keys, and those and unknown actions all reach
                // notifyCustomDataHandled.
                switch (customDataMessage.action.value) {
                    case 1:
                        eventDelegate.onBluetoothInfoRequest(stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, BTMACAddress: " + stringValue);
                        return;
                    case 2:
                        // A later message with the same action overwrites the earlier value under
                        // that key.
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, MainMicroVersion: " + stringValue);
                        break;
                    case 3:
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, SubMicroVersion: " + stringValue);
                        break;
                    case 4:
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, CanSignalVersion: " + stringValue);
                        break;
                    case 5:
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, InfotainmentName: " + stringValue);
                        break;
                    case 6:
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, IVIFirmwareVersionE: " +
                                stringValue);
                        break;
                    case 7:
                        ivi3Info.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", stringValue);
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, IVIFirmwareVersionF: " +
                                stringValue);
                        break;
                    default:
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientCustomDataStringType, Unknown custom message: " +
                                stringValue);
                }
                notifyCustomDataHandled();
                break;
            case 3:
                // nothing is implemented
                Logger.logWarning(logComponent, "MySpinStackV20x/handleClientCustomMessage, " + "Unhandled CustomDataEvent.Raw " +
                        customDataMessage.dataEvent);
                break;
            case 4:
                // nothing is implemented
                Logger.logWarning(logComponent, "MySpinStackV20x/handleClientCustomMessage, " + "Unhandled CustomDataEvent.Can " +
                        customDataMessage.dataEvent);
                break;
            case 5:
                // These defaults decide the outcome when reading fails. Keycode 0 matches neither
                // the focus range nor push-to-talk, so it ends in the unhandled-key warning, and
                // extractedTimestamp stays false.
                byte keycode = 0;
                TimestampHolder timestamp = new TimestampHolder();
                boolean extractedTimestamp = false;
                try {
                    inputStream = new ByteArrayInputStream(customDataMessage.data);
                    try {
                        PacketReader reader = new PacketReader(inputStream);
                        try {
                            try {
                                // The payload is read as one key byte followed by an int
                                // timestamp. If reading the key fails, keycode is reset to 0 and
                                // the timestamp read is still attempted.
                                keycode = reader.readByte();
                            } catch (IOException exception) {
                                Logger.logError(logComponent, "MySpinStackV20x/readKeycode: Couldn't parse byte array to int!", exception);
                                keycode = 0;
                            }
                            extractedTimestamp = readTimestamp(timestamp, reader);
                        } finally {
                            reader.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException exception) {
                    Logger.logError(logComponent, "MySpinStackV20x/handleClientCustomDataKeyType: Problem while closing the stream",
                            exception);
                }
                // focus control key codes lie between 12 and 33
                if (keycode >= 12 && keycode <= 33) {
                    // An unknown client action leaves action at -1, and the event is still
                    // delivered with that value. For example, client action 3 becomes 1010 and
                    // action 6 becomes 2000.
                    int action = -1;
                    switch (customDataMessage.action.value) {
                        case 4:
                            action = 1011;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: action: Click");
                            break;
                        case 1:
                            action = 0;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: action: Press");
                            break;
                        case 2:
                            action = 1;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: action: Release");
                            break;
                        case 3:
                            action = 1010;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: action: LongPress");
                            break;
                        case 6:
                            action = 2000;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: action: Abort");
                            break;
                        default:
                            Logger.logWarning(logComponent, "MySpinStackV20x/handleFocusControlEvent: Unhandled action: " +
                                    customDataMessage.action.value);
                            break;
                    }

                    // A key code inside 12..33 with no case, for example 13, keeps -1 and is still
                    // delivered. With invertedDPad false, 30 and 32 both give 1002 and 31 and 33
                    // both give 1003. With it true, they give the four Android DPAD key codes.
                    int keyCode = -1;
                    // The inversion flag is read from the session, so clientData must already be
                    // set when a key event arrives.
                    boolean invertedDPad = ((ProtocolSession) clientData).isDpadInverted();
                    switch (keycode) {
                        case 12:
                            keyCode = KeyEvent.KEYCODE_ENTER;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: Ok");
                            break;
                        case 14:
                            keyCode = KeyEvent.KEYCODE_BACK;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: Back");
                            break;
                        case 21:
                            keyCode = 1000;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: KnobTickCCW");
                            break;
                        case 20:
                            keyCode = 1001;
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: KnobTickCW");
                            break;
                        case 30:
                            if (invertedDPad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                            } else {
                                keyCode = 1002;
                            }
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: DPadUp");
                            break;
                        case 31:
                            if (invertedDPad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                            } else {
                                keyCode = 1003;
                            }
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: DPadDown");
                            break;
                        case 32:
                            if (invertedDPad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                            } else {
                                keyCode = 1002;
                            }
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: DPadLeft");
                            break;
                        case 33:
                            if (invertedDPad) {
                                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                            } else {
                                keyCode = 1003;
                            }
                            Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: keyCode: DPadRight");
                            break;
                        default:
                            Logger.logWarning(logComponent, "MySpinStackV20x/handleFocusControlEvent: Unhandled keyCode: " + keycode);
                            break;
                    }
                    // If the timestamp was read, the client's value goes into the event; otherwise
                    // the two-argument MySpinFocusControlEvent constructor is used.
                    if (extractedTimestamp) {
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: timestamp from IVI = " + timestamp
                                .value);
                        eventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, keyCode, timestamp.value));
                    } else {
                        Logger.logDebug(logComponent, "MySpinStackV20x/handleFocusControlEvent: no timestamp provided, will be " +
                                "generated");
                        eventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(action, keyCode));
                    }
                } else if (keycode == 1) {
                    if (customDataMessage.action.value == 4) {
                        eventDelegate.onPushToTalkEvent();
                    } else {
                        Logger.logWarning(logComponent, "MySpinStackV20x/handlePushToTalk: Found Push To Talk Event which was not sent as ClientCustomDataKeyType" +
                                ".Click but as: " + customDataMessage.action.value);
                    }
                } else {
                    Logger.logWarning(logComponent, "MySpinStackV20x/handleClientCustomDataKeyType: Unhandled ClientCustomData packet with ClientCustomDataKeyCode: " + keycode);
                }
                break;
            default:
                Logger.logWarning(logComponent, "MySpinStackV20x/handleClientCustomMessage. Unhandled CustomDataEvent " +
                        customDataMessage.dataEvent);
                break;
        }
    }

    /**
     * Handles a client state message
     *
     * @param clientStateMessage Received packet to handle
     */
    private void handleClientStateMessage(PacketClientStateMessage clientStateMessage) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handleClientStateMessage");
        // The listener is fetched once; when it is null, states 1 and 2 are computed but not
        // delivered. eventDelegate itself is dereferenced without a check, so a null delegate
        // throws and the caller logs it.
        VehicleDataListener vi = eventDelegate.getVehicleDataListener();

        boolean newState;
        switch (clientStateMessage.stateType) {
            case 1:
                // For example, a value of 0 reports the moving state as true, and any non-zero
                // value reports false.
                newState = (0 == clientStateMessage.stateValue.getValue()); // the movement state is inverse
                if (vi != null) {
                    vi.onMovingStateChanged(newState);
                }
                break;
            case 2:
                // Any positive value counts as true; 0 and negative values count as false.
                newState = (clientStateMessage.stateValue.getValue() > 0);
                if (vi != null) {
                    vi.onSecondaryStateChanged(newState);
                }
                break;
            case 3:
                Logger.logWarning(logComponent, "MySpinStackV20x/" + "can't handle FrameRequestsSuspended");
                break;

            case 4:
                Logger.logWarning(logComponent, "MySpinStackV20x/" + "can't handle IsVisible");
                break;

            case 5:
                Logger.logWarning(logComponent, "MySpinStackV20x/" + "can't handle NeedA2DP");
                break;
            default:
                Logger.logWarning(logComponent, "MySpinStackV20x/" + "can't handle a client state packet: " + clientStateMessage);
        }
    }

    /**
     * Handles a voice session status packet
     *
     * @param pkt that should be handled
     */
    private void handleVoiceSessionStatus(PacketClientVoiceSessionStatus pkt) {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "handleVoiceSessionStatus VoiceControl status: " + pkt.sessionStatus + " " + "Constraints: " + pkt.voiceStatus);
        // Session status and voice status are forwarded as raw values, without conversion.
        eventDelegate.handleVoiceSessionStatus(pkt.sessionStatus, pkt.voiceStatus);
    }

    /**
     * Handles a voice support info packet
     *
     * @param pkt that should be handled
     */
    private void handleVoiceSupportInfo(PacketVoiceSupportInfo pkt) {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "handleVoiceSupportInfo info: " + pkt.info + " Constraints: " + pkt.constraints);
        // Called from both the init-phase and the runtime dispatch, so eventDelegate must already
        // be set during the init phase.
        eventDelegate.handleVoiceSupportInfo(pkt.info, pkt.constraints);
    }

    /**
     * Handles a audio response packet
     *
     * @param pkt that should be handled
     */
    private void handleAudioResponse(final PacketAudioResponse pkt) {
        final int requestId = pkt.requestId.value;
        // Status and result are converted with valueOf before the delegate call, while requestId
        // is passed as the raw int.
        final AudioStatus status = AudioStatus.valueOf(pkt.status);
        final AudioRequestResult result = AudioRequestResult.valueOf(pkt.result);
        Logger.logDebug(logComponent, "MySpinStackV20x/onResponseFromIVI" + "(" + requestId + ", " + status +
                ", " + result + ")");
        eventDelegate.handleClientAudioMessage(requestId, status, result);
    }

    /**
     * Handles a client settings packet received during runtime
     *
     * @param pkt that should be handled
     */
    private void handleRuntimeClientSettings(PacketClientSettings pkt) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handleRuntimeClientSettingsMessage with language = " + language);
        // Replaces the stored language and asks the delegate for a whitelist in that language. The
        // log line above runs before the assignment.
        language = new String(pkt.payload);
        eventDelegate.onWhitelistRequest(language);
    }

    /**
     * Handles a position information packet
     *
     * @param pkt that should be handled
     */
    private void handlePositionInformationMessage(PacketPositionInformation pkt) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handlePositionInformationMessage");
        VehicleDataListener vi = eventDelegate.getVehicleDataListener();
        if (null != vi) {
            // Position data goes to the listener as raw bytes, and is skipped when no listener is
            // registered.
            vi.onPositionInformation(pkt.body.getData());
        }
    }

    /**
     * Handles a phone call status packet
     *
     * @param pkt that should be handled
     */
    private void handlePhoneCallStatusMessage(PacketPhoneCallStatus pkt) {
        Logger.logDebug(logComponent, "MySpinStackV20x/handlePhoneCallStatusMessage");
        // The call status is forwarded as a raw value.
        eventDelegate.onPhoneCallStatusChanged(pkt.status);
    }

    @Override
    public void sendLauncherAppState(int state) {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "sendLauncherAppState " + state);
        PacketStateUpdate packet = new PacketStateUpdate();
        // Event type 4 carries the launcher state in a new UInt8 payload. The phone call methods
        // use type 1 and setPttAvailability2 uses type 5, each writing into the packet's existing
        // payload.
        packet.eventType = 4;
        packet.payload = new UInt8(state);
        transmitPacket(packet, false);
    }

    @Override
    public void sendAppIcon(AppIcon appIcon) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendAppIcon");
        PacketAppIcon packet = new PacketAppIcon();
        // Every icon field is copied from appIcon, with sizes and ids wrapped in UInt32 and the
        // app id in a PacketString.
        packet.iconData = appIcon.getIconData();
        packet.iconSize = new UInt32(appIcon.getIconSize());
        packet.format = appIcon.getFormat();
        packet.appId = new PacketString(appIcon.getAppId());
        packet.iconId = new UInt32(appIcon.getIconId());
        transmitPacket(packet, false);
    }

    @Override
    public void sendAppLaunchStatus(String appID, AppStatus status) {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "sendAppLaunchStatus for the app: " + appID + " with the status: " + status);
        PacketAppLaunchStatus resPkt = new PacketAppLaunchStatus();
        resPkt.appId = new PacketString(appID);
        // The status enum is sent as its numeric status code.
        resPkt.status = status.getStatusCode();
        transmitPacket(resPkt, false);
    }

    @Override
    public void sendPhoneCallBegin() {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "handlePhoneCallBegins");
        PacketStateUpdate packet = new PacketStateUpdate();
        packet.eventType = 1;
        // Phone call begin and end share event type 1 and differ only in the payload: 1 for begin,
        // 0 for end.
        packet.payload.value = (byte) 1;
        transmitPacket(packet, false);
    }

    @Override
    public void sendPhoneCallEnded() {
        Logger.logDebug(logComponent, "MySpinStackV20x/" + "handlePhoneCallEnds");
        PacketStateUpdate packet = new PacketStateUpdate();
        packet.eventType = 1;
        packet.payload.value = (byte) 0;
        transmitPacket(packet, false);
    }

    @Override
    public void sendBitmap(int screenID, byte[] bitmap, int bounds) {
        if (bitmap != null) {
            // screenID must have a session in screenSessions, either 0 from onRuntimeBegin or an
            // id registered in handleDirectAppStartRequest. The session builds the packet from the
            // bitmap and bounds.
            ScreenSession screen = screenSessions.get(screenID);
            BaseAudioPacket packet = screen.createBitmapPacket(bitmap, bounds);
            transmitPacket(packet, false);
        } else {
            Logger.logError(logComponent, "MySpinStackV20x" + "/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void sendBluetoothInformation2(String btMacAddress) {
        Logger.logInfo(logComponent, "MySpinStackV20x/sendBluetoothInformation(" + btMacAddress + ")");
        PacketServerCustomDataAlt packet = new PacketServerCustomDataAlt();
        // Uses data type 1 with info 1; the body is the address serialized as a PacketString.
        packet.dataType = 0x00000001;
        packet.dataInfo.value = 0x00000001;
        PacketString customData = new PacketString(btMacAddress);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        LittleEndianOutputStream stream = new LittleEndianOutputStream(byteStream);
        // dataBytes is pre-sized to the string's serialized size, so a write failure still leaves
        // a non-null array of that length for dataLength.
        packet.dataBytes = new byte[customData.getSize()];
        try {
            customData.write(stream);
            packet.dataBytes = byteStream.toByteArray();
            byteStream.close();
            stream.close();
        } catch (IOException e) {
            Logger.logError(logComponent, "MySpinStackV20x/error while creating bluetooth information packet", e);
        }
        packet.dataLength = new AudioData(packet.dataBytes.length);
        transmitPacket(packet, false);
    }

    @Override
    public void sendStartStopOemData2(boolean canAppReceive) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendStartStopOemData(canAppReceive=" + canAppReceive + ")");
        PacketRequest packet = new PacketRequest();
        // true sends request type 6 and false sends 7.
        packet.requestType = canAppReceive ? 6 : 7;
        transmitPacket(packet, false);
    }

    @Override
    public void sendOemData2(int key, byte[] data) {
        // data must be non-null, since its length is logged and sent. The call blocks until the
        // queued write has run.
        Logger.logDebug(logComponent, "MySpinStackV20x/sendOemData(key=" + key + ", data length=" + data.length + ")");
        PacketOemData packet = new PacketOemData();
        packet.key = new UInt32(key);
        packet.data = data;
        packet.length = new AudioData(data.length);
        transmitPacket(packet, true);
    }

    @Override
    public void sendVoiceControlRequest2(int voiceConstraints) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendVoiceControlRequest(" + voiceConstraints + ")");
        PacketServerVoiceSessionRequest2 packet = new PacketServerVoiceSessionRequest2();
        // The caller's value is sent as the session mode without checks.
        packet.sessionMode = voiceConstraints;
        transmitPacket(packet, false);
    }

    @Override
    public void sendVoiceControlResign2(int resignedSessionMode) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendVoiceControlResign(" + resignedSessionMode + ")");
        PacketServerVoiceSessionRequest2 packet = new PacketServerVoiceSessionRequest2();
        // Resigning builds the same packet type as a request and differs only in the mode value
        // passed in.
        packet.sessionMode = resignedSessionMode;
        transmitPacket(packet, false);
    }

    @Override
    public void setPttAvailability2(boolean pttAvailability) {
        Logger.logDebug(logComponent, "MySpinStackV20x/setPttAvailability(" + pttAvailability + ")");
        PacketStateUpdate packet = new PacketStateUpdate();
        packet.eventType = 5;
        // The boolean is encoded as payload byte 1 or 0.
        packet.payload.value = (byte) (pttAvailability ? 1 : 0);
        transmitPacket(packet, false);
    }

    @Override
    public void initiatePhoneCall2(String phoneNumber, String name) {
        Logger.logDebug(logComponent, "MySpinStackV20x/initiatePhoneCall(" + phoneNumber + ", " + name + ")");
        // With no session the call is ignored without a log; without the phone call capability it
        // is only logged.
        if (clientData != null) {
            if (((ProtocolSession) clientData).hasPhoneCallCapability()) {
                PacketInitiatePhoneCall3 packet = new PacketInitiatePhoneCall3();
                packet.phoneNumber = new PacketString(phoneNumber);
                packet.contactName = new PacketString(name);
                transmitPacket(packet, false);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV20x/Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter) {
        Logger.logDebug(logComponent, "MySpinStackV20x/sendVehicleDataFilterInternal" + VehicleDataListener.formatFilter(filter));
        PacketVehicleDataFilter packet = new PacketVehicleDataFilter();
        int size = filter.size();
        // Keys are narrowed to int, keeping their low 32 bits; for example, 4294967295L is sent as
        // -1. The count is stored as a short.
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = (int) filter.get(i).getKey();
        }
        packet.ids = ids;
        packet.count.value = (short) size;
        transmitPacket(packet, false);
    }

    @Override
    public void sendWhitelist2(List<WhitelistEntry> whitelist) {
        Logger.logDebug(logComponent, "sendWhitelist() called with: whitelist = [" + whitelist + "]");
        WhitelistPayload payload;
        payload = new WhitelistPayload();
        // Builds one WhitelistItem per entry in list order, and the count is the list size.
        int size = whitelist.size();
        payload.count = new UInt32(size);
        payload.items = new WhitelistItem[size];
        for (int i = 0; i < size; i++) {
            WhitelistEntry entry = whitelist.get(i);
            WhitelistItem item = new WhitelistItem();
            item.appId = new PacketString(entry.getAppId());
            item.appName = new PacketString(entry.getAppName());
            item.vendor = new PacketString(entry.getVendor());
            item.className = new PacketString(entry.getClassName());
            item.versionCode = new UInt32(entry.getVersionCode());
            // flagA is filled from the entry's priority, and titleBytes from the title encoded in
            // the platform default charset.
            item.flagA = entry.getPriority();
            item.flagB = entry.getFlagB();
            item.titleBytes = entry.getTitle().getBytes();
            WhitelistIcon icon = new WhitelistIcon();
            icon.data = entry.getIconData();
            // The entry's icon data must be non-null; its length is wrapped in a UInt8.
            icon.length = new UInt8(entry.getIconData().length);
            item.icon = icon;
            payload.items[i] = item;
        }
        PacketWhitelist packet = new PacketWhitelist();
        packet.whitelist = payload;
        transmitPacket(packet, false);
    }

    /**
     * Requests a new MySpinScreen from the IVI
     *
     * @param screenID the id of the screen which should be requested
     * @param rect     the area of the MySpinScreen
     */
    @Override
    public void requestScreen2(int screenID, Rect rect) {
        Logger.logDebug(logComponent, "MySpinStackV20x/requestScreen(screenId=" + screenID + ")");
        // Copies the four Rect edges into the request and blocks until the write task has run, so
        // the request has left the queue before this method returns.
        PacketRequestScreen packet = new PacketRequestScreen();
        packet.screenId = new UInt32(screenID);
        packet.area = new RequestOptions();
        packet.area.top = new AudioData(rect.top);
        packet.area.right = new AudioData(rect.right);
        packet.area.left = new AudioData(rect.left);
        packet.area.bottom = new AudioData(rect.bottom);
        transmitPacket(packet, true);
    }

    /**
     * Requests to release a MySpinScreen from the IVI
     *
     * @param screenID the id of the screen which should be released
     */
    @Override
    public void releaseScreen2(int screenID) {
        Logger.logDebug(logComponent, "MySpinStackV20x/releaseScreen(screenId=" + screenID + ")");
        PacketReleaseScreen packet = new PacketReleaseScreen();
        packet.screenId = new UInt32(screenID);
        // Blocks like requestScreen2, returning only after the queued write has run.
        transmitPacket(packet, true);
    }

    /**
     * Handles a screen response packet
     *
     * @param pkt that should be handled
     */
    private void handleScreenResponse(PacketScreenResponse pkt) {
        int screenID = pkt.screenId.value;
        int response = pkt.responseType;
        Logger.logDebug(logComponent, "MySpinStackV20x/handleScreenResponse for screenId=" + screenID + ", state=" + response);
        AllocationState newState;
        // Only responses 1 and 3 are mapped. Any other value throws, which handleIncomingPacket
        // catches and logs, so the delegate hears nothing about that response.
        switch (response) {
            case 1:
                newState = AllocationState.ALLOCATED;
                break;
            case 3:
                newState = AllocationState.RELEASE_ACKNOWLEDGED;
                break;

            default:
                throw new IllegalArgumentException("PacketScreenResponse with ScreenResponseType " + response + " " + "is not supported");
        }
        eventDelegate.handleScreenResponse(screenID, newState);
    }

    /**
     * Handles a client start app request packet
     *
     * @param pkt that should be handled
     */
    private void handleDirectAppStartRequest(PacketClientStartApp2 pkt) {
        String deepLink = pkt.appInfo.getString();
        // Android's Rect constructor takes left, top, right, bottom, so the packet's edges are
        // passed in that order.
        Rect roi = new Rect(pkt.appSettings.left.value, pkt.appSettings.top.value, pkt.appSettings.right.value, pkt.appSettings.bottom.value);
        AttributeResolver resolver = attributeResolver;
        HashMap<String, String> custom = new HashMap<>();
        // Custom attributes come from the key/value list in appIcon. A null list or a count of 0
        // leaves the map empty, and a repeated key keeps its last value.
        if (pkt.appIcon == null) {
        } else if (pkt.appIcon.count.getUnsignedValue() > 0) {
            for (KeyValue keyValue : pkt.appIcon.entries) {
                custom.put(keyValue.key.getString(), keyValue.value.getString());
            }
        }
        // The map is resolved even when it is empty, so the request always carries a
        // ResolvedAttributes object.
        ResolvedAttributes resolvedAttributes = resolver.resolve(custom);

        // processId doubles as the screen id. When it is above 0, its rect is stored on the
        // session and a new ScreenSession replaces any earlier one for that id; 0 or below
        // registers nothing new.
        int screenID = pkt.processId.value;

        if (screenID > 0) {
            ((ProtocolSession) clientData).setScreenRect(screenID, pkt.appSettings);
            screenSessions.put(screenID, new ScreenSession((ProtocolSession) clientData, screenID));
        }

        // The raw processId is passed on as well, so the delegate sees the same number that was
        // used as the screen id.
        DirectAppStartRequest directAppStartRequest = new DirectAppStartRequest(deepLink, roi, resolvedAttributes, pkt.processId.value);
        eventDelegate.onDirectAppStartRequest(directAppStartRequest);
    }

    /**
     * Handles a app icon request packet
     *
     * @param pkt that should be handled
     */
    private void handleAppIconRequest(PacketAppIconRequest pkt) {
        int appId = pkt.appId.getValue();
        int iconId = pkt.iconType.getValue();
        String attribute = pkt.appName.getString();
        FrameProperties frameProperties = pkt.frameProperties;
        int colorDepth = frameProperties.colorDepth;
        int width = frameProperties.width;
        int height = frameProperties.height;
        AppIconRequest appIconRequest = new AppIconRequest(appId, iconId, attribute, colorDepth, width, height);
        // Compression is resolved from the client's supported set, the override stored by
        // handleOverrideCompression, and 0 as the third argument.
        int iviSupportedCompression = ((ProtocolSession) clientData).getCompressionSupported();
        int compressionOverride = ((ProtocolSession) clientData).getCompressionOverride();
        int compression = CompressionResolver.resolveCompression(iviSupportedCompression, compressionOverride, 0);
        eventDelegate.onAppIconRequest(appIconRequest, compression);
    }

    @Override
    public String describeEventType(int eventType) {
        // Maps event type 1 to pressed and 2 to released; any other value gets a fixed fallback
        // text.
        switch (eventType) {
            case 1:
                return "pressed";
            case 2:
                return "released";
            default:
                return "unknown event type";
        }
    }

    @Override
    public Bundle getClientDataBundle(int screenID) {
        // Starts from the base bundle and adds session fields only while clientData is set;
        // without a session the base bundle is returned unchanged.
        Bundle bundle = super.getClientDataBundle(screenID);
        ProtocolSession ci = (ProtocolSession) clientData;
        if (ci != null) {
            bundle.putString("com.bosch.myspin.clientdata.KEY_NAME", ci.getName());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", ci.getMajorVersion());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", ci.getMinorVersion());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", ci.getRevision());
            // Screen metrics are looked up for each screenID, so that id must be known to the
            // session.
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", ci.getScreen(screenID).getWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", ci.getScreen(screenID).getHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", ci.getScreen(screenID).getPhysicalWidth());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", ci.getScreen(screenID).getPhysicalHeight());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", ci.getCompressionOverride());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", ci.getCompressionSupported());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", ci.getPixelEndianess());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", ci.getPixelFormat());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", ci.hasPhoneCallCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", ci.hasRouteGuidanceCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", ci.hasPositionCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY", ci.hasAudioHandlingCapability());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", ci.getFocusControlCapability());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL", ci.requiresFocusControl());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER", ci.isTwoWheeler());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_OTHER_VEHICLE", ci.isOtherVehicle());
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PTT_CAPABILITY", ci.hasPttCapability());
            // OEM data capability is reported true for every session.
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_OEM_DATA_CAPABILITY", true);
            bundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_DYNAMIC_FRAME_SIZE_CAPABILITY", ci.hasDynamicFrameSize());
            bundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", ci.getRowCount(screenID));
            bundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenID);
        }
        return bundle;
    }

    @Override
    public int mapSoftKeyCode(int eventType, int softKey) {
        // Soft keys 1 to 3 map to the same number only when eventType is 2, and every other
        // combination returns 0. For example, softKey 2 with eventType 1 gives 0; unknown soft
        // keys are also logged.
        int keyCode = 0;
        switch (softKey) {
            case 1:
                if (eventType == 2) {
                    keyCode = 1;
                }
                break;
            case 2:
                if (eventType == 2) {
                    keyCode = 2;
                }
                break;
            case 3:
                if (eventType == 2) {
                    keyCode = 3;
                }
                break;
            default:
                Logger.logWarning(logComponent, "MySpinStackV20x/" + "Not provided SoftKey [ " + softKey + " ] received!");
                break;
        }
        return keyCode;
    }

    @Override
    public boolean hasNavigationCapability() {
        // Reports false when there is no session.
        return (clientData != null && ((ProtocolSession) clientData).hasRouteGuidanceCapability());
    }

    @Override
    public void initiateNavigation2(double latitude, double longitude, String attributes) {
        Logger.logDebug(logComponent, "MySpinStackV20x/initiateNavigation(" + latitude + ", " + longitude + ", " + attributes + ")");
        if (clientData != null) {
            if (((ProtocolSession) clientData).hasRouteGuidanceCapability()) {
                // Both coordinates are converted to DecimalPacket. Longitude goes into pointA and
                // latitude into pointB.
                DecimalPacket lat = DoubleConverter.toDecimalValue(latitude);
                DecimalPacket lng = DoubleConverter.toDecimalValue(longitude);
                PacketNavigateTo packet = new PacketNavigateTo();
                // A null attributes string leaves the label unset.
                if (attributes != null) {
                    packet.label = new PacketString(attributes);
                }
                // Mode 1 is used for this coordinate form. The placemark is still sent, with all
                // seven parts set to empty strings.
                packet.mode = 1;
                packet.pointWgs = new WGSPosition2();
                packet.pointWgs.pointB = lat;
                packet.pointWgs.pointA = lng;
                packet.placemark = new Placemark3();
                packet.placemark.part1 = new PacketString("");
                packet.placemark.part2 = new PacketString("");
                packet.placemark.part4 = new PacketString("");
                packet.placemark.part3 = new PacketString("");
                packet.placemark.part5 = new PacketString("");
                packet.placemark.part6 = new PacketString("");
                packet.placemark.part7 = new PacketString("");
                transmitPacket(packet, false);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV20x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    @Override
    public void initiateNavigationToTarget(Placemark placemark, String attributes) {
        Logger.logDebug(logComponent, "MySpinStackV20x/initiateNavigation(" + placemark + ", " + attributes + ")");
        if (clientData != null) {
            if (((ProtocolSession) clientData).hasRouteGuidanceCapability()) {
                PacketNavigateTo packet = new PacketNavigateTo();
                if (attributes != null) {
                    packet.label = new PacketString(attributes);
                }
                // Mode 2 is used for the placemark form. Both coordinates are sent as zero
                // DecimalPackets, and the placemark parts carry the target's fields.
                packet.mode = 2;
                packet.pointWgs = new WGSPosition2();
                packet.pointWgs.pointA = new DecimalPacket();
                packet.pointWgs.pointA.value = new Int8(0);
                packet.pointWgs.pointA.header = new Int64(0L);
                packet.pointWgs.pointB = new DecimalPacket();
                packet.pointWgs.pointB.value = new Int8(0);
                packet.pointWgs.pointB.header = new Int64(0L);
                packet.placemark = new Placemark3();
                // part3 receives the postal code and part4 the country, so the part numbers do not
                // follow assignment order.
                packet.placemark.part1 = new PacketString(placemark.getAddress());
                packet.placemark.part2 = new PacketString(placemark.getName());
                packet.placemark.part4 = new PacketString(placemark.getCountry());
                packet.placemark.part3 = new PacketString(placemark.getPostalCode());
                packet.placemark.part5 = new PacketString(placemark.getDescription());
                packet.placemark.part6 = new PacketString(placemark.getCity());
                packet.placemark.part7 = new PacketString(placemark.getCategory());
                transmitPacket(packet, false);
            } else {
                Logger.logWarning(logComponent, "MySpinStackV20x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    /**
     * Reads a timestamp from the given packet reader
     *
     * @param timestamp       the timestamp holder into which the value is stored
     * @param streamedPackage the reader from which the value is read
     * @return {@code true} if the timestamp value was read successfully, {@code false} otherwise
     */
    private boolean readTimestamp(TimestampHolder timestamp, PacketReader streamedPackage) {
        try {
            // On IOException the holder's value is left unchanged and false is returned, so
            // callers must check the result before using the value.
            timestamp.value = streamedPackage.readInt();
            return true;
        } catch (IOException e) {
            Logger.logError(logComponent, "MySpinStackV20x/readTimestamp: Couldn't parse timestamp", e);
        }
        return false;
    }
}
