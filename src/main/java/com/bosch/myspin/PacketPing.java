/*
 * Ping packet of type 128 made of a PacketHeader and a 32-bit body value. It reads from a
 * LittleEndianInputStream and writes to a LittleEndianWriter, header first and then the body, in
 * the same order both ways.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPing extends BaseVoicePacket {

    public PacketHeader header = new PacketHeader();

    public UInt32Value body = new UInt32Value();

    public PacketPing() {
        header.type = 128;
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    public void readFields(LittleEndianInputStream input) throws IOException {
        header.readFields(input);
        body.value = input.readLittleEndianInt();
    }

    /**
     * 13 is the header plus the four-byte body, which leaves nine bytes for the header; the
     * constant must follow any change to either.
     */
    @Override
    public int getSize() {
        // header and body have fixed sizes
        return 13;
    }

    @Override
    public void writeFields(LittleEndianWriter output) throws IOException {
        header.writeFields(output);
        output.writeLittleEndianInt(body.value);
    }

    @Override
    public boolean equals(Object _that) {
        // Any argument that is not a PacketPing, including null, yields false.
        if (!(_that instanceof PacketPing)) return false;
        PacketPing that = (PacketPing) _that;
        return this.header.equals(that.header) && this.body.equals(that.body);
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ this.body.hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketPing( " +
                this.header.toString() +
                this.body.toString() +
                " )";
    }
}
