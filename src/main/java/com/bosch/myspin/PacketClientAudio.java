/*
 * Packet of header type 59 carrying a 32-bit audio config and two one-byte states after its
 * header. readFrom and writeTo share one field order, header, little-endian int, then two unsigned
 * bytes, so a written packet reads back equal. getLength reports a fixed size no matter what the
 * fields hold.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientAudio extends AudioPacketBase {
    public PacketHeader2 header = new PacketHeader2();
    public UInt322 audioConfig = new UInt322();
    /**
     * Defaults are 2 for micState and 0 for speakerState until readFrom or a caller sets them.
     */
    public int micState = 2;
    public int speakerState = 0;

    public void readFrom(LittleEndianReader littleEndianReader) throws IOException {
        this.header.readFrom(littleEndianReader);
        UInt322 uInt322 = this.audioConfig;
        Objects.requireNonNull(uInt322);
        uInt322.value = littleEndianReader.readLittleEndianInt();
        // Masking with 255 keeps each state in 0 to 255, matching the byte that writeTo writes
        // back.
        this.micState = littleEndianReader.readByte() & 255;
        this.speakerState = littleEndianReader.readByte() & 255;
    }

    @Override // com.bosch.myspin.AudioPacketBase
    public int getLength() {
        PacketHeader2 packetHeader2 = this.header;
        Objects.requireNonNull(packetHeader2);
        // Always 15; the null check makes a missing header throw NullPointerException before the
        // constant is returned. The body written after the header is 4 + 1 + 1 = 6 bytes.
        return 15;
    }

    @Override // com.bosch.myspin.AudioPacketBase
    public void writeTo(AudioOutput audioOutput) throws IOException {
        this.header.writeTo(audioOutput);
        audioOutput.writeLittleEndianInt(this.audioConfig.value);
        audioOutput.writeByte((byte) this.micState);
        audioOutput.writeByte((byte) this.speakerState);
    }

    public PacketClientAudio() {
        // Runs after the field initializer has created the header, so every new packet starts with
        // type 59; setHeader can later replace the header, and its type with it.
        this.header.type = 59;
    }

    @Override // com.bosch.myspin.AudioPacketBase
    public PacketHeader2 getHeader() {
        return this.header;
    }

    @Override // com.bosch.myspin.AudioPacketBase
    public void setHeader(PacketHeader2 packetHeader2) {
        this.header = packetHeader2;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketClientAudio)) {
            return false;
        }
        PacketClientAudio packetClientAudio = (PacketClientAudio) obj;
        if (this.header.equals(packetClientAudio.header) && this.audioConfig.equals(packetClientAudio.audioConfig) && this.micState == packetClientAudio.micState && this.speakerState == packetClientAudio.speakerState) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ this.audioConfig.hashCode() ^ Integer.valueOf(this.micState).hashCode() ^ Integer.valueOf(this.speakerState).hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientAudio( " + this.header.toString() + this.audioConfig.toString() + "ENUM[ " + this.micState + " ]ENUM[ " + this.speakerState + " ] )";
    }
}
