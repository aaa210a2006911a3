/*
 * Packet of header type 21 with two unsigned byte fields, bitsPerPixel and depth, plus one raw
 * byte in extraInfo. readFrom and writeTo follow the same order after the header, so writing then
 * reading yields an equal packet. getLength returns a fixed 12. Both byte fields start at 1 until
 * they are set.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketSetPixelFormat2 extends Packet {
    public PacketHeader3 header = new PacketHeader3();
    public int bitsPerPixel = 1;
    public int depth = 1;
    public ExtraInfo extraInfo = new ExtraInfo();

    public void readFrom(PacketInput packetInput) throws IOException {
        this.header.read(packetInput);
        // Each read is masked to 0 to 255 and writeTo casts it back to a byte, so for example 32
        // is stored as 32 and written as the same byte.
        this.bitsPerPixel = packetInput.readByte() & 255;
        this.depth = packetInput.readByte() & 255;
        ExtraInfo extra = this.extraInfo;
        Objects.requireNonNull(extra);
        // Takes the raw signed byte with no mask, unlike the two fields above; equals compares it
        // through ExtraInfo.equals.
        extra.value = packetInput.readByte();
    }

    @Override // com.bosch.myspin.Packet
    public int getLength() {
        PacketHeader3 packetHeader3 = this.header;
        Objects.requireNonNull(packetHeader3);
        // Constant whatever the fields hold; after the header, writeTo emits three single bytes.
        return 12;
    }

    @Override // com.bosch.myspin.Packet
    public void writeTo(PacketOutput packetOutput) throws IOException {
        this.header.write(packetOutput);
        packetOutput.writeByte((byte) this.bitsPerPixel);
        packetOutput.writeByte((byte) this.depth);
        packetOutput.writeByte(this.extraInfo.value);
    }

    public PacketSetPixelFormat2() {
        this.header.type = 21;
    }

    @Override // com.bosch.myspin.Packet
    public PacketHeader3 getHeader() {
        return this.header;
    }

    @Override // com.bosch.myspin.Packet
    public void setHeader(PacketHeader3 packetHeader3) {
        this.header = packetHeader3;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketSetPixelFormat2)) {
            return false;
        }
        PacketSetPixelFormat2 packetSetPixelFormat2 = (PacketSetPixelFormat2) obj;
        if (!this.header.equals(packetSetPixelFormat2.header) || this.bitsPerPixel != packetSetPixelFormat2.bitsPerPixel || this.depth != packetSetPixelFormat2.depth || !this.extraInfo.equals(packetSetPixelFormat2.extraInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ Integer.valueOf(this.bitsPerPixel).hashCode() ^ Integer.valueOf(this.depth).hashCode() ^ this.extraInfo.hashCode();
    }

    @Override
    public String toString() {
        return "PacketSetPixelFormat( " + this.header.toString() + "ENUM[ " + this.bitsPerPixel + " ]ENUM[ " + this.depth + " ]" + this.extraInfo.toString() + " )";
    }
}
