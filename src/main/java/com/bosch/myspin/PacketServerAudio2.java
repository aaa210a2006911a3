/*
 * Models a fixed-size packet: a 9-byte header followed by a 4-byte timestamp, one channel byte,
 * one track byte and a 2-byte volume. read and write use this order, and equals and hashCode cover
 * every field. The constructor sets channel and track to 1 and the header type to 0x3a.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketServerAudio2 extends Packet
{
    public PacketHeader3 header;

    public UInt32 timestamp;

    public int channel;

    public int track;

    public UInt16 volume;

    public PacketServerAudio2() {
        header = new PacketHeader3();
        timestamp = new UInt32();
        channel = 0x01;
        track = 0x01;
        volume = new UInt16();

        header.type = 0x3a;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketServerAudio2))
            return false;
        PacketServerAudio2 other = (PacketServerAudio2) o;
        boolean result = true;
        result &= header.equals(other.header);
        result = result && timestamp.equals(other.timestamp);
        result &= (channel == other.channel);
        result &= (track == other.track);
        result = result && volume.equals(other.volume);

        return result;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ timestamp.hashCode() ^ Integer.valueOf(channel).hashCode()
                ^ Integer.valueOf(track).hashCode() ^ volume.hashCode();
    }

    @Override
    public String toString() {
        return "PacketServerAudio( " + header.toString() + timestamp.toString() + "ENUM[ "
                + channel + " ]" + "ENUM[ " + track + " ]" + volume.toString() + " )";
    }

    @Override
    public int getSize() {
        // 9 bytes header, 4 timestamp, 1 channel, 1 track, 2 volume
        Objects.requireNonNull(header);
        // Fixed at 9+4+1+1+2 = 17 bytes, because no field has a variable length.
        return 17;
    }

    public void read(PacketInput input) throws IOException {
        header.read(input);
        timestamp.value = input.readInt32();
        // read masks channel and track to 0 through 255, and write sends only their low byte, so
        // values above 255 do not survive a round trip.
        channel = (int) (input.readByte()) & 0xff;
        track = (int) (input.readByte()) & 0xff;
        volume.value = input.readInt16();
    }

    @Override
    public void write(PacketOutput output) throws IOException {
        header.write(output);
        output.writeInt32(timestamp.value);
        output.writeByte((byte) channel);
        output.writeByte((byte) track);
        output.writeInt16(volume.value);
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
