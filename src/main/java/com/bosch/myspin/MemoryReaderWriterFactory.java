/*
 * Adapts two transports to the NativeMemoryBuffer and NativeMemoryReader contracts. A stream
 * connection carries the bytes through its streams, and its length and offset serve as size and
 * address. An Android SharedMemory region is mapped read-write, and its native address is resolved
 * once at construction. Mapping failures are logged and rethrown as IOException, and shared-memory
 * adapters must be released to unmap them.
 */
package com.bosch.myspin;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.bosch.myspin.serversdk.compression.NativeCompressionHandler;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Creates memory readers and writers backed either by a stream connection or by shared memory.
 */
public class MemoryReaderWriterFactory {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.ScreenCapturing;

    static void logException(Exception ex) {
        Logger.logError(logComponent, "MemoryReaderWriterFactory, ", ex);
    }

    /**
     * Create a NativeMemoryBuffer implementation, which writes into the output stream of the given connection.
     */
    public static NativeMemoryBuffer fromStreamConnection(StreamConnection connection) {
        return new NativeMemoryBuffer() {
            @Override
            public int getSize() {
                return connection.getLength();
            }

            @Override
            public long getAddress() {
                return connection.getOffset();
            }

            @Override
            public void write(byte[] data) throws IOException {
                connection.getOutputStream().write(data);
            }

            // Left empty because the adapter owns no mapping, so release leaves the connection
            // open.
            @Override
            public void release() {
            }
        };
    }

    /**
     * Create a NativeMemoryReader implementation, which reads from the input stream of the given connection.
     */
    static NativeMemoryReader fromStreamReader(StreamConnection connection) {
        return new NativeMemoryReader() {
            @Override
            public int read2(byte[] data, int offset, int length) throws IOException {
                // Returns whatever the input stream reports, which can be fewer than length bytes,
                // or -1 at end of stream.
                return connection.getInputStream().read(data, offset, length);
            }

            @Override
            public void release() {
            }
        };
    }

    private static class SharedMemoryBuffer implements NativeMemoryBuffer {
        private ByteBuffer buffer;
        private long address;
        /**
         * Stays -1 only if mapping fails, in which case the constructor throws and no instance
         * escapes.
         */
        private int size = -1;

        SharedMemoryBuffer(SharedMemory memory) throws IOException {
            try {
                buffer = memory.mapReadWrite();
                size = memory.getSize();
                // Resolves the native address of the mapped buffer once, so native code can fill
                // the region directly.
                address = NativeCompressionHandler.getBufferAddressNative(buffer);
            } catch (ErrnoException e) {
                MemoryReaderWriterFactory.logException(e);
                throw new IOException(e);
            }
        }

        @Override
        public void release() {
            if (buffer != null) {
                // Setting buffer to null makes a second release a no-op; a write after release
                // would then hit a null buffer.
                SharedMemory.unmap(buffer);
                buffer = null;
            }
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public long getAddress() {
            return address;
        }

        @Override
        public void write(byte[] data) {
            // clear resets the position to 0, so each write overwrites from the start of the
            // region; data longer than the mapping throws BufferOverflowException.
            buffer.clear();
            buffer.put(data);
        }

    }

    /**
     * Create a NativeMemoryBuffer implementation, which writes into the given shared memory.
     */
    public static NativeMemoryBuffer fromSharedMemory(final SharedMemory memory) throws IOException {
        return new SharedMemoryBuffer(memory);
    }

    private static class SharedMemoryReader implements NativeMemoryReader {
        private ByteBuffer buffer;

        SharedMemoryReader(SharedMemory memory) throws IOException {
            try {
                buffer = memory.mapReadWrite();
            } catch (ErrnoException e) {
                MemoryReaderWriterFactory.logException(e);
                throw new IOException(e);
            }
        }

        @Override
        public int read2(byte[] data, int offset, int length) {
            // The read-only view starts at the mapped buffer's position, which this class never
            // moves. Every read therefore copies from offset 0 of the region and reports the full
            // length requested, and a length beyond the region throws BufferUnderflowException.
            buffer.asReadOnlyBuffer().get(data, offset, length);
            return length;
        }

        @Override
        public void release() {
            if (buffer != null) {
                SharedMemory.unmap(buffer);
                buffer = null;
            }
        }
    }

    /**
     * Create a NativeMemoryReader implementation, which reads from the given shared memory.
     */
    static NativeMemoryReader fromSharedMemoryReader(SharedMemory memory) throws IOException {
        return new SharedMemoryReader(memory);
    }
}
