/*
 * Models a packet with header type 69 followed by a fixed three-byte payload, read and written in
 * that order. readFrom reuses the payload array when it already holds at least three bytes and
 * allocates a new one otherwise. write emits the payload only when it is non-null. getSize reports
 * a constant 12.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketClientSettings extends BaseAudioPacket {

	
	public AudioHeader header;
	public byte[] payload;
	
	@Override
	public int getSize() {
		return 12;
	}
	
	public PacketClientSettings() {
		this.header = new AudioHeader();
		this.payload = null;
		
		// Initialize header type with default value
		this.header.type = 69;
	}
	
	@Override
	public AudioHeader getHeader() {
        return this.header;
	}
	
	public void readFrom(PacketReader in) throws IOException {
		this.header.read(in);
        // A null or too-short payload is replaced with a three-byte array so the read below has
        // room for three bytes.
        if (this.payload == null || this.payload.length < 3)
        {
            this.payload = new byte[3];
        }
        in.read(this.payload, 0, 3);
	}
	
	@Override
	public void write(LittleEndianOutputStream out) throws IOException {
		this.header.write(out);
        if (this.payload != null)
        {
            out.write(this.payload, 0, 3);
        }
	}

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }

    @Override
	public boolean equals(Object obj) {

		if (!(obj instanceof PacketClientSettings)) 
	    	return false;
	    
		PacketClientSettings other = (PacketClientSettings) obj;
		boolean isEqual = this.header.equals(other.header);
        // When either payload is null, the packets are equal only if both payloads are null and
        // the headers match.
        if (isEqual && (this.payload == null || other.payload == null))
        {
            return this.payload == other.payload;
        }
        for (int i = 0; i < 3 && isEqual; i++)
        {
            isEqual = isEqual && this.payload[i] == other.payload[i];
        }
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		int result = this.header.hashCode();
        if (this.payload != null)
        {
            // Mixes exactly the first three payload bytes into the header hash, matching the three
            // bytes that equals compares.
            for (int i = 0; i < 3; i++)
            {
                result = 31 * result + this.payload[i];
            }
        }
		return result;
	}
	
	@Override
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "PacketClientSettings( ";

		// Only the header is printed; payload bytes are not shown.
		resultStr = resultStr + this.header.toString();
		resultStr = resultStr + " )";
		return resultStr;
	}
}
