package com.bosch.myspin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class supports reading primitives from the underlying input stream in little endian.
 */
public class LittleEndianReader extends DataInputStream {

	/**
	 * Working arrays buffer.
	 */
	private byte [] buffer = new byte[8];

	/**
	 * Constructor.
	 * 
	 * @param in {@link InputStream} input stream source
	 */
	public LittleEndianReader(InputStream in) {
		// Reads that are not named readLittleEndian still use DataInputStream's big-endian order.
		super(in);
	}

	/**
	 * Reads the next four bytes of this stream, interpreting them as an int, from little endian.
	 * @return the next four bytes of this stream interpreted as an int.
	 * @throws IOException if stream fails to read or interpret data
	 */
	public final int readLittleEndianInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // A -1 from any read makes the OR negative. Bytes read before the missing one are already
        // consumed.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // Example: bytes 10 00 00 80 give 0x80000010, which is negative.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

	/**
	 * Reads the next eight bytes of this stream, interpreting them as a long, from little endian.
	 * @return the next eight bytes of this stream interpreted as a long.
	 * @throws IOException if stream fails to read or interpret data
	 */
	public final long readLittleEndianLong() throws IOException {
		// Throws EOFException if fewer than eight bytes are available.
		readFully(buffer, 0, 8);
		// Only buffer[7] keeps its sign; the other bytes are masked to 0..255 so they do not smear
		// sign bits into higher positions.
		return (((long)buffer[7] << 56) +
				((long)(buffer[6] & 255) << 48) +
				((long)(buffer[5] & 255) << 40) +
				((long)(buffer[4] & 255) << 32) +
				((long)(buffer[3] & 255) << 24) +
				((buffer[2] & 255) << 16) +
				((buffer[1] & 255) << 8) +
				((buffer[0] & 255) << 0));
	}

	/**
	 * Reads the next two bytes of this stream, interpreting them as a short, from little endian.
	 * @return the next two bytes of this stream interpreted as a short.
	 * @throws IOException if stream fails to read or interpret data
	 */
	public final short readLittleEndianShort() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        // The cast keeps the low 16 bits; bytes 00 80 give -32768.
        return (short)((ch2 << 8) + (ch1 << 0));
    }
}
