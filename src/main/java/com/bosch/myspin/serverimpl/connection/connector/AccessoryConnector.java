/*
 * Runs a USB accessory (AOAP) connection over the streams of a ParcelFileDescriptor.
 * DeviceConnector supplies the read loop, the verification packet and the teardown. The
 * constructor opens both streams and creates the connection thread. If the descriptor is null or
 * its number is not positive, these fields stay null; an IOException from checkError also leaves
 * them null. connectorIsReady then returns false and start refuses to run.
 */
package com.bosch.myspin.serverimpl.connection.connector;

import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

public class AccessoryConnector extends DeviceConnector implements Runnable {
    private static final Logger.LogComponent TAG = Logger.LogComponent.Connection;
    private static final String LOG_CLASS = "AccessoryConnector/";

    /**
     * The buffer size, which is used to read from the connected device.
     */
    private static final int READ_BUFFER_SIZE = 16384;

    /**
     * Constructor, which opens the USB accessory connection.
     * @param fileDescriptor file descriptor of the connected accessory
     */
    public AccessoryConnector(ParcelFileDescriptor fileDescriptor) {
        Logger.logDebug(TAG, LOG_CLASS + "Create a new AccessoryConnector");
        openStreams(fileDescriptor);
    }

    /**
     * Opens the input and output streams from the accessory connector and creates the connection thread. This method
     * should be called from the constructor.
     * @param fileDescriptor file descriptor of the connected accessory
     */
    private void openStreams(ParcelFileDescriptor fileDescriptor) {
        try {
            Logger.logDebug(TAG, LOG_CLASS + "openStreams, " + fileDescriptor);
            if (fileDescriptor != null) {
                // Only a descriptor number above zero is used; otherwise nothing is opened and
                // nothing is logged.
                if (fileDescriptor.getFd() > 0) {
                    fileDescriptor.checkError();
                    // Both auto-close streams wrap the same descriptor, so closing either one in
                    // closeConnection also closes the descriptor.
                    inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                    outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor);
                    // The thread runs DeviceConnector.run on this object and is started only by
                    // start.
                    connectionThread = new Thread(this, "mySPIN:AccessoryThread");
                }
            }
        } catch (SecurityException e) {
            Logger.logError(TAG, LOG_CLASS + "openStreams, "
                    + "User denied permission for our app to use the aoap connection", e);
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "openStreams, An error ", e);
        }
    }

    @Override
    public String getType() {
        return TRANSPORT_PROTOCOL_AOAP;
    }

    @Override
    public void stop(final boolean isDisconnectRequested) {
        Logger.logDebug(TAG, LOG_CLASS + "stop()");
        // This class holds no resources beyond the streams, so closeConnection is the whole
        // teardown.
        closeConnection(isDisconnectRequested);
    }

    @Override
    int getBufferSize() {
        return READ_BUFFER_SIZE;
    }
}
