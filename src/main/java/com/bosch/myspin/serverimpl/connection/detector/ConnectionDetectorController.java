package com.bosch.myspin.serverimpl.connection.detector;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.bosch.myspin.serversdk.utils.Logger;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

/**
 * Controller for detecting the network connection. Network scanner can be started/stopped here.
 */
class ConnectionDetectorController implements BroadcastDetector.NetworkHandler {
    /**
     * ConnectionDetectedListener to be notified if a network connection is detected.
     */
    interface ConnectionDetectedListener {

        /**
         * Called when a connection is detected and successfully established.
         * @param connectedSocket connection socket.
         * @param broadcast UDP broadcast message.
         */
        void onNetworkConnectionDetected(Socket connectedSocket, UdpBroadcast broadcast);
    }
    private static final String LOG_CLASS = "ConnectionDetectorController/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnectionDetector;
    private final AtomicBoolean broadcastDetectorEnabled = new AtomicBoolean(false);
    private ConnectionDetector broadcastDetector;
    private ConnectionDetectedListener connectionDetectedListener;
    private final ConnectivityManager connectivityManager;
    private boolean isDetected;

    ConnectionDetectorController(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * Enables or disables the broadcast detector.
     *
     * @param enabled shows if it should be enabled.
     */
    void enableBroadcastDetector(boolean enabled) {
        Logger.logDebug(TAG, LOG_CLASS + "enableBroadcastDetector " + enabled);
        broadcastDetectorEnabled.set(enabled);
    }


    /**
     * Checks if broadcast traffic is listening.
     * @return true if a broadcast listener is currently running.
     */
    boolean isBroadcastListenerRunning() {
        return broadcastDetector != null && broadcastDetector.isRunning();
    }

    @Override
    public void onNetworkDetected(Socket connectedSocket, UdpBroadcast broadcast) {
        Logger.logDebug(TAG, LOG_CLASS + "onNetworkDetected");
        isDetected = true;
        stop();
        if (connectionDetectedListener != null) {
            connectionDetectedListener.onNetworkConnectionDetected(connectedSocket, broadcast);
        }
    }

    /**
     * Sets the ConnectionDetectedListener.
     *
     * @param connectionDetectedListener ConnectionDetectedListener to be notified when a connection was detected.
     */
    void setConnectionDetectedListener(final ConnectionDetectedListener connectionDetectedListener) {
        this.connectionDetectedListener = connectionDetectedListener;
    }

    /**
     * Starts the connection detection, if it isn't already running.
     *
     * @param broadcastPort port on which broadcast messages are listening.
     * @param accessoryList filter list for connecting only to trusted accessories.
     */
    synchronized void start(int broadcastPort, final AccessoryList accessoryList) {
        if (isDetected || isBroadcastListenerRunning()) {
            Logger.logError(TAG, LOG_CLASS + "start is ignored. Detection is running, or a connection is already detected.");
            return;
        }
        Logger.logDebug(TAG, LOG_CLASS + "start on broadcast port: " + broadcastPort);

        if (!broadcastDetectorEnabled.get()) {
            Logger.logDebug(TAG, LOG_CLASS + "broadcastDetector is not enabled");
            return;
        }
        if (broadcastDetector == null) {
            broadcastDetector = new BroadcastDetector(this, socketFactoryProvider, broadcastPort, accessoryList);
        }
        broadcastDetector.start();
    }

    BroadcastDetector.SocketFactoryProvider socketFactoryProvider = new BroadcastDetector.SocketFactoryProvider() {

        @Override
        public List<SocketFactory> getSocketFactories() {
            final List<SocketFactory> factories = new ArrayList<SocketFactory>();
            factories.add(SocketFactory.getDefault());
            factories.addAll(createSocketFactories(NetworkCapabilities.TRANSPORT_WIFI));
            factories.addAll(createSocketFactories(NetworkCapabilities.TRANSPORT_CELLULAR));
            return factories;
        }

        private List<SocketFactory> createSocketFactories(final int transportType) {
            final List<SocketFactory> factories = new ArrayList<SocketFactory>();
            if (connectivityManager == null) {
                return factories;
            }
            for (Network network : connectivityManager.getAllNetworks()) {
                final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(transportType)) {
                    factories.add(network.getSocketFactory());
                }
            }
            return factories;
        }
    };

    /**
     * Stops the broadcast connection detection.
     */
    synchronized void stop() {
        if (broadcastDetector != null) {
            broadcastDetector.stop();
        }
        Logger.logDebug(TAG, LOG_CLASS + "stop");
    }

}
