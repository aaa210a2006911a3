/*
 * Receives a downloaded icon, writes it to the given file and reports the outcome to a waiting
 * thread. The caller shares a CountDownLatch and an AtomicBoolean with this listener. Each path
 * through onResponse or onError counts the latch down once and clears the flag on any failure. The
 * flag is never set to true here, so the caller must start it as true.
 */
package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.softtec.cloud.thrift.myspin.file.service.TFileResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback for a single icon download, which reports through a latch and a shared success flag.
 */
public class IconResponseListener implements ResponseListener {
    private final static Logger LOGGER =
            LoggerFactory.getLogger("IconResponseListener");

    private final File file;
    private final CountDownLatch latch;
    private final AtomicBoolean success;

    public IconResponseListener(File file, CountDownLatch latch, AtomicBoolean success) {
        this.file = file;
        this.latch = latch;
        this.success = success;
    }

    @Override
    public void onResponse(Object object) {
        // The response bytes are read from the buffer's backing array, so the buffer must be
        // array-backed.
        ByteBuffer byteBuffer = (ByteBuffer)object;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            TFileResponse response = new TFileResponse();
            CloudClient.deserialize(byteBuffer.array(), response);
            // Only status 0 leads to the content being written; any other status just clears
            // success.
            if (response.getResponseInfo().getStatusId() == 0) {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file) );
                bufferedOutputStream.write(response.getContent());
                success.compareAndSet(true, true);
                // the file name is the expected hash of the content
                String expectedHash = file.getName();
                String contentHash = HashUtils.computeHash(response.getContent());
                // Compared ignoring case, so a hex hash in upper case still matches one in lower
                // case.
                if (expectedHash==null || contentHash==null || !expectedHash.equalsIgnoreCase(contentHash)) {
                    LOGGER.error("Error receiving icon {}. Expected hash {} and actual hash {} differ!",
                            file, expectedHash, FileUtils.computeHash(file));
                    success.set(false);
                }
            } else {
                success.set(false);
            }
        } catch (TException | IOException e) {
            // Deserialization and write errors clear success, and the finally block still counts
            // down the latch.
            LOGGER.error("Error receiving icon " + file + ":" + e.getMessage(), e);
            success.set(false);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    LOGGER.error("Error writing icon " + file + ":" + e.getMessage(), e);
                    success.set(false);
                }
            }
            // Counting down in finally releases the waiting thread on every path, including
            // exceptions.
            latch.countDown();
        }
    }

    @Override
    public void onError(ConnectionException connectionException) {
        // Success is cleared before the countdown, so the waiting thread sees the failure once it
        // wakes.
        success.set(false);
        latch.countDown();
        LOGGER.error("Error receiving icon " + file + ":" + connectionException.getMessage(), connectionException);
    }
}
