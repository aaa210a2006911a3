/*
 * Acts as the active mySPIN stack while the protocol-version handshake runs. When a connection is
 * established, it starts the HandshakeStateMachine and a 5-second TimeoutDetector and returns a
 * BufferedReceiver wired to both. A received version stops the detector, ends the machine and
 * passes the version to the ProtocolHandler. A timeout or a closed connection is reported to the
 * registered MySpinEventListener as a disconnect. Every other stack operation only logs that it is
 * unavailable and returns a neutral value.
 */
package com.bosch.myspin.serverimpl.management.handshake;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionListener;
import com.bosch.myspin.serverimpl.management.common.BufferedReceiver;
import com.bosch.myspin.serverimpl.management.common.MySpinEventListener;
import com.bosch.myspin.serverimpl.management.common.MySpinStack;
import com.bosch.myspin.serverimpl.management.common.Placemark;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serverimpl.management.common.TimeoutDetector;
import com.bosch.myspin.serverimpl.service.deephmi.AppIcon;
import com.bosch.myspin.serverimpl.service.deephmi.AppInformation;
import com.bosch.myspin.serverimpl.service.deephmi.DeepHmiAppStartStatus;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * This stack implementation takes the role of the initial stack implementation, until the handshake
 * is finished. It only supports the receiving of the protocol version sent by the IVI side, and
 * stops the HandshakeStateMachine using the Timeout detector if necessary and notifies the
 * ProtocolVersionHandler after finishing the handshake.
 */
public class MySpinHandshakeStack implements MySpinStack, HandshakeStateMachine.HandshakeStateMachineEvents,
        TimeoutDetector.TimeoutDelegate {

    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    private static final String LOG_CLASS = "MySpinHandshakeStack/";

    /**
     * Guarded by this object's lock. It may be null, in which case disconnect notifications are
     * dropped.
     */
    private MySpinEventListener eventDelegate;

    /**
     * A protocol version handler which knows what to do when a protocol version was received.
     */
    public interface ProtocolHandler {
        /**
         * This protocol is called when the handshake was finished, i.e. the protocol version was
         * received by {@link HandshakeStateMachine}.
         * @param protocolVersion the protocol version received from the HMI side
         */
        void handleProtocolVersion(ProtocolVersion protocolVersion);

        /**
         * Is called after the handshake {@link MySpinStack} is stopped.
         */
        void onStackStopped();
    }

    private final HandshakeStateMachine stateMachine;
    private final TimeoutDetector timeoutDetector;
    private final ProtocolHandler protocolVersionHandler;
    /**
     * The same receiver is returned for both new and resumed connections.
     */
    private final BufferedReceiver bufferedReceiver;

    /**
     * Milliseconds the IVI side has to send its version once tracking starts; this is also the
     * detector's polling period.
     */
    private static final int HANDSHAKE_TIMEOUT_VALUE = 5000;

    /**
     * Creates a stack implementation for the mySPIN handshake, i.e. protocol version exchange.
     * @param versionHandler the protocol version handler which knows how to continue when the
     *                       version is transmitted
     * @param receiver the buffered receiver which receives the incoming data
     */
    public MySpinHandshakeStack(final ProtocolHandler versionHandler, final BufferedReceiver receiver) {
        // This object is both the detector's delegate and the machine's listener, so timeouts
        // arrive in onTimeout and versions arrive in onProtocolVersionReceived.
        protocolVersionHandler = versionHandler;
        timeoutDetector = new TimeoutDetector(this, HANDSHAKE_TIMEOUT_VALUE);
        stateMachine = new HandshakeStateMachine(this);
        bufferedReceiver = receiver;
        // Must follow the creation of the machine and the detector, since both are handed to the
        // receiver here.
        bufferedReceiver.initialize(stateMachine, timeoutDetector);
    }

    @Override
    public synchronized void setEventDelegate(final MySpinEventListener eventListener) {
        // Registering the same listener again only logs a warning. Passing null clears the
        // listener and skips the debug log.
        if (eventDelegate == eventListener) {
            Logger.logWarning(TAG,
                    LOG_CLASS + "Listening for this EventDelegate already started! [" + eventListener + "]");
        } else {
            eventDelegate = eventListener;
            if (eventDelegate != null) {
                Logger.logDebug(TAG, LOG_CLASS + "registerForEvents [hash=" + eventDelegate.hashCode() + "]");
            }
        }
    }

    /**
     * Passes true, so a timeout calls onTimeout and the detector then stops itself.
     */
    private void startDetector() {
        timeoutDetector.start(true);
    }

    private synchronized void onDisconnected(final boolean suspend) {
        // Copies the field so that the null check and the call use the same listener.
        MySpinEventListener listener = eventDelegate;
        if (listener != null) {
            listener.onDeviceDisconnected(suspend);
        }
    }

    private void stopTimeoutDetector() {
        // Stopping when no timer is running does nothing, so every exit path can call this.
        if (timeoutDetector != null) {
            timeoutDetector.stop();
        }
    }

    @Override
    public void onProtocolVersionReceived(final ProtocolVersion protocolVersion) {
        Logger.logDebug(TAG, LOG_CLASS + "Received protocol version from IVI :" + protocolVersion);
        // Stops the detector first so the handshake timeout is no longer tracked. It then ends the
        // machine so later packets are not reported, and only then passes control to the handler.
        stopTimeoutDetector();
        stateMachine.end();
        protocolVersionHandler.handleProtocolVersion(protocolVersion);
    }

    @Override
    public void onTimeout() {
        onDisconnected(false);
    }

    @Override
    public ConnectionListener getConnectionListener() {
        // Returns the same listener instance on every call.
        return mConnectionListener;
    }

    /**
     * Created with the other field initializers, before the constructor body runs. Its callbacks
     * read stateMachine and timeoutDetector only when invoked, by which time both are assigned.
     */
    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnectionClosed() {
            Logger.logDebug(TAG, LOG_CLASS + "onConnectionClosed");
            // Ends the machine before notifying the listener, so bytes still arriving are not
            // treated as a handshake; the detector is stopped last.
            stateMachine.end();
            onDisconnected(false);
            stopTimeoutDetector();
        }

        @Override
        public ConnectionReceiver onConnectionEstablished(final ConnectionTransmitter transmitter,
                                                          final boolean capsRequestOnly) {
            Logger.logDebug(TAG, LOG_CLASS + "onConnectionEstablished");
            // Enters the handshake state and starts the timeout window before returning the
            // receiver, so the first bytes meet an active machine.
            stateMachine.begin();
            startDetector();
            return bufferedReceiver;
        }

        @Override
        public void onConnectionFailed() {
            Logger.logWarning(TAG, LOG_CLASS + "Establishing a connection failed! See error log for details.");
            // No disconnect is reported here; only a running timeout is cancelled.
            stopTimeoutDetector();
        }

        @Override
        public ConnectionReceiver onConnectionResumed(final ConnectionTransmitter transmitter,
                                                      final boolean capsRequestOnly) {
            // Restarts timeout tracking without calling begin, so the machine keeps whatever state
            // it had when the connection resumed.
            startDetector();
            return bufferedReceiver;
        }
    };

    @Override
    public void disconnect(final boolean suspend) {
        // The request is ignored and the connection is left as it is.
        Logger.logError(TAG, LOG_CLASS + "disconnect is not supported during the handshake is performed!");
    }

    @Override
    public Point getMaxScreenSize() {
        Logger.logWarning(TAG, LOG_CLASS + "getMaxScreenSize not supported during handshake");
        // Unsupported queries return empty or neutral values instead of throwing; here the result
        // is a zero-sized point.
        return new Point(0, 0);
    }

    @Override
    public void releaseScreen(final int screenId) {
        Logger.logWarning(TAG, LOG_CLASS + "releaseScreen not supported during handshake");
    }

    @Override
    public void requestScreen(final int screenId, final Rect rect) {
        Logger.logWarning(TAG, LOG_CLASS + "requestScreen not supported during handshake");
    }

    @Override
    public void sendAppLaunchStatus(final String packageName, final DeepHmiAppStartStatus status) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAppLaunchStatus is not supported during handshake");
    }

    @Override
    public void sendAudioFocusRequest(final int first, final int second, final int third) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAudioFocusRequest is not supported during handshake");
    }

    @Override
    public void sendIcon(final AppIcon icon) {
        Logger.logWarning(TAG, LOG_CLASS + "sendAppIcon is not supported during handshake");
    }

    @Override
    public void sendLauncherAppState(final int state) {
        Logger.logWarning(TAG, LOG_CLASS + "sendLauncherAppState is not supported during handshake");
    }

    @Override
    public void sendOemData(final int dataType, final byte[] data) {
        Logger.logWarning(TAG, LOG_CLASS + "sendOemData is not supported during handshake");
    }

    @Override
    public void sendStartStopOemData(final boolean start) {
        Logger.logWarning(TAG, LOG_CLASS + "sendStartStopOemData is not supported during handshake");
    }

    @Override
    public void sendVehicleDataFilter(final ArrayList<VehicleDataContainer> filter) {
        Logger.logWarning(TAG, LOG_CLASS + "sendVehicleDataFilter is not supported during handshake");
    }

    @Override
    public void sendWhitelist(final List<AppInformation> whitelist) {
        Logger.logWarning(TAG, LOG_CLASS + "sendWhitelist is not supported during handshake");
    }

    @Override
    public void setPttAvailability(final boolean isAvailable) {
        Logger.logError(TAG, LOG_CLASS + "setPttAvailability is not supported during the handshake is performed!");
    }

    @Override
    public void handlePhoneCallBegins() {
        Logger.logError(TAG, LOG_CLASS + "handlePhoneCallBegins is not supported during the handshake is performed!");
    }

    @Override
    public void handlePhoneCallEnds() {
        Logger.logError(TAG, LOG_CLASS + "handlePhoneCallEnds is not supported during the handshake is performed!");
    }

    @Override
    public boolean hasNavigationCapability() {
        Logger.logError(TAG, LOG_CLASS + "hasNavigationCapability is not supported during the handshake is performed!");
        // Returns false, so callers see no navigation capability during the handshake.
        return false;
    }

    @Override
    public void initiateNavigation(final double latitude, final double longitude, final String streetName) {
        Logger.logError(TAG, LOG_CLASS + "initiateNavigation is not supported during the handshake is performed!");
    }

    @Override
    public void initiateNavigation(final Placemark placemark, final String name) {
        Logger.logError(TAG, LOG_CLASS + "initiateNavigation is not supported during the handshake is performed!");
    }

    @Override
    public void initiatePhoneCall(final String phoneNumber, final String name) {
        Logger.logError(TAG, LOG_CLASS + "initiatePhoneCall is not supported during the handshake is performed!");
    }

    @Override
    public Bundle getMySpinClientDataBundle(final int screenCount) {
        Logger.logError(TAG, LOG_CLASS + "getMySpinClientDataBundle is called while handshake is running!");
        // Returns an empty Bundle rather than null.
        return new Bundle();
    }

    @Override
    public void sendVoiceControlRequest(int voiceControlRequestType) {
        Logger.logError(TAG, LOG_CLASS + "sendVoiceControlRequest is called while handshake is running!");
    }

    @Override
    public void sendVoiceControlResign(int phoneStateType) {
        Logger.logError(TAG, LOG_CLASS + "sendVoiceControlResign is called while handshake is running!");
    }

    @Override
    public int handleKeyEvent(int keyCode, int keyEvent) {
        Logger.logError(TAG, LOG_CLASS + "handleKeyEvent is not supported during the handshake is performed!");
        // Returns -1 for every key event in this phase.
        return -1;
    }

    @Override
    public void sendBluetoothInformation(String btInfo) {
        Logger.logError(TAG, LOG_CLASS + "sendBluetoothInformation is not supported during the handshake is " +
                "performed!");
    }

    @Override
    public void sendLocalTime() {
        Logger.logError(TAG, LOG_CLASS + "sendLocalTime is not supported during the handshake is performed!");
    }

    @Override
    public void sendUtcTime() {
        Logger.logError(TAG, LOG_CLASS + "sendUtcTime is not supported during the handshake is performed!");
    }

    @Override
    public void setMySpinConnected(boolean isConnected) {
        Logger.logError(TAG, LOG_CLASS + "setMySpinConnected is not supported during the handshake is performed!");
    }

    @Override
    public void setAppConnected(boolean isConnected, int appId) {
        Logger.logError(TAG, LOG_CLASS + "setAppConnected is not supported during the handshake is performed!");
    }

    @Override
    public void sendFrame(final int screenId, final byte[] frameData, final int frameSize) {
        Logger.logError(TAG, LOG_CLASS + "sendFrame is not supported during the handshake is performed!");
    }

    @Override
    public String getEventTypeString(final int eventType) {
        Logger.logError(TAG, LOG_CLASS + "getEventTypeString is not supported during the handshake is performed!");
        // Returns an empty string for any event type instead of a name.
        return "";
    }
}
