/*
 * Outbound pixel-format acknowledge made of a header of type 22 followed by one acknowledge byte,
 * compared and hashed by both.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Pixel format acknowledge packet
 */
public class PacketPixelFormatAcknowledge extends BaseAudioPacket {

	public PacketHeader pixelFormat = new PacketHeader();

	/** Acknowledge
	 */
	public int ack = 0;


	/** {@inheritDoc}
	 */
	@Override
	public int getSize() {
		int result = 0;
		// Fixed 10-byte size regardless of the field contents.
		result += 0x0A;
		return result;
	}

	public PacketPixelFormatAcknowledge() {
		super();
		// Type 22 lives on the default header; setHeader swaps in a header carrying whatever type
		// it holds.
		pixelFormat.type = 22;
	}

	/**
	 * @return the header of this packet
	 */
	@Override
	public PacketHeader getHeader() {
		return pixelFormat;
	}

	/** Writes parameter to the OutputStream.
	 * @throws IOException
	 */
	@Override
	public void writeTo(LittleEndianOutputStream out) throws IOException {
		pixelFormat.writeTo(out);
		// ack defaults to 0 and is written as its low byte after the header.
		out.writeByte((byte)ack);
	}

	@Override
	public void setHeader(PacketHeader value) {
		pixelFormat = value;
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PacketPixelFormatAcknowledge))
			return false;
		PacketPixelFormatAcknowledge other = (PacketPixelFormatAcknowledge) obj;
		return pixelFormat.equals(other.pixelFormat) &&
				(ack == other.ack);
	}

	/** {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// XOR of the header and ack hashes, matching the fields that equals compares.
		return pixelFormat.hashCode() ^
				Integer.valueOf(ack).hashCode();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "PacketPixelFormatAcknowledge( " + pixelFormat.toString() + "ENUM[ " + ack + " ] )";
	}
}
