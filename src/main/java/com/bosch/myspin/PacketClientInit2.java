/*
 * Models the client init packet, header type 11, with window size, physical monitor size, pixel
 * format, capabilities, orientation and a key code list. write and read handle the fields in one
 * fixed little-endian order, and getLength gives the byte size of that layout, so all three must
 * change together. equals, hashCode and toString cover every field.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketClientInit2 extends AudioPacketBase {
    public PacketHeader2 header = new PacketHeader2();    //! Header of this message

	public VehicleStatus sessionInfo = new VehicleStatus();    //! Session information

    // window
	public Short16 width = new Short16();    //! Window width
	public Short16 height = new Short16();    //! Window height

    // physical monitor
	public Short16 physicalWidth = new Short16();    //! Monitor physical width
	public Short16 physicalHeight = new Short16();    //! Monitor physical height

	public int pixelFormat = 0;  //! Pixel format
    public FrameProperties2 capabilities = new FrameProperties2();  //! Client capabilities

	public int orientation = 0;  //! Orientation
	public KeyCodeList keyCodes = new KeyCodeList();    //! Key codes


	public PacketClientInit2() {
		super();

		// New packets carry type 11 without the caller setting it.
		this.header.type = 11;
	}

	@Override
	public int getLength() {
        // Adds up the written sizes: 9 header bytes, the session info, four 2-byte sizes, a 4-byte
        // pixel format, 7 capability bytes, a 4-byte orientation, then one count byte plus two
        // bytes per key code. Example: 3 key codes give 39 bytes plus the session info length.
        int length = 0;

        length = length + 9;    // header
        length = length + this.sessionInfo.getLength();
        length = length + 2;
        length = length + 2;
        length = length + 2;
        length = length + 2;
        length = length + 4;
        length = length + 7;    // capabilities
        length = length + 4;
        // One byte holds the count and each code takes two bytes.
        length = length + (this.keyCodes.count.get() * 2 + 1);

        return length;
	}

	@Override
    public PacketHeader2 getHeader() {
		return this.header;
    }

    @Override
    public void setHeader(PacketHeader2 header) {
        this.header = header;
    }

    @Override
    public void write(BufferWriter writer) throws IOException {
        // Field order here must match read and getLength, or the receiver misreads everything
        // after the first mismatch.
        this.header.writeTo(writer);

        this.sessionInfo.write(writer);

        writer.writeLittleEndianShort(this.width.value);
        writer.writeLittleEndianShort(this.height.value);
        writer.writeLittleEndianShort(this.physicalWidth.value);
        writer.writeLittleEndianShort(this.physicalHeight.value);
        writer.writeLittleEndianInt(this.pixelFormat);

        this.capabilities.write(writer);

        writer.writeLittleEndianInt(this.orientation);

        // The count goes out as a single byte, followed by exactly that many 16-bit codes.
        writer.writeByte(this.keyCodes.count.value);
        for (int i = 0; i < this.keyCodes.count.get(); ++i)
        {
            writer.writeLittleEndianShort(this.keyCodes.codes[i]);
        }
	}

    public void read(LittleEndianReader reader) throws IOException {
        // Reads the fields back in the same order as write.
        this.header.readFrom(reader);

        this.sessionInfo.read(reader);

        this.width.value = reader.readLittleEndianShort();
        this.height.value = reader.readLittleEndianShort();

        this.physicalWidth.value = reader.readLittleEndianShort();
        this.physicalHeight.value = reader.readLittleEndianShort();

        this.pixelFormat = reader.readLittleEndianInt();
        this.capabilities.read(reader);

        this.orientation = reader.readLittleEndianInt();

        this.keyCodes.count.value = reader.readByte();
        // The existing codes array is reused when it is large enough, so it can be longer than
        // count; only the first count entries are filled here.
        if ( (null == this.keyCodes.codes) || (this.keyCodes.codes.length < this.keyCodes.count.get()) )
        {
            this.keyCodes.codes = new int[this.keyCodes.count.get()];
        }

        for (int i = 0; i < this.keyCodes.count.get(); ++i)
        {
            // Masks each code to an unsigned value from 0 to 65535.
            this.keyCodes.codes[i] = reader.readLittleEndianShort() & 0xffff;
        }

	}

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PacketClientInit2))
        {
            return false;
        }

        PacketClientInit2 other = (PacketClientInit2)o;
        boolean result = true;

        result = result && this.header.equals(other.header);
        result = result && this.sessionInfo.equals(other.sessionInfo);
        result = result && this.width.equals(other.width);
        result = result && this.height.equals(other.height);
        result = result && this.physicalWidth.equals(other.physicalWidth);
        result = result && this.physicalHeight.equals(other.physicalHeight);
        result = result && this.pixelFormat == other.pixelFormat;
        result = result && this.capabilities.equals(other.capabilities);
        result = result && this.orientation == other.orientation;
        result = result && this.keyCodes.equals(other.keyCodes);

        return result;
    }

    @Override
    public int hashCode()
    {
        int result = 0;

        // XORs the field hashes, so packets equal under equals hash alike as long as each field's
        // hashCode matches its equals.
        result = result ^ this.header.hashCode();
        result = result ^ this.sessionInfo.hashCode();
        result = result ^ this.width.hashCode();
        result = result ^ this.height.hashCode();
        result = result ^ this.physicalWidth.hashCode();
        result = result ^ this.physicalHeight.hashCode();
        result = result ^ Integer.valueOf(this.pixelFormat).hashCode();
        result = result ^ this.capabilities.hashCode();
        result = result ^ Integer.valueOf(this.orientation).hashCode();
        result = result ^ this.keyCodes.hashCode();

        return result;
    }

    @Override
    public String toString()
    {
        String result = "PacketClientInit( ";

        result = result + this.header.toString();
        result = result + this.sessionInfo.toString();
        result = result + this.width.toString();
        result = result + this.height.toString();
        result = result + this.physicalWidth.toString();
        result = result + this.physicalHeight.toString();
        result = result + "ENUM[ " + this.pixelFormat + " ]";
        result = result + this.capabilities.toString();
        result = result + "ENUM[ " + this.orientation + " ]";
        result = result + this.keyCodes.toString();

        result = result + " )";

        return result;
    }
} // class PacketClientInit
