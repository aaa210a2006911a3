/*
 * Acknowledgement packet of type 129 with the same layout as the ping packet: a PacketHeader
 * followed by a 32-bit body value, read and written in that order.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPingAcknowledge extends BaseVoicePacket {

    public PacketHeader header = new PacketHeader();

    public UInt32Value body = new UInt32Value();

    public PacketPingAcknowledge() {
        // Type 129 tells this packet apart from a ping, which uses 128 with an otherwise identical
        // layout.
        header.type = 129;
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
     * 13 bytes: the four-byte body leaves nine bytes for the header, so this constant must follow
     * any header change.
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
        // instanceof rejects null and other classes, so a ping with identical fields is never
        // equal to an acknowledgement.
        if (!(_that instanceof PacketPingAcknowledge)) return false;
        PacketPingAcknowledge that = (PacketPingAcknowledge) _that;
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
        return "PacketPingAcknowledge( " +
                this.header.toString() +
                this.body.toString() +
                " )";
    }
}
