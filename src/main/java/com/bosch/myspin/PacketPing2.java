/*
 * Ping packet made of a PacketHeader3, whose type the constructor sets to 0x80, followed by a
 * 32-bit value in a PingUInt32. readFrom and writeTo handle the header first and then the value,
 * in the same order. equals and hashCode combine both parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPing2 extends Packet {
    
    public PacketHeader3 header;
    public PingUInt32 payload;
    
    public void readFrom( PacketInput in ) throws IOException {
        header.read( in );
        payload.value = in.readUInt32();
    }
    
    @Override
    public int getLength() {
        // Fixed length, the same whatever the field values are.
        return 13;
    }
    
    @Override
    public void writeTo( PacketOutput out ) throws IOException {
        header.write( out );
        out.writeUInt32(payload.value);
    }
    
    /**
     * readFrom fills the existing header and payload in place, so both must be created here before
     * any read.
     */
    public PacketPing2() {
        header = new PacketHeader3();
        header.type = 0x80;
        payload = new PingUInt32();
    }
    
    @Override
    public PacketHeader3 getHeader() {
        return header;
    }
    
    @Override
    public void setHeader( PacketHeader3 v ) {
        // The new header replaces the old one wholesale; the 0x80 type set in the constructor is
        // not applied again.
        header = v;
    }
    
    @Override
    public boolean equals( Object obj ) {
        if( !(obj instanceof PacketPing2) ) {
            return false;
        }
        
        PacketPing2 other = (PacketPing2) obj;
        return this.header.equals( other.header ) && this.payload.equals( other.payload );
    }
    
    @Override
    public int hashCode() {
        return this.header.hashCode() ^ this.payload.hashCode();
    }
    
    @Override
    public String toString() {
        return "PacketPing( " + header.toString() + payload.toString() + " )";
    }

}
