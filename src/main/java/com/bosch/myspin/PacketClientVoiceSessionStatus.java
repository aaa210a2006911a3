/*
 * Models a client voice-session status audio packet made of a header followed by two one-byte enum
 * values. readFrom and writeTo mirror each other: each handles the header, then sessionStatus,
 * then voiceStatus. That order must match on both sides for a packet to survive a round trip.
 * equals, hashCode and toString all cover the header and both values.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientVoiceSessionStatus extends BaseAudioPacket {

    public PacketHeader header = new PacketHeader();

    public int sessionStatus = 0;

    public int voiceStatus = 0;

    public PacketClientVoiceSessionStatus() {
        // Header type 63 is preset here, but setHeader swaps in another header object, which then
        // supplies the type.
        this.header.type = 63;
    }

    @Override
    public PacketHeader getHeader() {
        return this.header;
    }

    @Override
    public int getPacketId() {
        Objects.requireNonNull(this.header);
        // The id is the constant 11 whatever the header holds; requireNonNull only makes a null
        // header fail at this point.
        return 11;
    }

    public void readFrom(PacketReader packetReader) throws IOException {
        this.header.readFrom(packetReader);
        // Masking with 255 keeps the low eight bits as 0 to 255, so a byte read as -1 becomes 255;
        // writeTo casts back to a byte.
        this.sessionStatus = packetReader.readByte() & 255;
        this.voiceStatus = packetReader.readByte() & 255;
    }

    @Override
    public void setHeader(PacketHeader packetHeader) {
        this.header = packetHeader;
    }

    @Override
    public void writeTo(LittleEndianOutputStream littleEndianOutputStream) throws IOException {
        this.header.writeTo(littleEndianOutputStream);
        littleEndianOutputStream.writeByte((byte) this.sessionStatus);
        littleEndianOutputStream.writeByte((byte) this.voiceStatus);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketClientVoiceSessionStatus)) {
            return false;
        }
        PacketClientVoiceSessionStatus packetClientVoiceSessionStatus = (PacketClientVoiceSessionStatus) obj;
        return this.header.equals(packetClientVoiceSessionStatus.header) && this.sessionStatus == packetClientVoiceSessionStatus.sessionStatus && this.voiceStatus == packetClientVoiceSessionStatus.voiceStatus;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ Integer.valueOf(this.sessionStatus).hashCode() ^ Integer.valueOf(this.voiceStatus).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PacketClientVoiceSessionStatus( ");
        sb.append(this.header.toString());
        sb.append("ENUM[ ");
        sb.append(this.sessionStatus);
        sb.append(" ]");
        sb.append("ENUM[ ");
        sb.append(this.voiceStatus);
        sb.append(" ] )");
        return sb.toString();
    }
}
