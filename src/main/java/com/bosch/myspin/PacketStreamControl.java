/*
 * Stream-control packet made of an AudioHeader, whose type the constructor sets to 0x9F, a 32-bit
 * payload and one mode byte, with mode defaulting to 1. readFrom and writeTo process the fields in
 * the same order. equals and hashCode cover all three fields.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketStreamControl extends BaseAudioPacket {
    
    public AudioHeader header;
    public AudioUInt32 payload;
    public int mode;

    public PacketStreamControl() {
        header = new AudioHeader();
        header.type = 0x9F;
        payload = new AudioUInt32();
        mode = 1;
    }
    
    public void readFrom(PacketReader in) throws IOException {
        header.readFrom( in );
        payload.value = in.readUInt32();
        // Masking turns the signed byte into 0..255; for example, byte -1 becomes mode 255.
        this.mode = in.readByte() & 0xFF;
    }

    @Override
    public int getLength() {
        // Fixed length, the same whatever the field values are.
        return 14;
    }

    @Override
    public void writeTo(LittleEndianOutputStream out) throws IOException {
        header.writeTo( out );
        out.writeLittleEndianInt( payload.value );
        // The cast keeps only the low 8 bits, so mode must lie in 0..255 to read back unchanged;
        // for example, 256 is written as 0.
        out.writeByte( (byte) mode );
    }
    
    @Override
    public AudioHeader getHeader() {
        return header;
    }
    
    @Override
    public void setHeader(AudioHeader v) {
        header = v;
    }
    
    @Override
    public boolean equals( Object obj ) {
        if( !(obj instanceof PacketStreamControl) ) {
            return false;
        }
        
        PacketStreamControl other = (PacketStreamControl) obj;
        return this.header.equals( other.header ) && this.payload.equals( other.payload ) && (this.mode == other.mode);
    }
    
    @Override
    public int hashCode() {
        // Integer.valueOf(mode).hashCode() equals mode itself, so this XORs the raw mode into the
        // hash.
        return this.header.hashCode() ^ this.payload.hashCode() ^ Integer.valueOf( this.mode ).hashCode();
    }
    
    @Override
    public String toString() {
        return "PacketStreamControl( " + header.toString() + payload.toString() + "ENUM[ " + mode + " ] )";
    }

}
