/*
 * Holds one touch event: a type, x and y positions and a timestamp, with value equality over all
 * four fields. The type starts at 1, and the other fields start from their default-constructed
 * values.
 */
package com.bosch.myspin;

public class Touch
{
    public int touchType;

    public AudioData xPosition;

    public AudioData yPosition;

    public UInt323 timestamp;

    public Touch() {
        touchType = 0x01;
        xPosition = new AudioData();
        yPosition = new AudioData();
        timestamp = new UInt323();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Touch))
            return false;
        Touch other = (Touch) o;
        boolean result = true;
        result &= (touchType == other.touchType);
        result = result && xPosition.equals(other.xPosition);
        result = result && yPosition.equals(other.yPosition);
        result = result && timestamp.equals(other.timestamp);

        return result;
    }

    @Override
    public int hashCode() {
        // XOR of the field hashes gives equal touches equal hashes.
        return Integer.valueOf(touchType).hashCode() ^ xPosition.hashCode() ^ yPosition.hashCode()
                ^ timestamp.hashCode();
    }

    @Override
    public String toString() {
        return "Touch ( " + "ENUM[ " + touchType + " ]" + xPosition.toString()
                + yPosition.toString() + timestamp.toString() + " )";
    }

}
