/*
 * Models an outgoing packet with header type 18 and a one-byte result. write emits the header
 * followed by the result byte, and getSize returns a constant 10.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketServerInitDone2 extends Packet {

	
	public PacketHeader3 header;
	public int result;
	
	@Override
	public int getSize() {
		return 10;
	}
	
	public PacketServerInitDone2() {
		this.header = new PacketHeader3();
        this.result = 0;

        // Initialize header type with default value
        this.header.type = 18;
	}
	
	@Override
	public PacketHeader3 getHeader() {
		return this.header;
	}
	
	@Override
	public void write(PacketOutput out) throws IOException {
		this.header.write(out);
		// The cast keeps only the low eight bits of result; for example, 256 is written as 0.
		out.writeByte((byte) this.result);
	}
	
	@Override
	public void setHeader(PacketHeader3 header) {
		this.header = header;		
	}

    @Override
	public boolean equals(Object obj) {

		if (!(obj instanceof PacketServerInitDone2)) 
	    	return false;
	    
		PacketServerInitDone2 other = (PacketServerInitDone2) obj;
		
		return this.header.equals(other.header)
				&& this.result == other.result;
	}
	
	@Override
	public int hashCode() {
		return this.header.hashCode()
				^ Integer.valueOf(this.result).hashCode();
	}
	
	@Override
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "PacketServerInitDone( ";

		resultStr = resultStr + this.header.toString();
		// result is printed as the full int, not as the byte that write emits.
		resultStr = resultStr + "ENUM[ " + this.result + " ]";
		resultStr = resultStr + " )";
		return resultStr;
	}
}
