/*
 * Runs a connection over a TCP socket using DeviceConnector's read loop and teardown. The
 * constructor sets keepalive, a read timeout and no-delay on the socket. It takes the socket's
 * streams and its receive buffer size, which becomes the read buffer size, and creates the
 * connection thread. stop runs the shared teardown and then closes the socket itself.
 */
package com.bosch.myspin.serverimpl.connection.connector;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.net.Socket;

public class NetworkConnector extends DeviceConnector {

    private static final Logger.LogComponent TAG = Logger.LogComponent.Connection;
    private static final String LOG_CLASS = "NetworkConnector/";

    private Socket connectionSocket;
    /**
     * Read by getBufferSize on the connection thread, after the constructor has set it.
     */
    private volatile int receiveBufferSize;

    /**
     * Constructor, which opens the network connection.
     * @param connectionSocket socket, which will be used for connection
     */
    public NetworkConnector(Socket connectionSocket) {
        this.connectionSocket = connectionSocket;
        openConnection();
    }

    /**
     * Opens the input and output streams from the network connector and creates the connection thread. This method
     * should be called from the constructor.
     */
    private void openConnection() {

        if (null != connectionSocket) {
            try {
                connectionSocket.setKeepAlive(true);
                // If no data arrives for 30 seconds, the blocked read throws an IOException, which
                // ends the read loop and stops the connector.
                connectionSocket.setSoTimeout(30000); // 30 s receive timeout to detect connection errors
                connectionSocket.setTcpNoDelay(true);
                inputStream = connectionSocket.getInputStream();
                outputStream = connectionSocket.getOutputStream();
                receiveBufferSize = connectionSocket.getReceiveBufferSize();
                connectionThread = new Thread(this, "mySPIN:NetworkConnector");
            } catch (IOException e) {
                // Any field set before the failure keeps its value, but connectionThread stays
                // null, so connectorIsReady returns false and start refuses to run.
                Logger.logWarning(TAG, LOG_CLASS + "openConnection, failed to open connection");
            }
        } else {
            Logger.logWarning(TAG, LOG_CLASS + "openConnection, socket is null");
        }
    }

    @Override
    public String getType() {
        return TRANSPORT_PROTOCOL_NET;
    }

    @Override
    public void stop(final boolean isDisconnectRequested) {
        // Streams are closed through closeConnection first. The socket is then closed only if it
        // is not already closed, which covers connections where teardown had already run.
        closeConnection(isDisconnectRequested);
        try {
            if (null != connectionSocket && !connectionSocket.isClosed()) {
                connectionSocket.close();
            }
        } catch (IOException e) {
            Logger.logWarning(TAG, LOG_CLASS + "stop() connectionSocket error", e);
        }
    }

    @Override
    int getBufferSize() {
        return receiveBufferSize;
    }
}
