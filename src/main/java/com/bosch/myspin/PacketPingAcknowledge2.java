/*
 * Ping acknowledgement packet: a PacketHeader3 created with type 129, followed by one 32-bit
 * unsigned payload, reported as packet type 13.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPingAcknowledge2 extends Packet {
	
    public PacketPingAcknowledge2() {
        header = new PacketHeader3();
        header.type = 129;
        payload = new UInt32();
	}
    
    /**
     * Reads the fields in the order writeTo writes them, header then payload, so the two mirror
     * each other.
     */
    public void readFrom(PacketInput in) throws IOException {
    	header.read(in);
        payload.value = in.readUInt32();
    }
    
    @Override
    public int getPacketType() {
        return 13;
    }

    @Override
    public void writeTo(PacketOutput o) throws IOException {
    	header.write(o);
    	o.writeUInt32(payload.value);
    }
    
    @Override
    public PacketHeader3 getHeader() {
        return header;
    }
    
    @Override
    public void setHeader(PacketHeader3 header) {
        this.header = header;
    }
    
    @Override
    public boolean equals(Object obj) {
    	if (!(obj instanceof PacketPingAcknowledge2)) {
            return false;
        }
        
        PacketPingAcknowledge2 other = (PacketPingAcknowledge2) obj;
        
        // Both the header and the payload must match; hashCode XORs the same two parts.
        boolean sameHeader = header.equals(other.header);
        
        return sameHeader && payload.equals(other.payload);
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        hash ^= header.hashCode();
        hash ^= payload.hashCode();
        return hash;
    }
    
    @Override
    public String toString() {
    	String result = "PacketPingAcknowledge";
        result += "( ";
        result += header.toString();
        result += payload.toString();
        result += " )";
        return result;
    }
    
    public PacketHeader3 header;
    public UInt32 payload;
}
