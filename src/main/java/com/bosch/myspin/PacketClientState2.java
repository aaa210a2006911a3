/*
 * Models the client state packet, header type 35: the header, then one state byte and one flags
 * byte, read and written in that order.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketClientState2 extends BaseVoicePacket {
    public PacketHeader header = new PacketHeader(); //! Header of this message

    /**
     * Defaults to state 1 until set or read.
     */
    public int state = 1;    //! Client state
    public UInt8 flags = new UInt8();    //! Flags

    public PacketClientState2()
    {
        this.header.type = 35;
    }

    @Override
    public PacketHeader getHeader() {
		return this.header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    public void read(LittleEndianInputStream reader) throws IOException {
        this.header.read(reader);

        // State is stored unsigned, from 0 to 255.
        this.state = reader.readByte() & 0xff;
        this.flags.value = reader.readByte();
	}

    @Override
    public int getPacketType()
    {
        // header (9) + state + flags
        return 11;
    }

    @Override
    public void write(LittleEndianWriter writer) throws IOException {
        this.header.write(writer);

        // The cast keeps only the low 8 bits, so a state of 256 would be written as 0.
        writer.writeByte((byte) state);
        writer.writeByte(flags.value);
	}

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PacketClientState2))
        {
            return false;
        }

        PacketClientState2 other = (PacketClientState2)o;
        boolean result = true;

        result = result && this.header.equals(other.header);
        result = result && this.state == other.state;
        result = result && this.flags.equals(other.flags);

        return result;
    }

    @Override
    public int hashCode()
    {
        int result = 0;

        // XOR of the header, state and flags hashes, matching the fields equals compares.
        result = result ^ this.header.hashCode();
        result = result ^ Integer.valueOf(this.state).hashCode();
        result = result ^ this.flags.hashCode();

        return result;
    }

    @Override
    public String toString()
    {
        String result = "PacketClientState( ";

        result = result + this.header.toString();
        result = result + "ENUM[ " + this.state + " ]";
        result = result + this.flags.toString();

        result = result + " )";

        return result;
    }
} // class PacketClientState
