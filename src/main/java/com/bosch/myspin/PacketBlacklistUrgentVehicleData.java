/*
 * Packet of type 56 carrying a single 32-bit value after a PacketHeader3. Reading and writing
 * handle the header first and then the body, and equality and hashing cover both parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketBlacklistUrgentVehicleData extends Packet {

    public PacketHeader3 header = new PacketHeader3();
    public UInt32 body = new UInt32();

    public PacketBlacklistUrgentVehicleData() {
        // Setting the type here marks each new instance before it is written; setHeader replaces
        // the header and, with it, this type.
        header.type = 56;
    }

    @Override
    public PacketHeader3 getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader3 header) {
        this.header = header;
    }

    public void readFields(PacketInput input) throws IOException {
        header.read(input);
        body.value = input.readInt32();
    }

    /**
     * The 13 bytes are the nine-byte header plus the four-byte body written by writeFields, so the
     * constant must change if either layout changes.
     */
    @Override
    public int getSize() {
        // header and body have fixed sizes
        return 13;
    }

    @Override
    public void writeFields(PacketOutput output) throws IOException {
        header.write(output);
        output.writeInt32(body.value);
    }

    @Override
    public boolean equals(Object _that) {
        if (!(_that instanceof PacketBlacklistUrgentVehicleData)) return false;
        PacketBlacklistUrgentVehicleData that = (PacketBlacklistUrgentVehicleData) _that;
        return this.header.equals(that.header) && this.body.equals(that.body);
    }

    @Override
    public int hashCode() {
        int value = 0;
        value = value ^ this.header.hashCode();
        value = value ^ this.body.hashCode();
        return value;
    }

    @Override
    public String toString() {
        return "PacketBlacklistUrgentVehicleData( " +
                this.header.toString() +
                this.body.toString() +
                " )";
    }
}
