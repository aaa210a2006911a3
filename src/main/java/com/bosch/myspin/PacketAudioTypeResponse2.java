/*
 * Audio packet whose AudioHeader is followed by one audio-type enum value, created with header
 * type 0x41 and value 1 and reported as packet type 10.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketAudioTypeResponse2 extends BaseAudioPacket {

    public PacketAudioTypeResponse2() {
        header = new AudioHeader();
        audioTypeValue = 1;

        header.type = 0x41;
    }

    @Override
    public int getPacketType() {
        return 10;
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
    public void writeTo(LittleEndianOutputStream stream) throws IOException {
    	// The header goes first, then the value as one byte, so only its low 8 bits go out: 257 is
    	// written as 1.
    	header.write(stream);
    	stream.writeByte((byte) audioTypeValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketAudioTypeResponse2)) {
            return false;
        }

        PacketAudioTypeResponse2 other = (PacketAudioTypeResponse2) obj;

        // Equality needs both the header and the enum value to match.
        boolean sameHeaders = header.equals(other.header);
        boolean sameValues = audioTypeValue == other.audioTypeValue;
        return sameHeaders && sameValues;
    }

    @Override
    public int hashCode() {
        // XOR of the header hash and the value hash, so objects that are equal by equals hash the
        // same.
        int hash = 0;
        hash ^= header.hashCode();
        hash ^= Integer.valueOf(audioTypeValue).hashCode();
        return hash;
    }

    @Override
    public String toString() {
        String result = "PacketAudioTypeResponse( ";
        result += header.toString();
        result += "ENUM[ " + audioTypeValue + " ]";
        result += " )";
        return result;
    }

    public AudioHeader header;
    public int audioTypeValue;    /** The enum value for an audio type */
}
