/*
 * Holds four frame fields and moves them to and from a packet stream. readFrom and writeTo use the
 * same order, two unsigned bytes, a little-endian int and one raw byte, so writing and then
 * reading gives back equal values. equals and hashCode compare all four fields.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class FrameProperties3 {
    public int widthCode = 1;
    public int heightCode = 1;
    public int frameFlags = 0;
    public ExtraInfo extra = new ExtraInfo();

    public void readFrom(PacketInput packetInput) throws IOException {
        // The & 255 mask reads the byte as unsigned, so a wire byte 0xFF gives 255 rather than -1.
        this.widthCode = packetInput.readByte() & 255;
        this.heightCode = packetInput.readByte() & 255;
        this.frameFlags = packetInput.readLittleEndianInt();
        ExtraInfo extraInfo = this.extra;
        Objects.requireNonNull(extraInfo);
        extraInfo.value = packetInput.readByte();
    }

    public void writeTo(PacketOutput packetOutput) throws IOException {
        // The cast keeps only the low 8 bits, so a code of 256 would be written as 0.
        packetOutput.writeByte((byte) this.widthCode);
        packetOutput.writeByte((byte) this.heightCode);
        packetOutput.writeLittleEndianInt(this.frameFlags);
        packetOutput.writeByte(this.extra.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FrameProperties3)) {
            return false;
        }
        FrameProperties3 frameProperties3 = (FrameProperties3) obj;
        if (this.widthCode != frameProperties3.widthCode || this.heightCode != frameProperties3.heightCode || this.frameFlags != frameProperties3.frameFlags || !this.extra.equals(frameProperties3.extra)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(this.widthCode).hashCode() ^ Integer.valueOf(this.heightCode).hashCode() ^ Integer.valueOf(this.frameFlags).hashCode() ^ this.extra.hashCode();
    }

    @Override
    public String toString() {
        return "FrameProperties ( ENUM[ " + this.widthCode + " ]ENUM[ " + this.heightCode + " ]ENUM[ " + this.frameFlags + " ]" + this.extra.toString() + " )";
    }
}
