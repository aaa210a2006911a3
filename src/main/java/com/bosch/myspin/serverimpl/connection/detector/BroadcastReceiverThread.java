/*
 * Listens for UDP broadcasts on one port on its own thread and hands each parsed message to a
 * BroadcastHandler. start sets the running flag before the thread begins, run binds a reusable,
 * broadcast-enabled socket and enters the receive loop, and stopThread clears the flag and closes
 * that socket. The shared socket field lets another thread close the socket that run owns, which
 * unblocks a pending receive.
 */
package com.bosch.myspin.serverimpl.connection.detector;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Thread for handling UDP messages.
 */
class BroadcastReceiverThread extends Thread {

    private static final String LOG_CLASS = "BroadcastReceiverThread/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnectionDetector;
    private final AtomicBoolean isRunning = new AtomicBoolean();
    private final BroadcastHandler broadcastHandler;
    private final int broadcastPort;
    /**
     * Written by run and read by stopThread from another thread; volatile so the stopping thread
     * sees the socket run created. It stays null until run starts.
     */
    private volatile DatagramSocket socket;

    /**
     * A BroadcastHandler is called when a UDP message received.
     */
    interface BroadcastHandler  {

        /**
         * Called when a UDP broadcast message received.
         * @param broadcast received UDP message.
         */
        void onBroadcastReceived(UdpBroadcast broadcast);
    }

    /**
     * Constructs the BroadcastReceiverThread.
     * @param broadcastTraceHandler An Handler for the received broadcast messages.
     * @param broadcastPort The broadcast port the Handheld listens for the broadcast.
     */
    BroadcastReceiverThread(BroadcastHandler broadcastTraceHandler, int broadcastPort) {
        super("mySPIN:BroadcastDetector");
        broadcastHandler = broadcastTraceHandler;
        this.broadcastPort = broadcastPort;
    }

    private void receive(final DatagramSocket server) {
        // A single 1024-byte buffer is reused for every packet.
        final byte[] receiveBuf = new byte[1024];
        while (isRunning()) {
            final DatagramPacket datagramPacket = new DatagramPacket(receiveBuf, receiveBuf.length);
            try {
                Logger.logInfo(TAG, LOG_CLASS + "Start receiving on "+ broadcastPort);
                // Blocks until a packet arrives or the socket is closed by stopThread.
                server.receive(datagramPacket);
                final String received = new String(receiveBuf, 0, receiveBuf.length);
                Logger.logDebug(TAG, LOG_CLASS + "Received message on port " + broadcastPort + ": " + received);
                final UdpBroadcast broadcast = new UdpBroadcast(received);
                broadcastHandler.onBroadcastReceived(broadcast);
            } catch (IOException ignore) {
            } catch (JSONException e) {
                Logger.logWarning(TAG, LOG_CLASS + "Information from broadcast cannot be extracted", e);
            } finally {
                // Runs after every attempt, success or failure, so the loop ends after the first
                // packet or error and the thread then finishes.
                stopThread();
            }
        }
        Logger.logDebug(TAG, LOG_CLASS + "finished");
    }

    /**
     * Shows if the Thread is running.
     * @return <code>true</code> if the Thread is running, or <code>false</code> otherwise.
     */
    boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void run() {
        // Created unbound (null address) so setReuseAddress takes effect before bind;
        // try-with-resources closes it once receive returns.
        try (DatagramSocket server = new DatagramSocket(null)) {
            socket = server;
            server.setReuseAddress(true);
            server.setBroadcast(true);
            server.bind(new InetSocketAddress(broadcastPort));
            Logger.logDebug(TAG, LOG_CLASS + "createDatagramSocket");
            receive(server);
        } catch (SocketException e) {
            Logger.logError(TAG, LOG_CLASS + "Socket on port "
                    + broadcastPort +  " could not be created", e);
        }
    }

    @Override
    public synchronized void start() {
        Logger.logDebug(TAG, LOG_CLASS + "start");
        // Set before the thread begins so the loop condition in receive is already true on entry.
        // A Thread can be started only once, so a stopped instance cannot be started again.
        isRunning.set(true);
        super.start();
    }

    /**
     * Stops the thread.
     */
    synchronized void stopThread() {
        Logger.logDebug(TAG, LOG_CLASS + "stopThread");
        if (!isRunning.get()) {
            return;
        }
        // Closing the socket makes a blocked receive throw, letting the loop exit; the early
        // return above makes repeated calls harmless.
        isRunning.set(false);
        final DatagramSocket server = socket;
        if (server != null) {
            server.close();
        }
    }
}
