/*
 * Builds readers and writers over two kinds of backing for the shared frame buffer: an
 * android.os.SharedMemory mapped into a ByteBuffer, and a SharedMemoryFile accessed through its
 * streams. Writers also report a memory address and size, taken from the native compression
 * handler for the mapped buffer or from the file, while readers copy bytes out. Reader factories
 * are package-private for the managers that hold the memory; writer factories are public for the
 * side that obtained the memory over binder. Mapping failures are logged here and rethrown as
 * IOException.
 */
package com.bosch.myspin.serversdk.service.sharedmemory;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.bosch.myspin.serversdk.compression.NativeCompressionHandler;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Factory class to instantiate the proper instance of {@link MemoryWriter} or {@link MemoryReader}
 * for the given kind of shared memory
 */

public class MemoryReaderWriterFactory {

    private static final Logger.LogComponent TAG = Logger.LogComponent.ScreenCapturing;

    private MemoryReaderWriterFactory() {
        // Pattern for Factory class
    }

    static void reportSharedMemoryException(Exception e) {
        onSharedMemoryException(e);
    }

    private static void onSharedMemoryException(Exception e) {
        Logger.logError(TAG, "MemoryReaderWriterFactory, " , e);
    }

    private static  class InternalSharedMemoryWriter implements MemoryWriter {

        @Override
        public void write(byte[] buffer) {
            // clear() resets position to zero and limit to capacity, so every frame overwrites
            // from the start of the mapping; a source larger than the mapping makes put throw
            // BufferOverflowException.
            memoryBuffer.clear();
            memoryBuffer.put(buffer);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            memoryBuffer.clear();
            // Start writing at beginning of buffer
            memoryBuffer.put(buffer, offset, count);
        }

        @Override
        public long getMemoryAddress() {
            return memoryAddress;
        }

        @Override
        public int getMemorySize() {
            return memorySize;
        }

        @Override
        public void unmapMemoryBuffer() {
            // A second call does nothing; after unmapping, write finds a null buffer, so this must
            // be the last call on the writer.
            if(memoryBuffer != null) {
                SharedMemory.unmap(memoryBuffer);
                memoryBuffer = null;
            }
        }

        private ByteBuffer memoryBuffer;
        private long memoryAddress;
        /**
         * The -1 is never observable, since a constructor that does not throw always replaces it
         * with the mapped size.
         */
        private int memorySize = -1;

        InternalSharedMemoryWriter(SharedMemory sharedMemory) throws IOException {
            try {
                memoryBuffer = sharedMemory.mapReadWrite();
                this.memorySize = sharedMemory.getSize();
                // The address is taken from the already mapped buffer, so mapping must happen
                // before this call.
                this.memoryAddress = NativeCompressionHandler.getBufferAddressNative(memoryBuffer);
            } catch (ErrnoException errnoException) {
                reportSharedMemoryException(errnoException);
                // Wrapping lets callers handle only IOException while the errno cause is kept.
                throw new IOException(errnoException);
            }
        }
    }

    private static class InternalSharedMemoryReader implements MemoryReader {

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) {
            // The read-only view starts at the original buffer's position, which the reader never
            // moves, so every read copies from the beginning of the shared memory.
            memoryBuffer.asReadOnlyBuffer().get(buffer, byteOffset, byteCount);
            return byteCount;
        }

        @Override
        public void unmapMemoryBuffer() {
            if(memoryBuffer != null) {
                SharedMemory.unmap(memoryBuffer);
                memoryBuffer = null;
            }
        }

        private ByteBuffer memoryBuffer;

        InternalSharedMemoryReader(SharedMemory sharedMemory) throws IOException {
            try {
                memoryBuffer = sharedMemory.mapReadWrite();
            } catch (ErrnoException errnoException) {
                reportSharedMemoryException(errnoException);
                throw new IOException(errnoException);
            }
        }
    }

    public static MemoryWriter createWriter(SharedMemory sharedMemory) throws IOException {
        return new InternalSharedMemoryWriter(sharedMemory);
    }

    static MemoryReader createReader(SharedMemory sharedMemory) throws IOException {
        return new InternalSharedMemoryReader(sharedMemory);
    }

    public static MemoryWriter createWriter(final SharedMemoryFile sharedMemoryFile) {

        // The stream-based writer holds no mapping of its own, so unmapping is a no-op and address
        // and size come from the file.
        return new MemoryWriter() {
            @Override
            public void write(byte[] buffer) throws IOException {
                sharedMemoryFile.getOutputStream().write(buffer);
            }

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                sharedMemoryFile.getOutputStream().write(buffer, offset, count);
            }

            @Override
            public long getMemoryAddress() {
                return sharedMemoryFile.getSharedMemAddress();
            }

            @Override
            public int getMemorySize() {
                return sharedMemoryFile.getSharedMemLength();
            }

            @Override
            public void unmapMemoryBuffer() {}
        };

    }

    static MemoryReader createReader(final SharedMemoryFile sharedMemoryFile) {
        return new MemoryReader() {
            @Override
            public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                // Returns whatever the input stream reports, which can be fewer bytes than asked
                // or -1 at end of stream.
                return sharedMemoryFile.getInputStream().read(buffer, byteOffset, byteCount);
            }

            @Override
            public void unmapMemoryBuffer() { }
        };

    }
}
