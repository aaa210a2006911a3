/*
 * Models an outgoing packet with header type 12 and a one-byte result. It can be written,
 * compared, hashed and printed but has no read method, and getSize returns a constant 10.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketServerInitAcknowledge2 extends Packet {

    public PacketHeader3 header;
    public int result;

    @Override
    public int getSize() {
        return 10;
    }

    public PacketServerInitAcknowledge2() {
        this.header = new PacketHeader3();
        this.result = 0;

        // Initialize header type with default value
        this.header.type = 12;
    }

    @Override
    public PacketHeader3 getHeader() {
        return this.header;
    }

    @Override
    public void write(PacketOutput out) throws IOException {
        this.header.write(out);
        // Only the low byte of result goes out, so a result of 300 is written as 44.
        out.writeByte((byte) this.result);
    }

    @Override
    public void setHeader(PacketHeader3 header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof PacketServerInitAcknowledge2))
            return false;

        PacketServerInitAcknowledge2 other = (PacketServerInitAcknowledge2) obj;

        // Equality uses the full int result, not just the byte that write emits.
        return this.header.equals(other.header) && this.result == other.result;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ Integer.valueOf(result).hashCode();
    }

    public String toString() {
        String resultStr = "";
        resultStr = resultStr + "PacketServerInitAcknowledge( ";

        resultStr = resultStr + this.header.toString();
        resultStr = resultStr + "ENUM[ " + this.result + " ]";
        resultStr = resultStr + " )";
        return resultStr;
    }
}
