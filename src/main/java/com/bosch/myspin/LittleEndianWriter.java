package com.bosch.myspin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class writes data to the underlying OutputStream in little endian order.
 */
public class LittleEndianWriter extends DataOutputStream {

	// temporary buffer
	private byte[] buffer = new byte[8];
	
	
	public LittleEndianWriter(OutputStream out) {
		super(out);
	}
	
	/**
	 * Adjust number of bytes written.
	 * 
	 * @param length
	 *            number of additional bytes written
	 */
	private void advanceWritten(int length) {
		int temp = written + length;
		// The counter saturates at Integer.MAX_VALUE instead of wrapping to negative, matching
		// what size() reports.
		written = temp < 0 ? Integer.MAX_VALUE : temp;
	}
	
	/**
	 * Writes the eight lower bytes of the long given to the underlying OutputStream, little endian.
	 * @param value a long to be written
	 * @throws IOException if stream fails to write data
	 */
	public final void writeLittleEndianLong(long value) throws IOException {
		// Example: 0x0102030405060708L is written as 08 07 06 05 04 03 02 01.
		buffer[7] = (byte) (value >>> 56);
		buffer[6] = (byte) (value >>> 48);
		buffer[5] = (byte) (value >>> 40);
		buffer[4] = (byte) (value >>> 32);
		buffer[3] = (byte) (value >>> 24);
		buffer[2] = (byte) (value >>> 16);
		buffer[1] = (byte) (value >>> 8);
		buffer[0] = (byte) (value >>> 0);
		// Writing straight to out bypasses this stream's own write methods, which count bytes, so
		// the count is adjusted by hand.
		out.write(buffer, 0, 8);
		advanceWritten(8);
	}
	
	/**
	 * Writes the four lower bytes of the int given to the underlying OutputStream, little endian.
	 * @param value an int to be written
	 * @throws IOException if stream fails to write data
	 */
	public final void writeLittleEndianInt(int value) throws IOException {
        // Low byte first; example: 0x12345678 is written as 78 56 34 12.
        out.write((value >>> 0) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
        advanceWritten(4);
    }
	
	/**
	 * Writes the two lower bytes of the value given to the underlying OutputStream, little endian.
	 * @param value a short to be written
	 * @throws IOException if stream fails to write data
	 */
	public final void writeLittleEndianShort(int value) throws IOException {
        out.write((value >>> 0) & 0xFF);
        // Only the low 16 bits are written; 0x12345 is written as 45 23.
        out.write((value >>> 8) & 0xFF);
        advanceWritten(2);
    }
}
