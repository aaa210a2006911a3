/*
 * Packet of type 0x1B (27) that carries a frame's width, height, x and y as 16-bit values after a
 * PacketHeader2. write sends them through AudioOutput and read takes them from a
 * LittleEndianReader, in the same field order both ways. Equality and hash cover the header and
 * all four values.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketSetFrameSize
    extends AudioPacketBase
{
    public PacketHeader2 header = new PacketHeader2();
    public UInt163 frameWidth = new UInt163();
    public UInt163 frameHeight = new UInt163();
    public UInt163 frameX = new UInt163();
    public UInt163 frameY = new UInt163();

    public PacketSetFrameSize()
    {
        // Only the constructor sets the type, so a header given to setHeader keeps whatever type
        // it already has.
        header.type = 0x1B;
    }

    @Override
    public PacketHeader2 getHeader()
    {
        return header;
    }

    @Override
    public void setHeader(final PacketHeader2 header)
    {
        this.header = header;
    }

    @Override
    public void write(AudioOutput out) throws IOException
    {
        header.writeTo(out);
        // This field order (width, height, x, y) must match the order in read, or a round trip
        // swaps values.
        out.writeShort(frameWidth.value);
        out.writeShort(frameHeight.value);
        out.writeShort(frameX.value);
        out.writeShort(frameY.value);
    }

    public void read(LittleEndianReader in)
        throws IOException
    {
        // read fills the existing header and value objects in place rather than creating new ones.
        header.readFrom(in);
        frameWidth.value = in.readLittleEndianShort();
        frameHeight.value = in.readLittleEndianShort();
        frameX.value = in.readLittleEndianShort();
        frameY.value = in.readLittleEndianShort();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PacketSetFrameSize))
        {
            return false;
        }
        final PacketSetFrameSize other = (PacketSetFrameSize) obj;
        return header.equals(other.header) && this.frameWidth.equals(other.frameWidth) && this.frameHeight.equals(other.frameHeight) &&
            this.frameX.equals(other.frameX) && this.frameY.equals(other.frameY);
    }

    @Override
    public int hashCode()
    {
        return header.hashCode() ^ frameWidth.hashCode() ^ frameHeight.hashCode() ^ frameX.hashCode() ^ frameY.hashCode();
    }

    @Override
    public String toString()
    {
        return "PacketSetFrameSize( " + header.toString() + frameWidth.toString() + frameHeight.toString() + frameX.toString() + frameY.toString() + " )";
    }

    @Override
    public int getLength()
    {
        // The payload is four 16-bit values, which is 8 bytes. For example, a header length of 5
        // gives a total of 13.
        return header.getLength() + 8; // four 16 bit values
    }
}
