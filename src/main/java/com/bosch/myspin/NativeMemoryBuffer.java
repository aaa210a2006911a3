package com.bosch.myspin;

import java.io.IOException;

/**
 * This interface defines a container for a memory segment.
 */
public interface NativeMemoryBuffer {
    /**
     * Returns the memory segment size.
     *
     * @return size of the memory segment in bytes
     */
    int getSize();

    /**
     * Native address or offset where data can be read or filled with frame data.
     *
     * @return address or offset of the memory segment
     */
    long getAddress();

    /**
     * Writes data into the memory segment. Useful where the native address can't be used for writing the frame.
     *
     * @param data to write
     * @throws IOException The method may throw IOException
     */
    void write(byte[] data) throws IOException;

    /**
     * Releases the buffer.
     */
    void release();
}
