package com.bosch.myspin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds little-endian readers to DataInputStream; the inherited readInt, readLong and readShort
 * still read big-endian.
 */
public class LittleEndianInputStream extends DataInputStream {

    /**
     * Working arrays buffer.
     */
    private byte[] buffer = new byte[8];

    /**
     * Constructor.
     *
     * @param resource {@link InputStream} input stream source
     */
    public LittleEndianInputStream(final InputStream resource) {
        super(resource);
    }

    /**
     * Reads the next four bytes of this LittleEndianInputStream, interpreting them as an int, from little endian.
     * @return the next four bytes of this LittleEndianInputStream interpreted as an int.
     * @throws IOException if stream fails to read or interpret data
     */
    public final int readLittleEndianInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // Each read returns -1 at end of stream, so the OR of the four is negative only when some
        // byte was missing; bytes read before that are still consumed.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // Example: bytes 01 02 03 04 give 0x04030201.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * Reads the next eight bytes of this LittleEndianInputStream, interpreting them as a long, from little endian.
     * @return the next eight bytes of this LittleEndianInputStream interpreted as a long.
     * @throws IOException if stream fails to read or interpret data
     */
    public final long readLittleEndianLong() throws IOException {
        // readFully throws EOFException when fewer than eight bytes remain.
        readFully(buffer, 0, 8);
        // Only the top byte keeps its sign; the lower bytes are masked to 0..255 before shifting.
        return (((long) buffer[7] << 56)
                + ((long) (buffer[6] & 255) << 48)
                + ((long) (buffer[5] & 255) << 40)
                + ((long) (buffer[4] & 255) << 32)
                + ((long) (buffer[3] & 255) << 24)
                + ((buffer[2] & 255) << 16)
                + ((buffer[1] & 255) << 8)
                + ((buffer[0] & 255) << 0));
    }

    /**
     * Reads the next two bytes of this LittleEndianInputStream, interpreting them as a short, from little endian.
     * @return the next two bytes of this LittleEndianInputStream interpreted as a short.
     * @throws IOException if stream fails to read or interpret data
     */
    public final short readLittleEndianShort() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // The cast keeps the low 16 bits, so bytes FF FF read as -1.
        return (short) ((ch2 << 8) + (ch1 << 0));
    }
}
