/*
 * Reads and writes a touch-event packet: a header, a one-byte count, then that many fixed-size
 * touch entries in little-endian order. readFrom fills the existing header and payload objects in
 * place and reuses the entries array and its TouchEntry objects. writeTo emits the same fields in
 * the same order, and size() gives the resulting length. Both rely on the header and payload that
 * the constructor creates.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketTouchEvent extends AudioPacketBase {
    @SuppressWarnings("javadoc")
    public PacketHeader2 header;
    @SuppressWarnings("javadoc")
    public TouchPayload payload;

    public void readFrom(LittleEndianReader reader) throws IOException {
        header.readFrom(reader);
        payload.count.value = reader.readByte();
        // The array is replaced only when it is missing or shorter than the count. A longer array
        // from an earlier read is kept, and entries past count hold stale data.
        if (payload.entries == null || payload.entries.length < payload.count.getValue()) {
            payload.entries = new TouchEntry[payload.count.getValue()];
        }
        for (int i = 0; i < payload.count.getValue(); i++) {
            if (payload.entries[i] == null) {
                payload.entries[i] =  new TouchEntry();
            }
            // The id byte is masked to 0..255, so a byte of -1 is read as 255.
            payload.entries[i].id = reader.readByte() & 0xff;
            payload.entries[i].x.value = reader.readLittleEndianShort();
            payload.entries[i].y.value = reader.readLittleEndianShort();
            payload.entries[i].time.value = reader.readLittleEndianInt();
        }
    }

    @Override
    public int size() {
        // Each entry is a 1-byte id, two 2-byte coordinates and a 4-byte time, which makes 9
        // bytes. Two touches give 9 + 1 + 18 = 28 bytes.
        int payloadSize = 0;
        for (int i = 0; i < payload.count.getValue(); i++) {
            payloadSize += 9; // 9 bytes per touch entry
        }
        payloadSize++; // 1 Byte for the payload.count.
        return 9 + payloadSize; // 9 bytes header
    }

    @Override
    public void writeTo(AudioOutput output) throws IOException {
        header.writeTo(output);
        output.writeByte(payload.count.value);
        // Writes the fields with the same widths and order that readFrom reads them. entries must
        // hold at least count non-null entries.
        for (int i = 0; i < payload.count.getValue(); i++) {
            final TouchEntry entry = payload.entries[i];
            output.writeByte((byte) entry.id);
            output.writeLittleEndianShort(entry.x.value);
            output.writeLittleEndianShort(entry.y.value);
            output.writeLittleEndianInt(entry.time.value);
        }
    }

    public PacketTouchEvent() {
        header = new PacketHeader2();
        payload = new TouchPayload();
        header.type = 0x21;
    }

    @Override
    public PacketHeader2 getHeader() {
        return header;
    }

    @Override
    public void setHeader(final PacketHeader2 pHeader) {
        header = pHeader;
    }

    @Override
    public boolean equals(Object pOther) {
        if (!(pOther instanceof PacketTouchEvent)) {
            return false;
        }
        PacketTouchEvent packet = (PacketTouchEvent) pOther;
        if (!header.equals(packet.header)) {
            return false;
        }
        if (!payload.equals(packet.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ payload.hashCode();
    }

    @Override
    public String toString() {
        return ("PacketTouchEvent( " + header.toString() + payload.toString() + " )");
    }
}
