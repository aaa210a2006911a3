/*
 * Collects incoming bytes in a growable buffer and hands the unread part to a PacketHandler until
 * the handler cannot consume a full packet. initialize must be called first to allocate the buffer
 * and set the handler and the timeout detector. Each onBytesReceived call then reports activity,
 * appends the bytes and parses every packet that is complete. Bytes of an incomplete packet stay
 * in the buffer until later data completes them.
 */
package com.bosch.myspin.serverimpl.management.common;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class buffers the received bytes as long as the beginning of a new packet was reached.
 * It implements the interface {@link com.bosch.myspin.serverimpl.connection.connector.ConnectionListener.ConnectionReceiver} to give
 * incoming byte arrays directly to the assigned packet handler.
 */
public class BufferedReceiver implements ConnectionListener.ConnectionReceiver {
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;
    private static final String LOG_CLASS = "BufferedReceiver/";

    /*
     * The size of the buffer.
     * {@link BufferedReceiver} will automatically extend this size, if necessary.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * With this flag false, the initial buffer holds exactly BUFFER_SIZE bytes.
     */
    private static final boolean SECURE_WRITE = false;

    private byte[] mBuf;
    private int mWritePos;
    private int mReadPos;
    private TimeoutDetector mTimeoutDetector;
    private final AtomicReference<PacketHandler> mPackerHandlerDelegate = new AtomicReference<>();

    /**
     * The buffer doubles, or grows to the exact needed size if that is larger. Example: with a
     * 8192-byte buffer and mWritePos at 8000, a 500-byte write gives a new length of max(16384,
     * 8500) = 16384.
     */
    private void write(byte[] aSource, int aOffset, int aLength) {
        if (aLength > 0) {
            final int newWritePos = mWritePos + aLength;
            if (newWritePos > mBuf.length) {
                mBuf = Arrays.copyOf(mBuf, Math.max(2 * mBuf.length, newWritePos));
            }
            System.arraycopy(aSource, aOffset, mBuf, mWritePos, aLength);
            mWritePos = newWritePos;
        }
    }

    /**
     * Initializes this buffered receiver with a specified packet handler and a timeout.
     * @param packetHandler The packet handler.
     * @param timeoutDetector The timeout detector.
     */
    public void initialize(PacketHandler packetHandler, TimeoutDetector timeoutDetector) {
        mBuf = new byte[SECURE_WRITE ? (BUFFER_SIZE + 1) * 10 : BUFFER_SIZE];
        mTimeoutDetector = timeoutDetector;
        mPackerHandlerDelegate.set(packetHandler);
    }

    @Override
    public void onBytesReceived(byte[] receivedBytes, int length) {
        if (null == receivedBytes) {
            Logger.logWarning(TAG, LOG_CLASS + "receivedBytes must not be null!!");
            return;
        }
        // Any received data, even part of a packet, counts as activity for the timeout.
        mTimeoutDetector.updateTransferEvent();
        write(receivedBytes, 0, length);
        try {
            int read;
            while (mReadPos < mWritePos) {
                // The handler returns the number of bytes it consumed, starting at mReadPos. Zero
                // or a negative value means no complete packet is available yet, and the loop
                // ends.
                read = mPackerHandlerDelegate.get().onNewPacket(mBuf, mReadPos, mWritePos - mReadPos);
                if (read > 0) {
                    mReadPos += read;
                } else {
                    Logger.logWarning(TAG, LOG_CLASS + ">>> Packet read (of file null) failed! <<<");
                    break;
                }
            }
            // Both positions go back to zero when everything has been consumed. Otherwise the
            // leftover bytes move to the start of the buffer and new data is appended after them.
            if (mReadPos >= mWritePos) {
                mReadPos = mWritePos = 0;
            } else if (mReadPos > 0) {
                System.arraycopy(mBuf, mReadPos, mBuf, 0, mWritePos - mReadPos);
                mWritePos -= mReadPos;
                mReadPos = 0;
            }
        } catch (Exception e) {
            Logger.logError(TAG, LOG_CLASS + "ReadPacketFromBytes failed: ", e);
            mReadPos = mWritePos = 0;
        }
    }

}
