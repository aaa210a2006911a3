/*
 * Packet of type 42 holding a PacketHeader3 and a status value that is written as a single byte.
 * Equality and hashing compare the header and the status.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketBlockHealth extends Packet {

    public PacketHeader3 header;
    public int status;

    public PacketBlockHealth() {
        this.header = new PacketHeader3();
        status = 0;
        header.type = 42;
    }

    @Override
    public PacketHeader3 getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader3 header) {
        this.header = header;
    }

    @Override
    public void writeFields(PacketOutput output) throws IOException {
        header.write(output);
        // The cast keeps only the low eight bits, so a status above 255 or below 0 is written
        // truncated; for example, 300 goes out as 44.
        output.writeByte((byte) status);
    }

    @Override
    public int getSize() {
        // fixed header size plus one status byte
        return 10;
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketBlockHealth)) return false;
        PacketBlockHealth that = (PacketBlockHealth) _that;
        return this.header.equals(that.header) && this.status == that.status;
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ Integer.valueOf(this.status).hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketBlockHealth( " +
                this.header.toString() +
                "ENUM[ " + this.status + " ]" +
                " )";
    }
}
