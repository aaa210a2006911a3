/*
 * Vehicle-data packet made of a PacketHeader2, whose type the constructor sets to 55, a 32-bit
 * timestamp and a VehicleStatus. readFrom and writeTo handle these three parts in the same order.
 * Unlike the fixed-size packets, its length grows with the status it carries.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketVehicleData extends AudioPacketBase {
    
    public PacketHeader2 header;
    public UInt32 timestamp;
    public VehicleStatus status;

    public void readFrom(LittleEndianReader in) throws IOException {
        header.readFrom( in );
        // The timestamp is read with readLittleEndianInt and written with writeLittleEndianInt, so
        // it makes the round trip with the same byte order.
        timestamp.value = in.readLittleEndianInt();
        status.readFrom( in );
    }
    /**
     * Example: a status reporting length 20 gives a packet length of 33.
     */
    @Override
    public int getLength() {
        // fixed part of the packet plus the variable vehicle status
        return status.getLength() + 13;
    }
    @Override
    public void writeTo(AudioOutput buf) throws IOException {
        header.writeTo( buf );
        buf.writeLittleEndianInt(timestamp.value);
        status.writeTo( buf );
    }
    
    /**
     * readFrom fills header, timestamp and status in place, so all three must exist before
     * reading.
     */
    public PacketVehicleData() {
        header = new PacketHeader2();
        header.type = 55;
        timestamp = new UInt32();
        status = new VehicleStatus();
    }
    
    @Override
    public PacketHeader2 getHeader() {
        return header;
    }
    
    @Override
    public void setHeader(PacketHeader2 v) {
        header = v;
    }
    
    @Override
    public boolean equals( Object obj ) {
        if( !(obj instanceof PacketVehicleData) ) {
            return false;
        }
        
        PacketVehicleData other = (PacketVehicleData) obj;
        return this.header.equals( other.header ) && this.timestamp.equals( other.timestamp ) && this.status.equals( other.status );
    }
    
    @Override
    public int hashCode() {
        // The XOR of the three hashes matches equals, which compares the same three parts.
        return this.header.hashCode() ^ this.timestamp.hashCode() ^ this.status.hashCode();
    }
    
    @Override
    public String toString() {
        return "PacketVehicleData( " + header.toString() + timestamp.toString() + status.toString() + " )";
    }

}
