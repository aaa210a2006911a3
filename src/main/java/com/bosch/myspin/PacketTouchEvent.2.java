/*
 * Touch event packet made up of a header, an unsigned touch count, a fixed 9-byte record for each
 * touch, and then a packet timestamp and flags. readFrom, size and writeTo all walk the same field
 * order and the same touch count. A record holds a type byte, two 2-byte coordinates and a 4-byte
 * timestamp.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Packet carrying a list of touch events.
 */
public class PacketTouchEvent extends  BaseAudioPacket {

    /**
     * Header whose type is set to 0x21 by the constructor.
     */
    public AudioHeader header = new AudioHeader();

    public TouchPointsData touchData = new TouchPointsData();

    public UInt32 touchTimestamp = new UInt32();

    public UInt32 touchFlags = new UInt32();

    /**
     * Reads fields in the order writeTo writes them, reusing the touch array and Touch objects
     * where possible.
     */
    public void readFrom( PacketReader reader )
            throws IOException
    {
        header.readFrom( reader );
        touchData.touchCount.value = reader.readByte();
        // The count is read as unsigned, from 0 to 255; the array grows only when it is too small.
        if (touchData.touches == null || touchData.touches.length < touchData.touchCount.getUnsignedValue()) {
            touchData.touches = new Touch[touchData.touchCount.getUnsignedValue()];
        }
        for (int i = 0; i < touchData.touchCount.getUnsignedValue(); i++) {
            if (touchData.touches[i] == null) {
                touchData.touches[i] = new Touch();
            }
            // Masking gives a touch type in 0..255 instead of a negative byte.
            touchData.touches[i].touchType = reader.readByte() & (0xff);
            touchData.touches[i].xPosition.value = reader.readShort();
            touchData.touches[i].yPosition.value = reader.readShort();
            touchData.touches[i].timestamp.value = reader.readInt();
        }
        touchTimestamp.value = reader.readInt();
        touchFlags.value = reader.readInt();
    }

    @Override
    public int size()
    {
        // header (9) + touch count (1) + 9 bytes per touch + timestamp (4) + flags (4)
        int touchDataSize = 0;
        // For example, 2 touches give 9 + (18 + 1) + 4 + 4 = 36 bytes.
        for (int i = 0; i < touchData.touchCount.getUnsignedValue(); i++) {
            touchDataSize += 9;
        }
        touchDataSize++;
        return 9 + touchDataSize + 4 + 4;
    }

    @Override
    public void writeTo( LittleEndianOutputStream out )
            throws IOException
    {
        header.writeTo( out );
        out.writeByte( touchData.touchCount.value );
        // The touches array must hold at least touchCount non-null entries, or writing fails.
        for (int i = 0; i < touchData.touchCount.getUnsignedValue(); i++) {
            out.writeByte( (byte) touchData.touches[i].touchType );
            out.writeShort( touchData.touches[i].xPosition.value  );
            out.writeShort( touchData.touches[i].yPosition.value );
            out.writeInt( touchData.touches[i].timestamp.value );
        }
        out.writeInt( touchTimestamp.value );
        out.writeInt( touchFlags.value );
    }

    /**
     * Sets the packet type to 0x21.
     */
    public PacketTouchEvent() {
        super();
        header.type = 0x21;
    }

    @Override
    public AudioHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PacketTouchEvent)) {
            return false;
        }

        PacketTouchEvent broadcastMessage = (PacketTouchEvent)object;

        // Touch contents are compared through TouchPointsData.equals.
        return header.equals(broadcastMessage.header)
                && touchData.equals(broadcastMessage.touchData)
                && touchTimestamp.equals(broadcastMessage.touchTimestamp)
                && touchFlags.equals(broadcastMessage.touchFlags);
    }


    @Override
    public int hashCode() {
        // Uses the same four fields as equals.
        return header.hashCode() ^ touchData.hashCode() ^ touchTimestamp.hashCode() ^ touchFlags.hashCode();
    }

    @Override
    public String toString() {
        String typeString = "PacketTouchEvent( ";
        typeString += header.toString() + touchData.toString() + touchTimestamp.toString() + touchFlags.toString();
        typeString += " )";
        return  typeString;
    }
}
