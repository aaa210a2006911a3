/*
 * Packet of type 52 describing a navigation target: a PacketHeader2, a name, latitude and
 * longitude coordinates, seven option fields and a trailing flag byte. readFields and writeFields
 * walk the same fields in the same order. They reach into the coordinates and options objects
 * field by field instead of delegating to them. getSize adds fixed amounts for the header,
 * coordinates and flag to the variable sizes of the name and the options.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketNavigateTo extends AudioPacketBase {

    public PacketHeader2 header = new PacketHeader2();
    public VehicleStatus name = new VehicleStatus();
    public WGSPosition coordinates = new WGSPosition();
    public Placemark2 options = new Placemark2();
    /**
     * The flag starts at 1 and is replaced by the byte read in readFields.
     */
    public int flag = 1;

    public PacketNavigateTo() {
        header.type = 52;
    }

    @Override
    public PacketHeader2 getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader2 header) {
        this.header = header;
    }

    public void readFields(LittleEndianReader input) throws IOException {
        header.readFrom(input);
        name.readFields(input);
        // This read order must match writeFields exactly, because each field is read straight
        // after the previous one.
        coordinates.latitude.readFields(input);
        coordinates.longitude.readFields(input);
        options.id.readFields(input);
        options.type.readFields(input);
        options.status.readFields(input);
        options.priority.readFields(input);
        options.flags.readFields(input);
        options.distance.readFields(input);
        options.heading.readFields(input);
        // Masking with 0xff turns the signed byte into a value from 0 to 255, so a stored 0xFF
        // reads back as 255 instead of -1.
        flag = input.readByte() & 0xff;
    }

    /**
     * If name reports 10 bytes and the seven option fields report 20 in total, the size is 10 + 9
     * + 18 + 20 + 1 = 58.
     */
    @Override
    public int getSize() {
        // fixed sizes: header 9, coordinates 18, flag 1
        return name.getSize() + 9 + 18 + (options.id.getSize() + options.type.getSize() + options.status.getSize() + options.priority.getSize() + options.flags.getSize() + options.distance.getSize() + options.heading.getSize()) + 1;
    }

    @Override
    public void writeFields(AudioOutput output) throws IOException {
        header.writeTo(output);
        name.writeFields(output);
        coordinates.latitude.writeFields(output);
        coordinates.longitude.writeFields(output);
        options.id.writeFields(output);
        options.type.writeFields(output);
        options.status.writeFields(output);
        options.priority.writeFields(output);
        options.flags.writeFields(output);
        options.distance.writeFields(output);
        options.heading.writeFields(output);
        output.writeByte((byte) flag);
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketNavigateTo)) return false;
        PacketNavigateTo that = (PacketNavigateTo) _that;
        return this.header.equals(that.header) && this.name.equals(that.name) && this.coordinates.equals(that.coordinates) && this.options.equals(that.options) && this.flag == that.flag;
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ this.name.hashCode();
        value = value ^ this.coordinates.hashCode();
        value = value ^ this.options.hashCode();
        value = value ^ Integer.valueOf(this.flag).hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketNavigateTo( " +
                this.header.toString() +
                this.name.toString() +
                this.coordinates.toString() +
                this.options.toString() +
                "ENUM[ " + this.flag + " ]" +
                " )";
    }
}
