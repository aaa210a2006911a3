/*
 * Packet of header type 131 that carries a 16-bit client id and a raw data block. readFrom reads
 * the header and the id, then hands the block to RawDataContainer.read. writeTo writes the header,
 * the id, the block's type as a short, and then as many data bytes as the block header's length
 * gives. getLength derives its size from that same block length.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientRawData extends BaseVoicePacket {
    public PacketHeader header = new PacketHeader();
    public UInt162 clientId = new UInt162();
    public RawDataContainer rawData = new RawDataContainer();

    public void readFrom(LittleEndianInputStream dataIs) throws IOException {
        this.header.readFrom(dataIs);
        UInt162 uInt162 = this.clientId;
        Objects.requireNonNull(uInt162);
        uInt162.value = dataIs.readLittleEndianShort();
        this.rawData.read(dataIs);
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public int getLength() {
        PacketHeader packetHeader = this.header;
        Objects.requireNonNull(packetHeader);
        // Grows with the data: a block length of 10 gives 10 * 1 + 2 + 11 = 23. The null check on
        // the header throws before any of this arithmetic runs.
        return this.rawData.header.getLength() * 1 + 2 + 11;
    }

    @Override // com.bosch.myspin.BaseVoicePacket
    public void writeTo(LittleEndianWriter littleEndianWriter) throws IOException {
        this.header.writeTo(littleEndianWriter);
        littleEndianWriter.writeLittleEndianShort(this.clientId.value);
        RawDataContainer rawDataContainer = this.rawData;
        littleEndianWriter.writeLittleEndianShort(rawDataContainer.header.type);
        byte[] data = rawDataContainer.data;
        // With null data, nothing follows the type short; otherwise exactly header.getLength()
        // bytes are taken from the start of the array.
        if (data != null) {
            littleEndianWriter.write(data, 0, rawDataContainer.header.getLength());
        }
    }

    public PacketClientRawData() {
        this.header.type = 131;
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
        if (!(obj instanceof PacketClientRawData)) {
            return false;
        }
        PacketClientRawData packetClientRawData = (PacketClientRawData) obj;
        if (!this.header.equals(packetClientRawData.header) || !this.clientId.equals(packetClientRawData.clientId) || !this.rawData.equals(packetClientRawData.rawData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ this.clientId.hashCode() ^ this.rawData.hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientRawData( " + this.header.toString() + this.clientId.toString() + this.rawData.toString() + " )";
    }
}
