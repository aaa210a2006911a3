/*
 * Packet of header type 1 that carries a three-part protocol version as little-endian shorts.
 * readFrom fills major, minor and patch in that order after the header, and writeTo emits them in
 * the same order, so the two mirror each other. getLength returns a fixed 15 once it has checked
 * that the header and the version object exist. equals and hashCode combine the header with the
 * version object.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientProtocolVersion2 extends BaseVoicePacket {
    public PacketHeader header = new PacketHeader();
    public ProtocolVersionInfo protocolVersion = new ProtocolVersionInfo();

    public void readFrom(LittleEndianInputStream dataIs) throws IOException {
        this.header.readFrom(dataIs);
        ProtocolVersionInfo protocolVersionInfo = this.protocolVersion;
        // Reads into the existing UInt162 objects of protocolVersion rather than replacing them;
        // each one must be non-null, or requireNonNull throws before its short is read.
        UInt162 major = protocolVersionInfo.major;
        Objects.requireNonNull(major);
        major.value = dataIs.readLittleEndianShort();
        UInt162 minor = protocolVersionInfo.minor;
        Objects.requireNonNull(minor);
        minor.value = dataIs.readLittleEndianShort();
        UInt162 patch = protocolVersionInfo.patch;
        Objects.requireNonNull(patch);
        patch.value = dataIs.readLittleEndianShort();
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public int getLength() {
        PacketHeader packetHeader = this.header;
        Objects.requireNonNull(packetHeader);
        ProtocolVersionInfo protocolVersionInfo = this.protocolVersion;
        Objects.requireNonNull(protocolVersionInfo);
        // Fixed at 15 whatever the version values; the body written after the header is three
        // shorts, 3 × 2 = 6 bytes.
        return 15;
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public void writeTo(LittleEndianWriter littleEndianWriter) throws IOException {
        this.header.writeTo(littleEndianWriter);
        ProtocolVersionInfo protocolVersionInfo = this.protocolVersion;
        littleEndianWriter.writeLittleEndianShort(protocolVersionInfo.major.value);
        littleEndianWriter.writeLittleEndianShort(protocolVersionInfo.minor.value);
        littleEndianWriter.writeLittleEndianShort(protocolVersionInfo.patch.value);
    }

    public PacketClientProtocolVersion2() {
        // Marks every new instance with type 1; a header passed to setHeader brings its own type
        // instead.
        this.header.type = 1;
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public PacketHeader getHeader() {
        return this.header;
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public void setHeader(PacketHeader packetHeader) {
        this.header = packetHeader;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketClientProtocolVersion2)) {
            return false;
        }
        PacketClientProtocolVersion2 packetClientProtocolVersion2 = (PacketClientProtocolVersion2) obj;
        if (this.header.equals(packetClientProtocolVersion2.header) && this.protocolVersion.equals(packetClientProtocolVersion2.protocolVersion)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ this.protocolVersion.hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientProtocolVersion( " + this.header.toString() + this.protocolVersion.toString() + " )";
    }
}
