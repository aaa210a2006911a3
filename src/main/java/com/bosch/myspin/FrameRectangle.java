/*
 * Groups a rectangle header, frame properties, type and subtype values, and a length with a raw
 * payload, and defines value equality and hashing over all of them. The payload takes part only up
 * to length.value bytes.
 */
package com.bosch.myspin;

public class FrameRectangle
{

    public Rectangle2 header;

    public FrameProperties2 properties;

    public UInt82 type;

    public UInt82 subtype;

    public UInt322 length;

    /**
     * Starts null with length 0. It must hold at least length.value bytes whenever that value is
     * positive, because equals and hashCode index it with no null or bounds check.
     */
    public byte[] payload;

    public FrameRectangle() {
        header = new Rectangle2();
        properties = new FrameProperties2();
        type = new UInt82();
        subtype = new UInt82();
        length = new UInt322();
        payload = null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FrameRectangle))
            return false;

        FrameRectangle other = (FrameRectangle) o;
        boolean result = true;
        result &= header.equals(other.header);
        result = result && properties.equals(other.properties);
        result = result && type.equals(other.type);
        result = result && subtype.equals(other.subtype);
        result = result && length.equals(other.length);
        // Bytes past length.value are ignored, so frames that differ only there are equal. The &&
        // in the condition stops the loop at the first mismatch.
        for (int i = 0; i < length.value && result; ++i)
            result &= payload[i] == other.payload[i];

        return result;
    }

    @Override
    public int hashCode() {
        int payloadHash = 0;
        // Covers the same length-bounded range as equals, so equal frames get equal hashes.
        for (int i = 0; i < length.value; ++i)
            payloadHash = 31 * payloadHash + payload[i];
        return header.hashCode() ^ properties.hashCode() ^ type.hashCode() ^ subtype.hashCode()
                ^ length.hashCode() ^ payloadHash;
    }

    @Override
    public String toString() {
        return "FrameRectangle ( " + header.toString() + properties.toString() + type.toString()
                + subtype.toString() + length.toString() + " )";
    }
}
