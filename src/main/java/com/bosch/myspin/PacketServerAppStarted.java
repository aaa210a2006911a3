/*
 * Models a packet that carries an app identifier and a flags byte after a 9-byte header, reading
 * and writing them in that order. The constructor fixes the header type to 0x4a. getSize depends
 * on the identifier's own size.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketServerAppStarted extends Packet
{
    public PacketHeader3 header;

    public AppIdentifier appId;

    public int flags;

    public PacketServerAppStarted() {
        header = new PacketHeader3();
        appId = new AppIdentifier();
        flags = 0x00;

        header.type = 0x4a;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketServerAppStarted))
            return false;
        PacketServerAppStarted other = (PacketServerAppStarted) o;
        boolean result = true;
        result &= header.equals(other.header);
        result = result && appId.equals(other.appId);
        result &= (flags == other.flags);

        return result;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ appId.hashCode() ^ Integer.valueOf(flags).hashCode();
    }

    @Override
    public String toString() {
        return "PacketServerAppStarted( " + header.toString() + appId.toString()
                + "ENUM[ " + flags + " ] )";
    }

    @Override
    public int getSize() {
        // header is 9 bytes, flags 1 byte
        Objects.requireNonNull(header);
        // The identifier's size varies, so the total is its getSize plus 9 header bytes and 1
        // flags byte; for example, a 12-byte identifier gives 22.
        return appId.getSize() + 9 + 1;
    }

    public void read(PacketInput input) throws IOException {
        header.read(input);
        appId.read(input);
        // Masks with 0xff so that the flags read back as 0 to 255 rather than as a negative byte.
        flags = (int) (input.readByte()) & 0xff;
    }

    @Override
    public void write(PacketOutput output) throws IOException {
        header.write(output);
        appId.write(output);
        output.writeByte((byte) flags);
    }

    @Override
    public PacketHeader3 getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader3 header) {
        this.header = header;
    }
}
