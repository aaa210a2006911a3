/*
 * Holds two fixed byte sequences as public boxed Byte arrays for other code to read by reference.
 */
package com.torvatec.connride.feature.vehicle;

public final class ByteSequences {
    public static final Byte[] primaryBytes = {(byte) 98, (byte) 109, (byte) 119, (byte) 103, (byte) 114, (byte) 111, (byte) 117, (byte) 112, (byte) 46, (byte) 117, (byte) 115};
    public static final Byte[] secondaryBytes = {(byte) 97, (byte) 112, (byte) 105};

}
