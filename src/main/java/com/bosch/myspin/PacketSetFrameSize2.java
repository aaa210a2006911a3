/*
 * Serializes and parses a frame-size packet: a header, four 16-bit edges in left, top, right,
 * bottom order, then a 32-bit frame size mode. read and write handle the fields in the same order,
 * getSize returns a fixed length, and the constructor presets the header type to 27, which a
 * header given to setHeader replaces.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Packet to set the frame size, given by the four edges of the frame and a frame size mode.
 */
public class PacketSetFrameSize2 extends BaseAudioPacket {
    /**
     * Packet header.
     */
    public AudioHeader header = new AudioHeader();

    /**
     * Packet information.
     */
    public AudioData leftEdge = new AudioData();
    /**
     * Packet information.
     */
    public AudioData topEdge = new AudioData();
    /**
     * Packet information.
     */
    public AudioData rightEdge = new AudioData();
    /**
     * Packet information.
     */
    public AudioData bottomEdge = new AudioData();

    /**
     * Packet information.
     */
    public UInt323 frameSizeMode = new UInt323();

    /**
     * Must read the edges in the order write emits them; swapping two lines would silently
     * exchange those edge values.
     */
    public void read(PacketReader reader) throws IOException {
        this.header.read(reader);
        
        this.leftEdge.value = reader.read16Bit();
        this.topEdge.value = reader.read16Bit(); 
        this.rightEdge.value = reader.read16Bit(); 
        this.bottomEdge.value = reader.read16Bit(); 

        this.frameSizeMode.value = reader.read32Bit(); 
    }

    /**
     * Constant because every field has a fixed width; the four edges and the mode account for 12
     * of the 21 bytes, so adding a field means changing this number.
     */
    @Override
    public int getSize() {
        // serialized length of the packet in bytes
        return 21;
    }
    
    @Override
    public void write(PacketWriter outputStream) throws IOException {
        header.write(outputStream);
        
        outputStream.write16Bit(leftEdge.value);
        outputStream.write16Bit(topEdge.value);
        outputStream.write16Bit(rightEdge.value);
        outputStream.write16Bit(bottomEdge.value);

        // The mode is written last, after the four 16-bit edges, matching the order in read.
        outputStream.write32Bit(frameSizeMode.value);
    }
    
    /**
     * Build packet with packet id already correctly set.
     */
    public PacketSetFrameSize2() {
        this.header.type = 27;
    }
    
    /**
     * Returns the packet header.
     * @return Header
     */
    @Override
    public AudioHeader getHeader() {
        return header;
    }

    /**
     * Sets a new packet header.
     */
    @Override
    public void setHeader(AudioHeader newHeader) {
        this.header = newHeader;
    }

    @Override
    public boolean equals(Object object) {
        if (! (object instanceof PacketSetFrameSize2)) { return false; }
        
        PacketSetFrameSize2 aux = ((PacketSetFrameSize2) object);
        
        return    this.header.equals(aux.header)
               && this.leftEdge.equals(aux.leftEdge)
               && this.topEdge.equals(aux.topEdge)
               && this.rightEdge.equals(aux.rightEdge)
               && this.bottomEdge.equals(aux.bottomEdge)
               
               && this.frameSizeMode.equals(aux.frameSizeMode);
    }
    
    @Override
    public int hashCode() {
        // XOR of the field hashes keeps objects that are equal under equals at equal hashes.
        return this.header.hashCode() ^
            this.leftEdge.hashCode() ^
            this.topEdge.hashCode() ^
            this.rightEdge.hashCode() ^
            this.bottomEdge.hashCode() ^
            
            this.frameSizeMode.hashCode();
    }

    @Override
    public String toString() {
        return "PacketSetFrameSize( " +
                this.header.toString() +
                this.leftEdge.toString() +
                this.topEdge.toString() +
                this.rightEdge.toString() +
                this.bottomEdge.toString() +
                this.frameSizeMode.toString() +
                " )";
    }
}
