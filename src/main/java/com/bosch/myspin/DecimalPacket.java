/*
 * Holds a packet made of a 64-bit header and a one-byte value; read fills both from a
 * little-endian reader in that order, and equality, hashing and toString all use the two fields.
 */
package com.bosch.myspin;

import java.io.IOException;

public class DecimalPacket {
   public Int64 header;
   public Int8 value;

   public DecimalPacket() {
      header = new Int64();
      value = new Int8();
   }

   public void read( LittleEndianReader packetReader ) throws IOException {
      header.value = packetReader.readLittleEndianLong();
      value.value = packetReader.readByte();
   }

   @Override public boolean equals(Object o) {
      if (!(o instanceof DecimalPacket)) {
         return false;
      }
      final DecimalPacket p = (DecimalPacket) o;
      return header.equals(p.header) && value.equals(p.value);
   }

   @Override public int hashCode() {
      // XOR of the two field hashes, matching the fields that equals compares.
      return header.hashCode() ^ value.hashCode();
   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("Decimal ( ");
      sb.append(header.toString()).append(value.toString());
      sb.append(" )");
      return sb.toString();
   }
}
