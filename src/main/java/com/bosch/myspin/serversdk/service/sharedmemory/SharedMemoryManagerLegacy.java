/*
 * Does the same job as SharedMemoryManager but hands out a SharedMemoryFile, passing its file
 * descriptor and length over binder instead of a SharedMemory parcelable. createMemory, driven by
 * MemoryManager, builds the file and a stream reader over it; createSharedMemoryResponse answers
 * transaction 0x1001 with a result int, the descriptor and the length. The static createWriter on
 * the other side sends that transaction, reads those three values in the same order and wraps the
 * descriptor in a new SharedMemoryFile with a stream writer. releaseMemory closes the file and
 * drops both references.
 */
package com.bosch.myspin.serversdk.service.sharedmemory;

import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * This class allows to transfer data between client and service as SharedMemory (available via
 * helper class {@link SharedMemoryFile}).
 */
public class SharedMemoryManagerLegacy extends MemoryManager {

    private static final Logger.LogComponent TAG = Logger.LogComponent.ScreenCapturing;
    private static final String MYSPIN_SHARED_MEMORY_NAME = "MySpinServiceSharedMemory";

    /**
     * Package-private and read by hasValidSharedMemory; null means no memory has been created or
     * it was released.
     */
    SharedMemoryFile sharedMemoryFile;
    private int sharedMemorySize = 1500000;
    private MemoryReader sharedMemoryReader;

    public SharedMemoryManagerLegacy() {
        Logger.logDebug(TAG, "SharedMemoryManager/SharedMemoryManager, name: " + MYSPIN_SHARED_MEMORY_NAME);
    }

    public static MemoryWriter createWriter(IBinder service) throws IOException {
        SharedMemoryFile sharedMemoryFile = SharedMemoryManagerLegacy.requestSharedMemoryFromService(service);

        return MemoryReaderWriterFactory.createWriter(sharedMemoryFile);
    }

    private static SharedMemoryFile requestSharedMemoryFromService(IBinder service) throws IOException {
        Logger.logDebug(TAG, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy()");
        if (service == null) {
            throw new IllegalArgumentException("Argument IBinder must no be null");
        }
        ParcelFileDescriptor sharedMemoryReadFD = null;
        // Stays 0 unless a success reply supplies the length.
        int sharedMemoryLength = 0;
        Parcel myData = Parcel.obtain();
        Parcel myReply = Parcel.obtain();
        try {
            myData.writeInterfaceToken(SHARED_MEM_TRANSACTION_INTERFACE_TOKEN);
            // Synchronous call; the reply is complete when transact returns.
            service.transact(SHARED_MEM_TRANSACTION_CODE, myData, myReply, 0);
            // check reply is not null
            if (myReply == null) {
                throw new IOException("Reply parcel is null");
            }
            // Check prefix of the reply
            int result = myReply.readInt();
            if (result == SHARED_MEM_TRANSACTION_RESULT_SUCCESS) {
                Logger.logDebug(TAG, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy, "
                        + " (AppSDK => Service) found ? " + myReply.hasFileDescriptors());
                // Descriptor then length, matching the order written in
                // createSharedMemoryResponse.
                sharedMemoryReadFD = myReply.readFileDescriptor();
                sharedMemoryLength = myReply.readInt();
            } else {
                // Not caught by the RemoteException handler; it propagates after finally recycles
                // the parcels.
                throw new IOException("Reply content prefix error. Reply prefix: [" + result + " ]");
            }
        } catch (RemoteException e) {
            // Only logged; the descriptor stays null, so the check below raises an IOException
            // instead.
            Logger.logError(TAG, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy", e);
        } finally {
            if (myReply != null) {
                myReply.recycle();
            }
            myData.recycle();
        }
        if(sharedMemoryReadFD == null) {
            throw new IOException("ParcelFileDescriptor is null");
        }
        FileDescriptor sharedMemoryFD;
        try {
            // A duplicate not owned by the ParcelFileDescriptor, so it stays open after that one
            // is closed or collected.
            sharedMemoryFD = Os.dup(sharedMemoryReadFD.getFileDescriptor());
        } catch (ErrnoException e) {
            throw new IOException("Failed to duplicate file descriptor", e);
        } finally {
            sharedMemoryReadFD.close();
        }
        // Only the raw FileDescriptor is passed on, paired with the length from the reply and the
        // shared name.
        return new SharedMemoryFile(sharedMemoryFD,
                MYSPIN_SHARED_MEMORY_NAME, sharedMemoryLength);
    }

    @Override
    public void createSharedMemoryResponse(Parcel data, Parcel reply) {
        if (data == null) {
            throw new NullPointerException("Parameter [data] must not be null!");
        }

        if (reply == null) {
            throw new NullPointerException("Parameter [reply] must not be null!");
        }

        // A mismatched token throws SecurityException before any reply is written.
        data.enforceInterface(SHARED_MEM_TRANSACTION_INTERFACE_TOKEN);

        if (sharedMemoryFile != null) {
            Logger.logDebug(TAG, "SharedMemoryManager/createSharedMemoryResponse, legacy sharedMemory");
            reply.writeInt(SHARED_MEM_TRANSACTION_RESULT_SUCCESS);
            reply.writeFileDescriptor(sharedMemoryFile.getFileDescriptor());
            // The length follows the descriptor so the requester can size its SharedMemoryFile.
            reply.writeInt(sharedMemoryFile.length());
            reply.writeNoException();
        } else {
            Logger.logWarning(TAG, "SharedMemoryManager/createSharedMemoryResponse: Can't create shared memory");
            reply.writeInt(SHARED_MEM_TRANSACTION_RESULT_FAIL);
            reply.writeException(new IllegalStateException("No shared memory available"));
        }
    }

    @Override
    public boolean hasValidSharedMemory() {
        return sharedMemoryFile != null;
    }

    @Override
    public MemoryReader getSharedMemoryReader() {
        return sharedMemoryReader;
    }

    @Override
    public void createMemory(int size) throws IOException {
        this.sharedMemorySize = size;

        Logger.logDebug(TAG, "SharedMemoryManager/createMemory, size: " + size + ", API Level: " + Build.VERSION.SDK_INT);
        // The size is the one MemoryManager computed at four bytes per pixel, already stored in
        // sharedMemorySize above.
        sharedMemoryFile = new SharedMemoryFile(MYSPIN_SHARED_MEMORY_NAME, sharedMemorySize);
        sharedMemoryReader = MemoryReaderWriterFactory.createReader(sharedMemoryFile);
    }

    @Override
    public int getSharedMemorySize() {
        return sharedMemorySize;
    }

    @Override
    public void releaseMemory() {
        Logger.logDebug(TAG, "SharedMemoryManager/releaseMemory()");

        if (sharedMemoryReader != null) {
            // For the stream-based reader the factory returns, this call does nothing.
            sharedMemoryReader.unmapMemoryBuffer();
        }

        if (sharedMemoryFile != null) {
            sharedMemoryFile.close();
        }
        // Cleared whether or not close ran, so hasValidSharedMemory reports false after any
        // release.
        sharedMemoryFile = null;
        sharedMemoryReader = null;
    }
}
