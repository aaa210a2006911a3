package com.bosch.myspin;

import java.io.IOException;

/**
 * Packet to set the video pixel format.
 */
public class PacketSetPixelFormat extends Packet {
    /**
     * Packet header.
     */
    public PacketHeader2 header = new PacketHeader2();
    
    /**
     * Packet information. Color format. Use one of the enum constants.
     */
    public int colorFormat = 1;
    /**
     * Packet information. Depth format. Use one of the enum constants.
     */
    public int depthFormat = 1;
		
    /**
     * Packet information.
     */
    public UInt82 extraInfo = new UInt82();

    /**
     * Field order is header, color, depth, extra, and it must match writeFields().
     */
    public void readFields(LittleEndianReader dataInputStream) throws IOException {
        this.header.readFrom(dataInputStream);
        
        // The mask reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        this.colorFormat = dataInputStream.readByte() & 0x00ff;
        this.depthFormat = dataInputStream.readByte() & 0x00ff;

        // Kept as the raw signed byte, without masking.
        this.extraInfo.value = dataInputStream.readByte();
    }

    
    @Override
    public int getPacketId() {
        // serialized length of the packet in bytes
        return 12;
    }

    
    @Override
    public void writeFields(LittleEndianOutputStream dataOutputStream) throws IOException {
        this.header.writeTo(dataOutputStream);
        
        // The cast writes only the low 8 bits, so values above 255 wrap; 257 is written as 1.
        dataOutputStream.writeByte((byte) this.colorFormat);
        dataOutputStream.writeByte((byte) this.depthFormat);
        
        dataOutputStream.writeByte(this.extraInfo.value);
    }

    /**
     * Build packet with packet id already correctly set.
     */
    public PacketSetPixelFormat() {
        // New packets start with header type 21.
        this.header.type = 21;
    }
    
    /**
     * Returns the packet header.
     * @return Header
     */
    @Override
    public PacketHeader2 getHeader() {
        return header;
    }

    /**
     * Sets a new packet header.
     */
    @Override
    public void setHeader(PacketHeader2 newHeader) {
        this.header = newHeader;
    }

    
    @Override
    public boolean equals(Object object) {
        if (! (object instanceof PacketSetPixelFormat)) { return false; }
        
        PacketSetPixelFormat aux = ((PacketSetPixelFormat) object);
        
        return    this.header.equals(aux.header)
               && this.colorFormat == aux.colorFormat && this.depthFormat == aux.depthFormat
               
               && this.extraInfo.equals(aux.extraInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals() compares, so equal packets hash alike.
        return this.header.hashCode() ^
                Integer.valueOf(this.colorFormat).hashCode() ^
                Integer.valueOf(this.depthFormat).hashCode() ^

                this.extraInfo.hashCode();
    }

    @Override
    public String toString() {
        return "PacketSetPixelFormat( " +
                this.header.toString() +
                "ENUM[ " + this.colorFormat + " ]" +
                "ENUM[ " + this.depthFormat + " ]" +
                
                this.extraInfo.toString() +
                " )";
    }
}
