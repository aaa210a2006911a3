package com.bosch.myspin;

import java.io.IOException;

/**
 * Packet header made of a type and two values.
 */
public class PacketHeader2 {

	public int type = 1;

	public UInt32 versionMajor = new UInt32();

	public UInt32 versionMinor = new UInt32();


	/** Reads parameter from the InputStream.
	 * @throws IOException
	 */
	public void readFrom(LittleEndianReader in) throws IOException {
		// Masking reads the type as unsigned, 0 to 255.
		type = in.readByte() & 0xFF;
		// Read order must match writeTo: type byte, then major and minor as 4 bytes each, 9 bytes
		// in all.
		versionMajor.value = in.readLittleEndianInt();
		versionMinor.value = in.readLittleEndianInt();
	}

	/** Writes parameter to the OutputStream.
	 * @throws IOException
	 */
	public void writeTo(LittleEndianWriter out) throws IOException {
		// Only the low 8 bits of type are written.
		out.writeByte((byte)type);
		out.writeLittleEndianInt(versionMajor.value);
		out.writeLittleEndianInt(versionMinor.value);
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PacketHeader2))
			return false;
		PacketHeader2 other = (PacketHeader2) obj;
		// Equality uses all three fields, the same ones hashCode combines.
		return (type == other.type) &&
				(versionMajor.equals(other.versionMajor)) &&
				(versionMinor.equals(other.versionMinor));
	}

	/** {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return Integer.valueOf(type).hashCode() ^
				versionMajor.hashCode() ^
				versionMinor.hashCode();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "PacketHeader ( ENUM[ " + type + " ]" + versionMajor.toString() + versionMinor.toString() + " )";
	}
}
