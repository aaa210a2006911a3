/*
 * Packet of header type 25 with a 32-bit area value, a request-options block and an incremental
 * byte. readFrom and writeTo share one field order, header, area as a little-endian int, options,
 * then incremental as an unsigned byte, so a written packet reads back equal. getLength is a
 * constant sum that does not depend on field values, and equals and hashCode combine all four
 * fields.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketFramebufferUpdateRequest extends BaseAudioPacket {
    public AudioHeader header = new AudioHeader();
    public UInt323 area = new UInt323();
    public RequestOptions options = new RequestOptions();
    public int incremental = 0;

    public void readFrom(PacketReader packetReader) throws IOException {
        this.header.read(packetReader);
        UInt323 uInt323 = this.area;
        Objects.requireNonNull(uInt323);
        uInt323.value = packetReader.readLittleEndianInt();
        this.options.read(packetReader);
        // Masking with 255 maps the byte to 0 to 255; writeTo casts it back, so values such as 0
        // and 1 round-trip unchanged.
        this.incremental = packetReader.readByte() & 255;
    }

    @Override // com.bosch.myspin.BaseAudioPacket
    public int getLength() {
        AudioHeader audioHeader = this.header;
        Objects.requireNonNull(audioHeader);
        RequestOptions requestOptions = this.options;
        Objects.requireNonNull(requestOptions);
        // Sums to 22; the trailing 1 matches the incremental byte, and one of the 4s matches the
        // area int.
        return 13 + 4 + 4 + 1;
    }

    @Override // com.bosch.myspin.BaseAudioPacket
    public void writeTo(LittleEndianOutputStream littleEndianOutputStream) throws IOException {
        this.header.write(littleEndianOutputStream);
        littleEndianOutputStream.writeLittleEndianInt(this.area.value);
        this.options.write(littleEndianOutputStream);
        littleEndianOutputStream.writeByte((byte) this.incremental);
    }

    public PacketFramebufferUpdateRequest() {
        // Every new request starts with header type 25 until setHeader swaps the header.
        this.header.type = 25;
    }

    @Override // com.bosch.myspin.BaseAudioPacket
    public AudioHeader getHeader() {
        return this.header;
    }

    @Override // com.bosch.myspin.BaseAudioPacket
    public void setHeader(AudioHeader audioHeader) {
        this.header = audioHeader;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketFramebufferUpdateRequest)) {
            return false;
        }
        PacketFramebufferUpdateRequest packetFramebufferUpdateRequest = (PacketFramebufferUpdateRequest) obj;
        if (this.header.equals(packetFramebufferUpdateRequest.header) && this.area.equals(packetFramebufferUpdateRequest.area) && this.options.equals(packetFramebufferUpdateRequest.options) && this.incremental == packetFramebufferUpdateRequest.incremental) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.header.hashCode() ^ this.area.hashCode() ^ this.options.hashCode() ^ Integer.valueOf(this.incremental).hashCode();
    }

    @Override
    public String toString() {
        return "PacketFramebufferUpdateRequest( " + this.header.toString() + this.area.toString() + this.options.toString() + "ENUM[ " + this.incremental + " ] )";
    }
}
