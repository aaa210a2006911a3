/*
 * Holds the mode, layout, flags and status of a frame and serializes them as a 7-byte
 * little-endian record: one byte each for mode and layout, a four-byte int for flags, and one byte
 * for status. read and write use the same field order, so a record that is written reads back into
 * an equal object.
 */
package com.bosch.myspin;

import java.io.IOException;

public class FrameProperties2
{
    public int mode;

    public int layout;

    public int flags;

    public UInt8 status;

    public FrameProperties2() {
        mode = 0x01;
        layout = 0x01;
        flags = 0x00;
        status = new UInt8();
    }

    public void read(LittleEndianReader input) throws IOException {
        // Masks with 0xff so that bytes above 127 read as 128 to 255 instead of negative values;
        // for example, byte 0xF0 becomes 240.
        mode = (int) (input.readByte()) & 0xff;
        layout = (int) (input.readByte()) & 0xff;
        flags = (int) (input.readLittleEndianInt());
        status.value = input.readByte();
    }

    public void write(LittleEndianWriter output) throws IOException {
        // The casts keep only the low byte, so mode or layout values above 255 lose their upper
        // bits on the wire.
        output.writeByte((byte) mode);
        output.writeByte((byte) layout);
        output.writeLittleEndianInt((int) flags);
        output.writeByte((byte) status.value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FrameProperties2))
            return false;
        FrameProperties2 other = (FrameProperties2) o;
        boolean result = true;
        result &= (mode == other.mode);
        result &= (layout == other.layout);
        result &= (flags == other.flags);
        result = result && status.equals(other.status);

        return result;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(mode).hashCode()
                ^ Integer.valueOf(layout).hashCode()
                ^ Integer.valueOf(flags).hashCode()
                ^ status.hashCode();
    }

    @Override
    public String toString() {
        return "FrameProperties ( "
                + "ENUM[ " + mode + " ]" + "ENUM[ " + layout + " ]"
                + "ENUM[ " + flags + " ]" + status.toString() + " )";
    }
}
