/*
 * Reads the shared frame buffer that a MemoryManager holds: copies bytes out of it and unmaps it
 * when the memory is released (MemoryReaderWriterFactory's readers implement it).
 */
package com.bosch.myspin.serversdk.service.sharedmemory;

public interface MemoryReader {
    int read(byte[] buffer, int byteOffset, int byteCount);

    void unmapMemoryBuffer();
}
