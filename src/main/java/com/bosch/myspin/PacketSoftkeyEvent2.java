/*
 * Models the softkey event packet, header type 31: the header followed by one key code byte and
 * one event type byte. read and write use this order, and getPacketType reports the 11-byte total.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketSoftkeyEvent2 extends Packet {
	public PacketHeader3 header = new PacketHeader3(); //! Header of this message
	/**
	 * Both fields default to 1 until set or read.
	 */
	public int keyCode = 1;    //! Key Code
	public int eventType = 1;    //! Key Event Type

	public PacketSoftkeyEvent2() {
		super();
		this.header.type = 31;
	}

	@Override
    public PacketHeader3 getHeader() {
		return this.header;
    }

	@Override
	public int getPacketType() {
		// header (9) + key code + event type
		return 11;
    }

	public void read(PacketInput reader) throws IOException {
        this.header.read(reader);

        // Both values are read unsigned, from 0 to 255.
        this.keyCode = reader.readByte() & 0xff;
        this.eventType = reader.readByte() & 0xff;
	}

	@Override
	public void write(PacketOutput writer) throws IOException {
        this.header.write(writer);

        // The casts keep only the low 8 bits of each value, so values above 255 wrap.
        writer.writeByte((byte) this.keyCode);
        writer.writeByte((byte) this.eventType);
        
	}

    @Override
    public void setHeader(PacketHeader3 header)
    {
        this.header = header;
    }
    
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof PacketSoftkeyEvent2))
		{
			return false;
		}

		PacketSoftkeyEvent2 other = (PacketSoftkeyEvent2)o;
		boolean result = true;

		result = result && this.header.equals(other.header);
		result = result && this.keyCode == other.keyCode;
		result = result && this.eventType == other.eventType;

		return result;
	}

	@Override
	public int hashCode()
	{
		int result = 0;

		result = result ^ this.header.hashCode();
		// XOR of the header, key code and event type hashes, matching equals.
		result = result ^ Integer.valueOf(this.keyCode).hashCode();
		result = result ^ Integer.valueOf(this.eventType).hashCode();

		return result;
	}

	@Override
	public String toString()
	{
		String result = "PacketSoftkeyEvent( ";

		result = result + this.header.toString();
		result = result + "ENUM[ " + this.keyCode + " ]";
		result = result + "ENUM[ " + this.eventType + " ]";

		result = result + " )";

		return result;
	}
}
