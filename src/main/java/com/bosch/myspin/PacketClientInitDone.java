/*
 * Models a 10-byte packet: a 9-byte header and one status byte, with value equality over both. The
 * class only writes itself, and the constructor fixes the header type to 17.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientInitDone extends BaseAudioPacket
{
    public AudioHeader header;

    public int status;

    public PacketClientInitDone() {
        header = new AudioHeader();
        status = 0x00;

        header.type = 17;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientInitDone))
            return false;
        PacketClientInitDone other = (PacketClientInitDone) o;
        boolean result = true;
        result &= header.equals(other.header);
        result &= (status == other.status);

        return result;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Integer.valueOf(status).hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientInitDone( " + header.toString() + "ENUM[ " + status + " ] )";
    }

    @Override
    public AudioHeader getHeader() {
        return header;
    }

    @Override
    public int getSize() {
        // 9 bytes header, 1 status
        Objects.requireNonNull(header);
        // The size is 9 header bytes plus 1 status byte and does not depend on any field value.
        return 10;
    }

    @Override
    public void write(LittleEndianOutputStream output) throws IOException {
        header.write(output);
        // Sends only the low byte of status, so values above 255 lose their upper bits.
        output.writeByte((byte) status);
    }

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }
}
