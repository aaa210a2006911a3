/*
 * Describes a frame as width, height, color depth and an extra one-byte count, with read and write
 * using the same order: width byte, height byte, 32-bit color depth, extra byte.
 */
package com.bosch.myspin;

import java.io.IOException;

public class FrameProperties {
   public int width;
   public int height;
   public int colorDepth;
   public TouchCount extra;

   public FrameProperties() {
      width = 1;
      height = 1;
      colorDepth = 0;
      extra = new TouchCount();
   }

   public void read( PacketReader packetReader ) throws IOException {
      // Masking with 0xFF reads the byte as unsigned, so width and height range from 0 to 255; a
      // byte of -1 gives 255.
      width = packetReader.readByte() & 0xFF;
      height = packetReader.readByte() & 0xFF;
      colorDepth = packetReader.readInt32();
      extra.value = packetReader.readByte();
   }

   public void write( LittleEndianOutputStream os ) throws IOException {
      // The cast keeps only the low 8 bits, so a width above 255 does not survive a write and
      // read; 256 comes back as 0.
      os.writeByte((byte) width);
      os.writeByte((byte) height);
      os.writeInt32(colorDepth);
      os.writeByte(extra.value);
   }

   @Override public boolean equals(Object o) {
      if (!(o instanceof FrameProperties)) {
         return false;
      }
      final FrameProperties p = (FrameProperties) o;
      return width == p.width && height == p.height && colorDepth == p.colorDepth && extra.equals(p.extra);
   }

   @Override public int hashCode() {
      return Integer.valueOf(width).hashCode() ^ Integer.valueOf(height).hashCode() ^ Integer.valueOf(colorDepth).hashCode() ^
             extra.hashCode();
   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("FrameProperties ( ");
      sb.append("ENUM[ ").append(width).append(" ]").append("ENUM[ ").append(height).append(" ]").append("ENUM[ ").append(
            colorDepth).append(" ]").append(extra.toString());
      sb.append(" )");
      return sb.toString();
   }
}
