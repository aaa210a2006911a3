/*
 * Shared base for the USB and network connections. Subclasses open inputStream, outputStream and
 * connectionThread; start checks that all three exist and launches the thread. run establishes the
 * connection and hands a TransmitterImpl to the ConnectionListener, which returns a receiver. It
 * then writes a verification packet and feeds every read buffer to that receiver until running
 * turns false or a read fails. Every exit from run goes through stop(false). Each subclass's stop
 * calls closeConnection, which tears down only once and broadcasts a disconnect intent.
 */
package com.bosch.myspin.serverimpl.connection.connector;

import android.content.Intent;

import com.bosch.myspin.serverimpl.service.AppGlobal;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceConnector implements Runnable {

    private static final Logger.LogComponent TAG = Logger.LogComponent.Connection;
    private static final String LOG_CLASS = "DeviceConnector/";
    /**
     * Type for transport protocol, this type is used to check which device is connected.
     */
    public static final String TRANSPORT_PROTOCOL_AOAP = "AOAP";
    static final String TRANSPORT_PROTOCOL_NET = "NET";

    /**
     * Written exactly once, right after establishConnection succeeds, through the normal
     * transmitter.
     */
    private static final byte[] VERIFICATION_PACKET = {
            (byte) 0x80, 0x00, 0x00, 0x00,
            0x00, 0x04, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00 };

    /** true if the connector is running. */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set when a TransmitterImpl is created and cleared by deactivate. closeConnection also checks
     * it, so teardown still runs once even if running is already false while a transmitter was
     * active.
     */
    private final AtomicBoolean isTransmitterActive = new AtomicBoolean(false);

    private ConnectionListener connectionListener;
    private ConnectionListener.ConnectionReceiver dataReceiver;
    private TransmitterImpl dataTransmitter;

    private byte[] dataReceiverBuffer;
    /**
     * Package-private so that subclasses can open these streams, and so that closeConnection can
     * set them to null.
     */
    InputStream inputStream;
    OutputStream outputStream;
    Thread connectionThread;

    private boolean isUsbAccessory() {
        return this.getType().equals(TRANSPORT_PROTOCOL_AOAP);
    }
    /**
     * Sends a verification packet in order to check if the connection is still alive.
     * @throws IOException in case of an error with the underlying data transmission
     */
    private void sendVerificationPacket() throws IOException {
        Logger.logDebug(TAG,
                LOG_CLASS + "sendVerificationPacket, write a verification PingPacket in order to"
                        + " check if the connection is still alive.");
        if (null != dataTransmitter) {
            dataTransmitter.transmitBytes(VERIFICATION_PACKET, 0, VERIFICATION_PACKET.length);
        }
    }

    abstract int getBufferSize();

    /**
     * @return tells what kind of connection will be used
     */
    public abstract String getType();

    /**
     * close the connector (closes Streams) and cleans up the receiver and transmitter.
     */
    void closeConnection(boolean isDisconnectRequested) {
        Logger.logDebug(TAG, String.format("%s closeConnection() called with: isDisconnectRequested = [%s]",
                        LOG_CLASS, isDisconnectRequested
                )
        );
        // compareAndSet lets only one caller turn running off. Teardown deactivates the
        // transmitter, so a second call finds both flags false and does nothing. For example, when
        // run's finally calls stop(false) after a user stop(true), that second call is a no-op.
        if (running.compareAndSet(true, false) || isTransmitterActive.get()) {
            if (dataTransmitter != null) {
                // Deactivating first makes transmitBytes refuse to write before the output stream
                // is closed.
                dataTransmitter.deactivate();
            }
            if (null != connectionListener) {
                Logger.logInfo(Logger.LogComponent.ConnLifecycle, LOG_CLASS + "onConnectionClosed()");
                connectionListener.onConnectionClosed();
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logWarning(TAG,
                            LOG_CLASS + "closeConnection() InputStream error!", e);
                } finally {
                    inputStream = null;
                }
            }
            if (null != outputStream) {
                try {
                    // Flushing first pushes out any bytes still buffered before the stream closes.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Logger.logWarning(TAG,
                            LOG_CLASS + "closeConnection() OutputStream error!", e);
                } finally {
                    outputStream = null;
                }
            }
            // The shared holder's descriptor is cleared for both transports, even for a network
            // connection.
            ConnectionHolder.getInstance().setFileDescriptor(null);
            dataReceiver = null;
            // send an intent that we shut down
            Intent intent = new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED");
            intent.putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", isDisconnectRequested);
            AppGlobal.getSharedInstance().getContext().sendBroadcast(intent);
        }
    }

    /**
     * Checks if it is possible to run the device connector
     * @return <code>true</code> if it is possible to run the connection, <code>false</code> otherwise
     */
    boolean connectorIsReady() {
        // Also requires the connector not to be running, so a second start on a running connector
        // is refused and the thread is never started twice.
        return null != connectionThread && null != inputStream && null != outputStream && !isRunning();
    }

    /**
     * Establishes the connection and creates the receive buffer and the transmitter.
     * @return <code>true</code> if connection is established
     */
    boolean establishConnection(int bufferSize) {
        // running is set before the listener is called, so isRunning is already true inside
        // onConnectionEstablished.
        if (outputStream != null && inputStream != null) {
            running.set(true);
            dataReceiverBuffer = new byte[bufferSize];
            dataTransmitter = new TransmitterImpl();
            Logger.logInfo(TAG, LOG_CLASS + "connectionEstablished()");
            // connectionListener is dereferenced without a null check. Inside run, a
            // NullPointerException from here is caught and the connector is stopped.
            dataReceiver = connectionListener.onConnectionEstablished(dataTransmitter, isUsbAccessory());
        } else {
            running.set(false);
            Logger.logWarning(TAG, LOG_CLASS + "OutputStream is null!");
        }
        return running.get();
    }

    /**
     * Tells if the device is running
     * @return true if the device connection is running
     */
    public boolean isRunning() {
        // The state is logged only when the connector is not running.
        if (!running.get()) {
            Logger.logDebug(TAG, LOG_CLASS + "isRunning: " + running);
        }
        return running.get();
    }

    /**
     * This method called if any data received
     * @param buffer   The data received
     * @param bytesRec The amount of received bytes
     */
    void onBytesReceived(final byte[] buffer, final int bytesRec) {
        if (dataReceiver != null) {
            dataReceiver.onBytesReceived(buffer, bytesRec);
        }
    }

    @Override
    public void run() {
        int bytesRead;
        try {
            int bufferSize = getBufferSize();
            Logger.logDebug(TAG, LOG_CLASS + "establishConnection and sendVerificationPacket");
            // If establishConnection fails, running is false, so the read loop is skipped and
            // finally goes straight to stop(false).
            if (establishConnection(bufferSize)) {
                sendVerificationPacket();
            }
            Logger.logDebug(TAG, LOG_CLASS + "Runnable, will start reading loop : " + isRunning());
            while (isRunning()) {
                // Blocks until data arrives. If closeConnection sets inputStream to null from
                // another thread, the resulting NullPointerException is caught below. Only
                // positive counts are passed on.
                bytesRead = inputStream.read(dataReceiverBuffer, 0, bufferSize);
                if (bytesRead > 0) {
                    onBytesReceived(dataReceiverBuffer, bytesRead);
                } else if (bytesRead < 0) {
                    break;
                }
            }
            Logger.logDebug(TAG, LOG_CLASS + "Runnable, Stop reading loop");
        } catch (IOException | NullPointerException e) {
            Logger.logWarning(TAG, LOG_CLASS + "IOException Thread{Runnable}:", e);
        } finally {
            // Always runs teardown, whether the loop ended normally or through an exception; if
            // teardown has already run, closeConnection does nothing.
            stop(false);
        }
    }

    /**
     * Sets the connection listener. If the connector is already running, the connection is resumed with it.
     * @param connectionListener {@link ConnectionListener}
     */
    public void setConnectionListener(final ConnectionListener connectionListener) {
        // A null listener, or the one already set, is ignored. Otherwise the new listener replaces
        // the old one, and on a running connection it is given the existing transmitter to obtain
        // a new receiver.
        if (null != connectionListener && connectionListener != this.connectionListener) {
            this.connectionListener = connectionListener;
            if (isRunning()) {
                if (null != dataTransmitter) {
                    dataReceiver = connectionListener.onConnectionResumed(dataTransmitter, isUsbAccessory());
                } else {
                    Logger.logError(TAG, LOG_CLASS + "dataTransmitter is null");
                }
            }
        }
    }

    /**
     * Starts the device and the connection with the HU, prepares the device for receiving and transmitting data.
     * @param connectionListener {@link ConnectionListener}
     * @return <code>true</code> if starting the connection was successful, <code>false</code> otherwise
     */
    public boolean start(final ConnectionListener connectionListener) {
        // The listener is set before the readiness check, so establishConnection later has a
        // listener to call.
        setConnectionListener(connectionListener);
        Logger.logInfo(TAG, LOG_CLASS + "start()");
        if (connectorIsReady()) {
            Logger.logDebug(TAG, LOG_CLASS + "start(), start connection thread");
            connectionThread.start();
            return true;
        } else {
            Logger.logError(TAG, LOG_CLASS + "start(): failed to start the connector");
            return false;
        }
    }

    /**
     * Tells the device to stop the communication and the connection with the HU.
     * @param isDisconnectRequested is true if the disconnect was requested by the user.
     */
    public abstract void stop(boolean isDisconnectRequested);

    /**
     * Implementation of {@link ConnectionListener.ConnectionTransmitter}, which writes to the output stream while it
     * is active.
     */
    class TransmitterImpl implements ConnectionListener.ConnectionTransmitter {

        TransmitterImpl() {
            // Creating a transmitter marks it active, which closeConnection relies on.
            isTransmitterActive.set(true);
        }

        void deactivate() {
            isTransmitterActive.set(false);
        }

        @Override
        public void transmitBytes(final byte[] b, final int off, final int len) throws IOException {
            // Writes are dropped with an error log once the transmitter has been deactivated or
            // the stream has been set to null.
            if (isTransmitterActive.get() && null != outputStream) {
                outputStream.write(b, off, len);
            } else {
                Logger.logError(TAG, "DeviceConnector/transmitBytes not able to transmit data"
                        + ", isTransmitterActive=" + isTransmitterActive + ", outputStream != null="
                        + (null != outputStream));
            }
        }
    }
}
