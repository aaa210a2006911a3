/*
 * Outbound audio-type response made of a header of type 65 plus one flag byte, with value-based
 * equality over both.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Audio type response packet.
 */
public class PacketAudioTypeResponse extends Packet {

	public PacketHeader3 audioType = new PacketHeader3();

	public int flag = 1;


	/** {@inheritDoc}
	 */
	@Override
	public int getSize() {
		// Fixed at 10 bytes whatever the field values; the bytes actually written depend on the
		// header's own write.
		int result = 0;
		result += 0x0A;
		return result;
	}

	public PacketAudioTypeResponse() {
		super();
		// Type 65 is set on the default header; replacing the header through setAudioType drops
		// that type.
		audioType.type = 65;
	}

	/**
	 * @return the header of this packet
	 */
	@Override
	public PacketHeader3 getAudioType() {
		return audioType;
	}

	/** Writes parameter to the OutputStream.
	 * @throws IOException
	 */
	@Override
	public void writeTo(PacketOutput out) throws IOException {
		audioType.write(out);
		// Only the low 8 bits of flag are written.
		out.writeByte((byte)flag);
	}

	@Override
	public void setAudioType(PacketHeader3 value) {
		audioType = value;
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PacketAudioTypeResponse))
			return false;
		PacketAudioTypeResponse other = (PacketAudioTypeResponse) obj;
		return audioType.equals(other.audioType) &&
				(flag == other.flag);
	}

	/** {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// XOR of the two field hashes, consistent with equals comparing the same two fields.
		return audioType.hashCode() ^
				Integer.valueOf(flag).hashCode();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "PacketAudioTypeResponse( " + audioType.toString() + "ENUM[ " + flag + " ] )";
	}
}
