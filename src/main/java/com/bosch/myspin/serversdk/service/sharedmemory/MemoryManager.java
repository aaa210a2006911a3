/*
 * Base for the shared-memory managers: subclasses own the storage and answer the binder request
 * for it, while this class decides when storage is created or released. onRuntimeBegins creates
 * memory when none exists or the frame no longer fits, sizing it at four bytes per pixel, and
 * onDeviceDisconnected releases it, so a session runs between the two calls.
 */
package com.bosch.myspin.serversdk.service.sharedmemory;

import android.os.Parcel;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

/**
 * Class which performs all other memory reader / writer instances acts as handler to prepare
 * and provide instances of the memory reader and writer
 * Interactions with memory writer and memory reader client code must only handle with this class.
 */
abstract public class MemoryManager {
    private static final Logger.LogComponent TAG = Logger.LogComponent.ScreenCapturing;

    /**
     * Written by the requesting side and enforced by the responding side of the transaction, so
     * both must use the same string.
     */
    static final String SHARED_MEM_TRANSACTION_INTERFACE_TOKEN = "com.bosch.de.myspin.android.appsdk.service.ICarConnectionClient";
    static final int SHARED_MEM_TRANSACTION_RESULT_SUCCESS = 0;
    static final int SHARED_MEM_TRANSACTION_RESULT_FAIL = 1;
    public static final int SHARED_MEM_TRANSACTION_CODE = 0x1001;

    abstract public boolean hasValidSharedMemory();

    abstract public void createSharedMemoryResponse(Parcel data, Parcel reply);

    abstract public MemoryReader getSharedMemoryReader();

    abstract void createMemory(int size) throws IOException;

    abstract int getSharedMemorySize();

    abstract void releaseMemory();

    private int calculateMemorySize(int width, int height) {
        // Four bytes per pixel: 800 x 480 gives 1,536,000, which is more than the 1,500,000
        // default in the subclasses and so forces recreation.
        return width * height * 4;
    }

    private boolean shouldUpdateMemorySize(int width, int height) {
        // Memory only grows: a frame smaller than the current size never triggers recreation.
        return calculateMemorySize(width, height) > getSharedMemorySize();
    }

    private void createSharedMemory(int width, int height) {
        try {
            createMemory(calculateMemorySize(width, height));
        } catch (IOException ioException) {
            // The failure is only logged, so onRuntimeBegins returns normally and
            // hasValidSharedMemory is what tells whether memory now exists.
            Logger.logError(TAG, "SharedMemoryManager/createMemFile an error occurred while creating Memory file"
                    + ioException);
        }
    }

    public void onRuntimeBegins(int width, int height) {
        if (!hasValidSharedMemory() || shouldUpdateMemorySize(width, height)) {
            createSharedMemory(width, height);
        }
    }

    public void onDeviceDisconnected() {
        if (hasValidSharedMemory()) {
            releaseMemory();
        }
    }
}
