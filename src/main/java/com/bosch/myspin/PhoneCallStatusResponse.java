/*
 * A fixed-size response packet made of a header followed by a single status byte; equals and
 * hashCode combine the header with the status value.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PhoneCallStatusResponse extends Packet {
    @SuppressWarnings("javadoc")
    public PacketHeader3 header;

    /**
     * Phone call status value.
     */
    public int status;

    @Override
    public int size() {
        // The size is constant and does not depend on the status value.
        return 10;
    }

    public PhoneCallStatusResponse() {
        header = new PacketHeader3();
        // The status defaults to 1 until a caller sets it.
        status = 1;
        header.type = 0x33;
    }

    @Override
    public PacketHeader3 getHeader() {
        return header;
    }

    @Override
    public void writeTo(PacketOutput pOut) throws IOException {
        header.write(pOut);
        // The cast keeps only the low 8 bits, so a status of 257 is written as 1.
        pOut.writeByte((byte) status);
    }

    @Override
    public void setHeader(final PacketHeader3 pHeader) {
        header = pHeader;
    }

    @Override
    public boolean equals(Object pOther) {
        if (!(pOther instanceof PhoneCallStatusResponse)) {
            return false;
        }
        PhoneCallStatusResponse packet = (PhoneCallStatusResponse) pOther;
        if (!header.equals(packet.header)) {
            return false;
        }
        if (status != packet.status) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Integer.valueOf(status).hashCode();
    }

    @Override
    public String toString() {
        return ("PacketPhoneCallStatusResponse( " + header.toString()
                + "ENUM[ " + status
                + " ] )");
    }
}
