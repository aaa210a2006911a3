/*
 * Outbound phone-call status response made of a voice header of type 51 followed by one status
 * byte, compared and hashed by both.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Phone call status response packet.
 */
public class PacketPhoneCallStatusResponse extends BaseVoicePacket {

	public VoicePacketHeader payload = new VoicePacketHeader();

	public int status = 1;

	/** {@inheritDoc}
	 */
	@Override
	public int getSize() {
		// Reports a constant 10 bytes, independent of the header or status values.
		int result = 0;
		result += 0x0A;
		return result;
	}

	public PacketPhoneCallStatusResponse() {
		super();
		// The constructor stamps type 51 on the default header; setPayload replaces the whole
		// header, including that type.
		payload.type = 51;
	}

	/**
	 * @return the header of this packet
	 */
	@Override
	public VoicePacketHeader getPayload() {
		return payload;
	}

	@Override
	public void setPayload(VoicePacketHeader value) {
		payload = value;
	}

	/** Writes parameter to the OutputStream.
	 * @throws IOException
	 */
	@Override
	public void writeTo(LittleEndianWriter out) throws IOException {
		payload.writeTo(out);
		// Status is narrowed to a byte, so values above 255 lose their high bits.
		out.writeByte((byte)status);
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PacketPhoneCallStatusResponse))
			return false;
		PacketPhoneCallStatusResponse other = (PacketPhoneCallStatusResponse) obj;
		return (payload.equals(other.payload)) &&
				(status == other.status);
	}

	/** {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return payload.hashCode() ^
				Integer.valueOf(status).hashCode();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "PacketPhoneCallStatusResponse( " + payload.toString() + "ENUM[ " + status + " ] )";
	}
}
