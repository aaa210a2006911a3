/*
 * Packet of type 37 that writes an AudioHeader followed by a PacketString body. Its size is the
 * size the body reports plus the nine-byte header, and equality and hashing cover both parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPositionInformation extends BaseAudioPacket {

    public AudioHeader header = new AudioHeader();
    public PacketString body = new PacketString();

    public PacketPositionInformation() {
        header.type = 37;
    }

    @Override
    public AudioHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }

    @Override
    public void writeFields(LittleEndianOutputStream output) throws IOException {
        header.writeFields(output);
        // The body is written after the header, and the size it reports must match the bytes it
        // writes for getSize to stay correct.
        body.write(output);
    }

    /**
     * For a body reporting 12 bytes, getSize returns 21.
     */
    @Override
    public int getSize() {
        // 9: fixed size of the header
        return body.getSize() + 9;
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketPositionInformation)) return false;
        PacketPositionInformation that = (PacketPositionInformation) _that;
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
        return "PacketPositionInformation( " +
                this.header.toString() +
                this.body.toString() +
                " )";
    }
}
