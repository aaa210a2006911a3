/*
 * Models a client initialization packet: a header, a client name, display and screen sizes,
 * version data, session flags, two length-prefixed lists and two trailing limits. read and write
 * walk the fields in the same fixed order. getSize adds up the byte count of that layout from the
 * current name length and list lengths. The constructor sets the header type to 11, and equals and
 * hashCode cover every field.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.util.Objects;

public class PacketClientInit extends BaseAudioPacket {

    public AudioHeader header;

    public PacketString clientName;

    public AudioData displayWidth;

    public AudioData displayHeight;

    public AudioData screenWidth;

    public AudioData screenHeight;

    public int versionMajor;

    public FrameProperties clientVersion;

    public int sessionFlags;

    /**
     * On the wire this list is a one-byte count followed by two bytes per entry.
     */
    public UInt16Array supportedFormats;

    /**
     * On the wire this list is a one-byte count followed by one byte per entry.
     */
    public NonTouchConfiguration supportedCodes;

    public AudioData timeout;

    public UInt323 maxBytes;

    public PacketClientInit() {
        super();
        header = new AudioHeader();
        clientName = new PacketString();
        displayWidth = new AudioData();
        displayHeight = new AudioData();
        screenWidth = new AudioData();
        screenHeight = new AudioData();
        versionMajor = 0x00;
        clientVersion = new FrameProperties();
        sessionFlags = 0x00;
        
        supportedFormats = new UInt16Array();
        supportedCodes = new NonTouchConfiguration();
        timeout = new AudioData();
        maxBytes = new UInt323();

        // Fixes the header type for this packet kind; setHeader can still replace the whole header
        // later.
        header.type = 11;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientInit))
            return false;
        PacketClientInit other = (PacketClientInit) o;
        boolean result = true;
        result &= header.equals(other.header);
        result = result && clientName.equals(other.clientName);
        result = result && displayWidth.equals(other.displayWidth);
        result = result && displayHeight.equals(other.displayHeight);
        result = result && screenWidth.equals(other.screenWidth);
        result = result && screenHeight.equals(other.screenHeight);
        result &= (versionMajor == other.versionMajor);
        result = result && clientVersion.equals(other.clientVersion);
        result &= (sessionFlags == other.sessionFlags);
        result = result && supportedFormats.equals(other.supportedFormats);
        result = result && supportedCodes.equals(other.supportedCodes);
        result = result && timeout.equals(other.timeout);
        result = result && maxBytes.equals(other.maxBytes);

        return result;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ clientName.hashCode() ^ displayWidth.hashCode()
                ^ displayHeight.hashCode() ^ screenWidth.hashCode() ^ screenHeight.hashCode()
                ^ Integer.valueOf(versionMajor).hashCode()
                ^ clientVersion.hashCode() ^ Integer.valueOf(sessionFlags).hashCode()
                ^ supportedFormats.hashCode() ^ supportedCodes.hashCode()
                ^ timeout.hashCode() ^ maxBytes.hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientInit( " + header.toString() + clientName.toString()
                + displayWidth.toString() + displayHeight.toString() + screenWidth.toString()
                + screenHeight.toString() + "ENUM[ " + versionMajor + " ]"
                + clientVersion.toString() + "ENUM[ " + sessionFlags + " ]"
                + supportedFormats.toString() + supportedCodes.toString()
                + timeout.toString() + maxBytes.toString() + " )";
    }

    @Override
    public AudioHeader getHeader() {
        return header;
    }

    @Override
    public int getSize() {
        // header is 9 bytes, client version 7 bytes
        Objects.requireNonNull(header);
        Objects.requireNonNull(clientVersion);
        // Adds the name's own size, 9 header bytes, four 2-byte sizes, 4 for versionMajor, 7 for
        // clientVersion and 4 for sessionFlags. It then adds each list with its one-byte count,
        // and finally 2 for timeout and 4 for maxBytes. For example, a 3-byte name (size 6) with 2
        // formats and 3 codes gives 6+9+8+4+7+4+5+4+2+4 = 53.
        return clientName.getSize() + 9 + 2
                + 2 + 2 + 2
                + 4 + 7 + 4 + (supportedFormats.length.getValue() * 2 + 1)
                + (supportedCodes.length.getValue() * 1 + 1) + 2 + 4;
    }

    public void read(PacketReader input) throws IOException {
        header.read(input);
        clientName.read(input);
        displayWidth.value = input.readInt16();
        displayHeight.value = input.readInt16();
        screenWidth.value = input.readInt16();
        screenHeight.value = input.readInt16();
        versionMajor = input.readInt32();
        clientVersion.read(input);
        sessionFlags = input.readInt32();

        supportedFormats.length.value = input.readByte();
        // Reuses the existing array when it is large enough. The array may then be longer than the
        // count, so only the first length entries are meaningful.
        if (supportedFormats.values == null
                || supportedFormats.values.length < supportedFormats.length.getValue()) {
            supportedFormats.values = new int[supportedFormats.length.getValue()];
        }
        for (int i = 0; i < supportedFormats.length.getValue(); i++) {
            // Masks each entry to 0 through 65535 so that it reads back unsigned; for example,
            // 0xFFFF gives 65535, not -1.
            supportedFormats.values[i] = input.readInt16() & 0xffff;
        }

        supportedCodes.length.value = input.readByte();
        if (supportedCodes.values == null
                || supportedCodes.values.length < supportedCodes.length.getValue()) {
            supportedCodes.values = new int[supportedCodes.length.getValue()];
        }
        for (int i = 0; i < supportedCodes.length.getValue(); i++) {
            // Masks each code to the range 0 through 255.
            supportedCodes.values[i] = input.readByte() & 0xff;
        }

        timeout.value = input.readInt16();
        maxBytes.value = input.readInt32();
    }

    @Override
    public void write(LittleEndianOutputStream output) throws IOException {
        header.write(output);
        clientName.write(output);
        output.writeInt16(displayWidth.value);
        output.writeInt16(displayHeight.value);
        output.writeInt16(screenWidth.value);
        output.writeInt16(screenHeight.value);
        output.writeInt32(versionMajor);
        clientVersion.write(output);
        output.writeInt32(sessionFlags);

        // Writes only the first length values, so the array must hold at least that many entries.
        output.writeByte(supportedFormats.length.value);
        for (int i = 0; i < supportedFormats.length.getValue(); i++) {
            output.writeInt16(supportedFormats.values[i]);
        }

        output.writeByte(supportedCodes.length.value);
        for (int i = 0; i < supportedCodes.length.getValue(); i++) {
            output.writeByte(supportedCodes.values[i]);
        }

        output.writeInt16(timeout.value);
        output.writeInt32(maxBytes.value);
    }

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }
}
