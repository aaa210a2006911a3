/*
 * Packet of type 50 that writes a PacketHeader2 followed by two VehicleStatus fields, number and
 * state, in that order. Its size depends on the sizes those two fields report, and equality and
 * hashing cover the header and both fields.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketInitiatePhoneCall extends AudioPacketBase {

    public PacketHeader2 header = new PacketHeader2();
    public VehicleStatus number = new VehicleStatus();
    public VehicleStatus state = new VehicleStatus();

    public PacketInitiatePhoneCall() {
        header.type = 50;
    }

    @Override
    public PacketHeader2 getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader2 header) {
        this.header = header;
    }

    @Override
    public void writeFields(AudioOutput output) throws IOException {
        // Write order is header, number, then state, and getSize must stay in step with exactly
        // what is written here.
        header.writeTo(output);
        number.writeFields(output);
        state.writeFields(output);
    }

    /**
     * For example, if number and state each report 5 bytes, the packet size is 5 + 9 + 5 = 19.
     */
    @Override
    public int getSize() {
        // 9: fixed size of the header
        return number.getSize() + 9 + state.getSize();
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketInitiatePhoneCall)) return false;
        PacketInitiatePhoneCall that = (PacketInitiatePhoneCall) _that;
        return this.header.equals(that.header) && this.number.equals(that.number) && this.state.equals(that.state);
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ this.number.hashCode();
        value = value ^ this.state.hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketInitiatePhoneCall( " +
                this.header.toString() +
                this.number.toString() +
                this.state.toString() +
                " )";
    }
}
