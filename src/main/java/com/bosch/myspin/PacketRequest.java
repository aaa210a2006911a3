/*
 * Packet of type 162 carrying a request type byte and two 32-bit values, start and end, after an
 * AudioHeader. readFields and writeFields use the same order: header, request type, start, end.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketRequest extends BaseAudioPacket {

    public AudioHeader header = new AudioHeader();
    /**
     * Held as an int but stored as one byte, so values outside 0 to 255 lose their upper bits when
     * written.
     */
    public int requestType = 0;
    public UInt323 start = new UInt323();
    public UInt323 end = new UInt323();

    public PacketRequest() {
        header.type = 162;
    }

    @Override
    public AudioHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }

    public void readFields(PacketReader input) throws IOException {
        header.readFields(input);
        // The mask yields a value from 0 to 255, so a byte 0x80 reads as 128, not -128.
        requestType = input.readByte() & 0xff;
        start.value = input.readInt32();
        end.value = input.readInt32();
    }

    /**
     * 18 is the nine-byte header plus one request type byte and two four-byte values: 9 + 1 + 4 +
     * 4.
     */
    @Override
    public int getSize() {
        // header and all fields have fixed sizes
        return 18;
    }

    @Override
    public void writeFields(LittleEndianOutputStream output) throws IOException {
        header.writeFields(output);
        output.writeByte((byte) this.requestType);
        output.writeInt32(this.start.value);
        output.writeInt32(this.end.value);
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketRequest)) return false;
        PacketRequest that = (PacketRequest) _that;
        // requestType is compared as a plain int, while start and end use their own equals.
        return this.header.equals(that.header) && this.requestType == that.requestType && this.start.equals(that.start) && this.end.equals(that.end);
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ Integer.valueOf(this.requestType).hashCode();
        value = value ^ this.start.hashCode();
        value = value ^ this.end.hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketRequest( " +
                this.header.toString() +
                "ENUM[ " + this.requestType + " ]" +
                this.start.toString() +
                this.end.toString() +
                " )";
    }
}
