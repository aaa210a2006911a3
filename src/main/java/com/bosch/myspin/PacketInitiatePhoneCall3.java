/*
 * Models the packet that starts a phone call, header type 50: a header followed by the phone
 * number and then the contact name, each a PacketString. getLength adds the string sizes to the
 * 9-byte header, and equals and hashCode cover all three fields.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketInitiatePhoneCall3 extends BaseAudioPacket
{
    public PacketHeader4 header = new PacketHeader4();
    public PacketString phoneNumber = new PacketString();
    public PacketString contactName = new PacketString();

    /**
     * Length follows the fields' own sizes. Example: strings of 12 and 20 bytes give 41 bytes.
     */
    @Override
	public int getLength() {
        // header is 9 bytes
        return 9 + this.phoneNumber.getSize() + this.contactName.getSize();
	}

    public PacketInitiatePhoneCall3() {
        this.header.type = 50;
    }

    @Override
    public PacketHeader4 getHeader() {
		return this.header;
    }

    @Override
    public void write(LittleEndianOutputStream wr) throws IOException {
        // The header is written first, then the number and then the name; a reader must take them
        // in this order.
        this.header.write(wr);

        this.phoneNumber.write(wr);
        this.contactName.write(wr);
	}

    @Override
    public void setHeader(PacketHeader4 packetHeader) {
        this.header = packetHeader;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PacketInitiatePhoneCall3))
        {
            return false;
        }

        PacketInitiatePhoneCall3 other = (PacketInitiatePhoneCall3)o;
        boolean result = true;

        result = result && this.header.equals(other.header);
        result = result && this.phoneNumber.equals(other.phoneNumber);
        result = result && this.contactName.equals(other.contactName);

        return result;
    }

    @Override
    public int hashCode()
    {
        int result = 0;

        result = result ^ this.header.hashCode();
        result = result ^ this.phoneNumber.hashCode();
        result = result ^ this.contactName.hashCode();

        return result;
    }

    @Override
    public String toString()
    {
        String result = "PacketInitiatePhoneCall( ";

        result = result + this.header.toString();
        result = result + this.phoneNumber.toString();
        result = result + this.contactName.toString();

        result = result + " )";

        return result;
    }
}
