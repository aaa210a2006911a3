/*
 * Holds an android.os.SharedMemory region on the side that creates memory, and lets the other side
 * obtain it over binder. The creator calls createMemory through MemoryManager and answers
 * transaction code 0x1001 in createSharedMemoryResponse with a result int followed by the
 * SharedMemory parcelable. The requester's static createWriter sends that transaction with the
 * interface token, reads the same two values in order and maps the region for writing, while the
 * creator keeps a reader over it. releaseMemory unmaps the reader and then closes the region.
 */
package com.bosch.myspin.serversdk.service.sharedmemory;

import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

public class SharedMemoryManager extends MemoryManager {
    private static final Logger.LogComponent TAG = Logger.LogComponent.ScreenCapturing;

    static final String MYSPIN_SHARED_MEMORY_NAME = "MySpinServiceSharedMemory";
    private SharedMemory sharedMemory;
    private MemoryReader sharedMemoryReader;
    /**
     * Default only until createMemory runs; with no memory yet, onRuntimeBegins creates it
     * regardless of this value.
     */
    private int sharedMemorySize = 1500000;

    public SharedMemoryManager() {
        Logger.logDebug(TAG,"SharedMemoryManager/SharedMemoryManager, name: " + MYSPIN_SHARED_MEMORY_NAME);
    }

    public static MemoryWriter createWriter(IBinder service) throws IOException {
        SharedMemory sharedMemory = requestSharedMemoryFromService(service);
        return MemoryReaderWriterFactory.createWriter(sharedMemory);
    }

    private static SharedMemory requestSharedMemoryFromService(IBinder service) throws IOException {
        Logger.logDebug(TAG, "SharedMemoryManager/requestSharedMemoryFromService()");
        if (service == null) {
            throw new IllegalArgumentException("Argument IBinder must no be null");
        }

        SharedMemory sharedMemory = null;
        Parcel myData = Parcel.obtain();
        Parcel myReply = Parcel.obtain();
        try {
            myData.writeInterfaceToken(SHARED_MEM_TRANSACTION_INTERFACE_TOKEN);
            // Flags 0 makes the call synchronous, so the reply is filled when transact returns.
            service.transact(SHARED_MEM_TRANSACTION_CODE, myData, myReply, 0);
            // check reply is not null
            if (myReply == null) {
                throw new IOException("Reply parcel is null");
            }
            // Check prefix of the reply
            int result = myReply.readInt();
            // Values are read in the order createSharedMemoryResponse writes them: the result
            // first, then the parcelable only on success.
            if (result == SHARED_MEM_TRANSACTION_RESULT_SUCCESS) {
                sharedMemory = myReply.readParcelable(SharedMemory.class.getClassLoader());
                Logger.logDebug(TAG, "SharedMemoryManager/requestSharedMemoryFromService: "
                        + " (AppSDK => Service) found ? " + (sharedMemory != null));
            } else {
                // This IOException is not caught by the RemoteException handler below; it leaves
                // the method after finally recycles both parcels.
                throw new IOException("Reply content prefix error. Reply prefix: [" + result + " ]");
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged; sharedMemory stays null, so the check after
            // finally turns it into an IOException.
            Logger.logError(TAG, "SharedMemoryManager/requestSharedMemoryFromService. ", e);
        } finally {
            if (myReply != null) {
                myReply.recycle();
            }
            myData.recycle();
        }

        // Also covers a success reply whose parcelable was read back as null.
        if(sharedMemory == null) {
            throw new IOException("SharedMemory is null");
        }

        return sharedMemory;
    }

    @Override
    public void createSharedMemoryResponse(Parcel data, Parcel reply) {
        if (data == null) {
            throw new NullPointerException("Parameter [data] must not be null!");
        }

        if (reply == null) {
            throw new NullPointerException("Parameter [reply] must not be null!");
        }

        // A caller that wrote a different token gets a SecurityException here and no reply
        // content.
        data.enforceInterface(SHARED_MEM_TRANSACTION_INTERFACE_TOKEN);

        if (sharedMemory != null) {
            Logger.logDebug(TAG, "SharedMemoryManager/createSharedMemoryResponse, new sharedMemory");
            reply.writeInt(SHARED_MEM_TRANSACTION_RESULT_SUCCESS);
            // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value; the requester
            // above reads only the result and this parcelable, not the status written after it.
            reply.writeParcelable(sharedMemory, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            reply.writeNoException();
        } else {
            Logger.logWarning(TAG, "SharedMemoryManager/createSharedMemoryResponse: Can't create shared memory");
            reply.writeInt(SHARED_MEM_TRANSACTION_RESULT_FAIL);
            reply.writeException(new IllegalStateException("No shared memory available"));
        }
    }

    @Override
    public boolean hasValidSharedMemory() {
        return sharedMemory != null;
    }

    @Override
    public MemoryReader getSharedMemoryReader() {
        return sharedMemoryReader;
    }

    @Override
    public void createMemory(int size) throws IOException {
        // Stored before creation, so a failed create still records the new size;
        // hasValidSharedMemory stays false and the next onRuntimeBegins tries again.
        this.sharedMemorySize = size;

        Logger.logDebug(TAG, "SharedMemoryManager/createMemory, size: " + size + ", API Level: " + Build.VERSION.SDK_INT);

        try {
            sharedMemory = SharedMemory.create(MYSPIN_SHARED_MEMORY_NAME, sharedMemorySize);
            // The reader maps the same region; an IOException from mapping propagates to the
            // caller, while an ErrnoException from create is only logged below.
            sharedMemoryReader = MemoryReaderWriterFactory.createReader(sharedMemory);
        } catch (ErrnoException e) {
            Logger.logError(TAG, "SharedMemoryManager/create, Can't create shared memory. ", e);
        }
    }

    @Override
    public int getSharedMemorySize() {
        return sharedMemorySize;
    }

    @Override
    public void releaseMemory() {
        Logger.logDebug(TAG, "SharedMemoryManager/releaseMemory()");

        if (sharedMemoryReader != null) {
            // The mapping is removed before the region is closed.
            sharedMemoryReader.unmapMemoryBuffer();
        }

        if (sharedMemory != null) {
            sharedMemory.close();
            sharedMemory = null;
        }

        sharedMemoryReader = null;
    }
}
