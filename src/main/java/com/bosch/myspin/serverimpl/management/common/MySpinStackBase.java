/*
 * Protocol-independent core of a mySPIN stack. Connection callbacks drive the state machine and
 * the timeout detector, incoming bytes go through mBufferedReceiver, and heartbeats run on their
 * own handler thread. App connect changes are passed to the transition handler, and the stack
 * listens for transition events to decide whether incremental updates are disabled. Subclasses
 * supply the packet sending, the ping counter, the state machine, the transition handler and the
 * buffered receiver. A timeout or a disconnect ends in onDisconnected, which notifies the event
 * delegate.
 */
package com.bosch.myspin.serverimpl.management.common;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionListener;
import com.bosch.myspin.serverimpl.management.handshake.MySpinHandshakeStack;
import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartOptionParser;
import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartParserProvider;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.concurrent.MySpinHandlerThread;
import com.bosch.myspin.serversdk.concurrent.MySpinThreadFactory;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of {@link MySpinStack}.
 * It has all functionalities which are independent of the communication protocol.
 * Every class which extends this class must add the methods that are needed to send protocol specific packets.
 *
 * @param <C> The class for holding client data of this stack.
 */
abstract public class MySpinStackBase<C extends ClientDataBase> implements MySpinStack,
        TimeoutDetector.TimeoutDelegate,
        AppTransitionHandlerBase.TransitionNotifier {
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    private static final String LOG_CLASS = "MySpinStackBase/";

    private static final int TIMEOUT_VALUE_INIT_STATE = 2000;
    protected static final int TIMEOUT_VALUE_RUNTIME_STATE = 2000;

    /**
     * The delegate which allows to notify the events of this {@link MySpinStack}.
     */
    protected volatile MySpinEventListener mEventDelegate;

    /**
     * The app transition handler of this {@link MySpinStack}.
     */
    protected AppTransitionHandlerBase mAppTransitionHandler;

    /**
     * The handler which is used to send packets to client.
     */
    protected ConnectionListener.ConnectionTransmitter mDataTransmitter;

    /**
     * This instance holds some information about the connected phone like handset name or screens.
     */
    protected C clientData;

    // Internal data transmission threads
    protected final MySpinHandlerThread transmitHandler;
    /**
     * Created and started in the constructor, with HeartBeatCallback handling its messages.
     */
    protected MySpinHandlerThread mHeartBeatThread;

    /**
     * The current heartbeat counter.
     */
    protected final AtomicInteger mPingCounter = new AtomicInteger();

    protected BufferedReceiver mBufferedReceiver;

    private MySpinHandshakeStack.ProtocolHandler mProtocolHandler;

    private ProtocolVersion mProtocolVersion;

    protected DirectAppStartOptionParser directAppStartOptionParser = new DirectAppStartOptionParser(new DirectAppStartParserProvider());

    protected final TimeoutDetector mTimeoutDetector;
    /**
     * A bundle which contains the necessary info about the mySPIN server.
     */
    protected final Bundle iviInfoBundle;

    /**
     * Boolean which indicates if incremental update should be disabled.
     *
     * Incremental update is disabled when a TransitionEnds or InactiveEnds event has been notified.
     */
    protected boolean disableIncrementalUpdate;

    /**
     * Each callback runs the state machine first and then starts or stops the timeout detector.
     * The returned receiver is whatever mBufferedReceiver holds at that moment, so it must be set
     * up before a connection is reported.
     */
    protected final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public ConnectionReceiver onConnectionEstablished(ConnectionListener.ConnectionTransmitter dataTransmitter, boolean timeout) {
            Logger.logDebug(TAG, LOG_CLASS + "onConnectionEstablished");
            mDataTransmitter = dataTransmitter;
            mStateMachine.begin();

            startTimeoutDetector(timeout);

            return mBufferedReceiver;
        }

        @Override
        public ConnectionReceiver onConnectionResumed(ConnectionListener.ConnectionTransmitter dataTransmitter, boolean timeout) {
            Logger.logDebug(TAG, LOG_CLASS + "onConnectionResumed");
            mDataTransmitter = dataTransmitter;
            // Resume passes the stored protocol version instead of starting over with begin.
            mStateMachine.resume(mProtocolVersion);

            startTimeoutDetector(timeout);

            return mBufferedReceiver;
        }

        @Override
        public void onConnectionClosed() {
            Logger.logDebug(TAG, LOG_CLASS + "onConnectionClosed");
            mStateMachine.end();
            // A closed and a failed connection are handled alike: the protocol handler learns that
            // the stack stopped before timeout detection stops.
            mProtocolHandler.onStackStopped();
            stopTimeoutDetector();
        }

        @Override
        public void onConnectionFailed() {
            Logger.logWarning(TAG, LOG_CLASS + "Establishing a connection failed! See error log for details.");
            mStateMachine.end();
            mProtocolHandler.onStackStopped();
            stopTimeoutDetector();
        }
    };
    protected MySpinStateMachineBase mStateMachine;

    /**
     * A null protocol handler throws IllegalArgumentException. protocolVersion is dereferenced to
     * build the version string, so it must be non-null too. The heartbeat and transmit threads
     * start right away, and stopThreads ends them later.
     */
    protected MySpinStackBase(MySpinHandshakeStack.ProtocolHandler protocolHandler, ProtocolVersion protocolVersion) {
        if (protocolHandler == null) {
            throw new IllegalArgumentException("protocolHandler must be not null!");
        }
        mProtocolHandler = protocolHandler;
        mProtocolVersion = protocolVersion;
        iviInfoBundle = new Bundle();
        // The version string has the form major.minor.build, for example 1.2.3.
        iviInfoBundle.putString("com.bosch.myspin.EXTRA_IVI_PROTOCOL_VERSION", protocolVersion.protocolVersionMajor
                + "."
                + protocolVersion.protocolVersionMinor
                + "."
                + protocolVersion.protocolVersionBuild);
        // The timeout starts at 2000 ms until setTimeoutDetectorTimeout changes it.
        mTimeoutDetector = new TimeoutDetector(this, TIMEOUT_VALUE_RUNTIME_STATE);

        mHeartBeatThread = MySpinThreadFactory.createWorkerThread("mySPIN:HeartBeat", new HeartBeatCallback());
        mHeartBeatThread.start();

        transmitHandler = MySpinThreadFactory.createWorkerThread("mySPIN:Transmitter");
        transmitHandler.setPriority(Thread.MAX_PRIORITY);
        transmitHandler.start();

    }

    private void startTimeoutDetector(boolean timeout) {
        mTimeoutDetector.start(timeout);
    }

    private void stopTimeoutDetector() {
        mTimeoutDetector.stop();
    }

    /**
     * The Heartbeat handler.
     */
    protected class HeartBeatCallback implements Handler.Callback {
        /**
         * mIsOnPending keeps at most one MSG_TRANSMIT_HEARTBEAT chain queued at a time.
         */
        public static final int MSG_START_HEARTBEAT = 1;
        static final int MSG_STOP_HEARTBEAT = 0;
        private static final int MSG_TRANSMIT_HEARTBEAT = 2;
        boolean mIsHeartbeatEnabled;
        boolean mIsOnPending;
        private static final int HEARTBEAT_DELAY_MS = 500;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_HEARTBEAT:
                    Logger.logDebug(TAG, LOG_CLASS + "MSG_START_HEARTBEAT");
                    mIsHeartbeatEnabled = true;
                    // Every start resets the counter to 1, so the first ping after a start carries
                    // 1.
                    mPingCounter.set(1);
                    // If a transmit message is already queued, a restart reuses that chain instead
                    // of doubling the ping rate.
                    if (!mIsOnPending) {
                        mHeartBeatThread.sendEmptyMessage(MSG_TRANSMIT_HEARTBEAT);
                        mIsOnPending = true;
                    }
                    break;
                case MSG_STOP_HEARTBEAT:
                    Logger.logDebug(TAG, LOG_CLASS + "MSG_STOP_HEARTBEAT");
                    // The queued transmit message still arrives, finds heartbeats disabled and
                    // ends the chain.
                    mIsHeartbeatEnabled = false;
                    break;
                case MSG_TRANSMIT_HEARTBEAT:
                    mIsOnPending = false;
                    if (mIsHeartbeatEnabled) {
                        // The counter is handed to the subclass before the packet is sent and
                        // incremented afterwards, so pings carry 1, 2, 3 and so on, every 500 ms.
                        setPingCounter(mPingCounter.get());
                        sendPingPacket();
                        mPingCounter.getAndIncrement();
                        mHeartBeatThread.sendEmptyMessageDelayed(MSG_TRANSMIT_HEARTBEAT, HEARTBEAT_DELAY_MS);
                        mIsOnPending = true;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
            return false;
        }
    }

    /**
     * Sends a Heartbeat packet to client.
     */
    protected abstract void sendPingPacket();

    protected abstract void setPingCounter(int counter);

    /**
     * Sets the timeout value for the timeout detector.
     */
    protected void setTimeoutDetectorTimeout(int timeout) {
        mTimeoutDetector.setTimeoutValue(timeout);
    }

    /**
     * Synchronized together with setEventDelegate, so the delegate cannot change in the middle of
     * a notification.
     */
    protected synchronized void onDisconnected(boolean fromUser) {
        if (mEventDelegate != null) {
            mEventDelegate.onDeviceDisconnected(fromUser);
        }
    }

    @Override
    public void onTimeout() {
        // A timeout counts as a disconnect not made by the user.
        onDisconnected(false);
    }

    @Override
    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    protected void stopThreads() {
        // MSG_STOP_HEARTBEAT is queued before the heartbeat thread is told to quit.
        transmitHandler.resetAndQuit();
        mHeartBeatThread.sendEmptyMessage(MySpinStackBase.HeartBeatCallback.MSG_STOP_HEARTBEAT);
        mHeartBeatThread.resetAndQuit();
    }

    @Override
    public void disconnect(boolean isForced) {
        Logger.logDebug(TAG, LOG_CLASS + "disconnect, isIntendedByUser=" + isForced);

        // Sends TransitionBegins and InactiveBegins for the last screen before the delegate hears
        // of the disconnect. mAppTransitionHandler must already be set.
        mAppTransitionHandler.forceTransitionAndInactiveBegins();

        onDisconnected(isForced);
    }

    /**
     * Returns the current local time in seconds.
     * @return the current local time in seconds
     */
    protected long getLocalTime() {
        long time = System.currentTimeMillis();
        // Adds the default time zone's offset at that instant. With an offset of +3600000 ms, the
        // result is 3600 seconds ahead of getUtcTime.
        return (time + TimeZone.getDefault().getOffset(time)) / 1000;
    }

    /**
     * Returns the current UTC time in seconds.
     * @return the current UTC time in seconds
     */
    protected long getUtcTime() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public Point getMaxScreenSize() {
        return clientData.getMaxScreenSize();
    }

    @Override
    public Bundle getMySpinClientDataBundle(int screenId) {
        Bundle bundle = new Bundle();
        // screenId is not used; the bundle holds only the SDK version.
        bundle.putInt("com.bosch.myspin.clientdata.KEY_LAUNCHER_SDK_VERSION", MySpinServerSDK.buildSdkVersionNumber());

        return bundle;
    }

    /**
     * Publishes the IVI info bundle to the event delegate.
     */
    protected void publishIviInfo() {
        // mEventDelegate must be non-null here, because this method has no null check, unlike
        // onDisconnected.
        mEventDelegate.publishIviInfo(iviInfoBundle);
    }

    @Override
    public void setAppConnected(boolean isConnected, int screenId) {
        mAppTransitionHandler.setAppConnected(isConnected, screenId);
    }

    @Override
    public void setMySpinConnected(boolean isConnected) {
        mAppTransitionHandler.setMySpinConnected(isConnected);
    }

    @Override
    public synchronized void setEventDelegate(MySpinEventListener delegate) {
        // Registering the same delegate again, including null twice, is logged and ignored.
        if (mEventDelegate == delegate) {
            Logger.logWarning(TAG, LOG_CLASS + "setEventDelegate Listening for this EventDelegate already started! [" + delegate + "]");
            return;
        }

        mEventDelegate = delegate;
        if (delegate != null) {
            Logger.logDebug(TAG, LOG_CLASS + "setEventDelegate RegisterForEvents [hash=" + delegate.hashCode() + "]");
        }
    }

    @Override
    public  void onTransitionEvent(AppTransitionHandlerBase.AppTransitionEvent transitionEvent) {
        // Once a TransitionEnds or InactiveEnds event arrives, the flag stays true; nothing in
        // this class clears it.
        switch (transitionEvent) {
            case TransitionEnds:
            case InactiveEnds:
                disableIncrementalUpdate = true;
                break;
            default:
                //no op
        }
    }
}
