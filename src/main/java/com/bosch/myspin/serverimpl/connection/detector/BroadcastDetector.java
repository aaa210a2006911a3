package com.bosch.myspin.serverimpl.connection.detector;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.SocketFactory;

/**
 * Detects a mySPIN server on the same network by listening for UDP broadcast messages on a given port.
 *
 * A received broadcast message is verified against an allowed accessory list.
 * If it is valid, a socket connection to the announced host is set up and handed to the NetworkHandler.
 */

class BroadcastDetector implements  ConnectionDetector, BroadcastReceiverThread.BroadcastHandler {

    private static final String LOG_CLASS = "BroadcastDetector/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnectionDetector;
    private static final int CONNECTION_APPROACH_DELAY_IN_SECONDS = 3;
    private final AtomicReference<BroadcastReceiverThread> receiver = new AtomicReference<>();
    private final int broadcastPort;
    private final AccessoryList accessoryList;
    private final NetworkHandler networkHandler;
    private final SocketFactoryProvider socketFactoryProvider;

    /**
     * A NetworkHandler is used to communicate a detected connection.
     */
    interface NetworkHandler {
        /**
         * Called when a communication channel is detected.
         * @param socket detected connection.
         * @param broadcast broadcast message.
         */
        void onNetworkDetected(final Socket socket, final UdpBroadcast broadcast);
    }


    /**
     * A SocketFactoryProvider is used to provide the BroadcastDetector with all suitable SocketFactories.
     */
    interface SocketFactoryProvider {

        /**
         * Called to get a list of all SocketFactories currently available for creation of sockets.
         * @return  list of socket factories currently available for creating sockets
         */
        List<SocketFactory> getSocketFactories();
    }

    /**
     *
     * @param networkHandler - NetworkHandler for handling a detected network
     * @param socketFactoryProvider - SocketFactoryProvider for providing suitable SocketFactories
     * @param broadcastPort - Port on which mySPIN broadcast message are listening for.
     * @param accessoryList - For filtering the information's from the broadcast message.
     */
    BroadcastDetector(final NetworkHandler networkHandler, final SocketFactoryProvider socketFactoryProvider, final int broadcastPort, final AccessoryList accessoryList) {
        if (broadcastPort <= 0) {
            throw new IllegalArgumentException("UDP broadcast port must be > 0");
        }
        this.networkHandler = networkHandler;
        this.socketFactoryProvider = socketFactoryProvider;
        this.broadcastPort = broadcastPort;
        this.accessoryList = accessoryList;
    }

    /**
     * Closes the given socket and logs a warning if that fails.
     */
    private void closeSocket(final Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.logWarning(TAG, LOG_CLASS + "Socket close failed", e);
        }
    }

    private static boolean containsIgnoreCase(final List<String> entryList, final String identification) {
        for (final String entry : entryList) {
            if (entry.equalsIgnoreCase(identification)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries to connect to the announced host with every available socket factory, each attempt delayed
     * by a further few seconds. The first successful socket is handed to the NetworkHandler.
     */
    synchronized void establishSocketConnection(final UdpBroadcast broadcast) {
        final String host = broadcast.getHostname() != null && !broadcast.getHostname().isEmpty() ? broadcast.getHostname() : broadcast.getHostnameV6();
        final AtomicBoolean detected = new AtomicBoolean();
        final List<SocketFactory> socketFactories = socketFactoryProvider.getSocketFactories();
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(socketFactories.size());
        int delay = 0;
        for (final SocketFactory socketFactory : socketFactories) {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    Socket socket = null;
                    try {
                        Logger.logDebug(TAG, LOG_CLASS + "Trying to connect socket on " + socketFactory);
                        socket = socketFactory.createSocket();
                        socket.connect(new InetSocketAddress(host, broadcast.getPort()));
                        Logger.logDebug(TAG, LOG_CLASS + "Socket creation succeed on " + socketFactory);
                        if (detected.compareAndSet(false, true)) {
                            scheduler.shutdownNow();
                            networkHandler.onNetworkDetected(socket, broadcast);
                        } else {
                            closeSocket(socket);
                        }
                    } catch (IOException e) {
                        Logger.logWarning(TAG, LOG_CLASS + "Socket creation failed on " + socketFactory);
                        if (socket != null) {
                            closeSocket(socket);
                        }
                    }
                }
            }, delay, TimeUnit.SECONDS);
            delay += CONNECTION_APPROACH_DELAY_IN_SECONDS;
        }
        scheduler.shutdown();
    }

    @Override
    public boolean isRunning() {
        synchronized (this) {
            if (receiver.get() != null) {
                return receiver.get().isRunning();
            }
        }
        return false;
    }

    boolean isValid(final AccessoryList accessoryList, final UdpBroadcast broadcast) {
        if (accessoryList == null || accessoryList.isEmpty()) {
            Logger.logDebug(TAG, LOG_CLASS + "isValid, No whitelist provided. Connection is valid.");
            return true;
        }
        final UdpBroadcast.Identification broadcastIdentification = broadcast.getIdentification();
        for (final Map<AccessoryList.Property, List<String>> identificationMap : accessoryList.get()) {
            boolean isIdentified = !identificationMap.isEmpty();
            for (final Map.Entry<AccessoryList.Property, List<String>> whiteListEntry : identificationMap.entrySet()) {
                final AccessoryList.Property key = whiteListEntry.getKey();
                final List<String> identifiers = whiteListEntry.getValue();
                if (!broadcastIdentification.containsKey(key)) {
                    isIdentified = false;
                    break;
                }
                isIdentified &= containsIgnoreCase(identifiers, broadcastIdentification.get(key));
            }
            if (isIdentified) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBroadcastReceived(final UdpBroadcast broadcast) {
        if (!isRunning()) {
            Logger.logWarning(TAG, LOG_CLASS + "onBroadcastReceived while detection is not running");
            return;
        }
        if (!isValid(accessoryList, broadcast)) {
            Logger.logWarning(TAG, LOG_CLASS + "Connection denied - Invalid identification");
            return;
        }
        Logger.logDebug(TAG, LOG_CLASS + "Valid identification. Trying to connect.");
        establishSocketConnection(broadcast);
    }

    @Override
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        receiver.set(new BroadcastReceiverThread(this, broadcastPort));
        receiver.get().start();
    }

    @Override
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        receiver.get().stopThread();
    }
}
