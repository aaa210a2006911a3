package com.bosch.myspin;

import java.io.IOException;

/**
 * Variable-length packet with code 68: type, info, a length, then that many data bytes.
 */
public class PacketServerCustomData extends AudioPacketBase {
   /** Common packet header 2 */
   public PacketHeader2 header;
   /**
    * Data type
    */
   public int dataType;
   /**
    * Data info
    */
   public UInt163 dataInfo;
   /**
    * Data length
    */
   public UInt163 dataLength;
   /**
    * Data bytes
    */
   public byte[] dataBytes;

   /**
    * Returns the total size of the packet.
    */
   @Override
   public int getSize(){
      // The size grows with the payload: 14 fixed bytes plus dataLength. For example, 100 data
      // bytes give 114.
      return dataLength.toInt() + 14;
   }
   /**
    * Initializes packet call, fill packet code.
    */
   public PacketServerCustomData() {
      header = new PacketHeader2();
      dataType = 1;
      dataInfo = new UInt163();
      dataLength = new UInt163();
      dataBytes = null;

      header.code = 68;
   }

   /**
    * Returns packet header.
    *
    * @return Packet's header.
    */
   @Override
   public PacketHeader2 getHeader() {
      return header;
   }

   /**
    * Reads packet from input stream.
    *
    * @param reader stream to read from
    * @exception IOException if reading fails
    */
   public void read(BufferReader reader) throws IOException {
      header.readFrom(reader);

      // Masked so dataType reads as 0..255.
      dataType = reader.readByte() & 0x00FF;
      dataInfo.value = reader.readInt16();
      dataLength.value = reader.readInt16();
      // A buffer that is large enough is reused, so it may be longer than dataLength. Only the
      // first dataLength bytes are valid.
      if (dataBytes == null || dataBytes.length < dataLength.toInt()) {
         dataBytes = new byte[dataLength.toInt()];
      }
      // Exactly dataLength bytes are read into the start of the buffer.
      reader.read(dataBytes, 0, dataLength.toInt());
   }

   /**
    * Writes packet into output stream.
    *
    * @param writer stream to write to
    * @exception IOException if writing fails
    */
   @Override
   public void write(BufferWriter writer) throws IOException {
      header.writeTo(writer);

      writer.writeByte((byte) dataType);
      writer.writeInt16(dataInfo.value);
      writer.writeInt16(dataLength.value);
      // With a null buffer only the fixed fields are written, but dataLength still goes out as
      // set.
      if (dataBytes != null) {
         writer.write(dataBytes, 0, dataLength.toInt());
      }
   }

   /**
    * Set packet header.
    *
    * @param h
    *           packet header
    */
   @Override
   public void setHeader(PacketHeader2 h) {
      header = h;
   }

   /**
    * Compares this object with the specified object for equality.
    *
    * @param o
    *           The Object with which you'd like to compare.
    * @return True or false whether that the object are equal or not.
    */
   @Override
   public boolean equals(Object o) {
      if (!(o instanceof PacketServerCustomData)) {
         return false;
      }
      final PacketServerCustomData
            p = (PacketServerCustomData) o;
      boolean val = header.equals(p.header) && dataType == p.dataType &&
                    dataInfo.equals(p.dataInfo) && dataLength.equals(p.dataLength);
      // Only the first dataLength bytes are compared, so leftover bytes in a larger reused buffer
      // do not affect equality.
      for (int i = 0; i < dataLength.toInt() && val; i++) {
         val &= dataBytes[i] == p.dataBytes[i];
      }
      return val;
   }

   /**
    * Returns a hash code value for the object.
    *
    * @return a hash code value for this object.
    */
   @Override public int hashCode() {
      int h = header.hashCode() ^ Integer.valueOf(dataType).hashCode() ^ dataInfo.hashCode() ^
             dataLength.hashCode();
      if (dataBytes != null) {
         for (int i = 0; i < dataLength.toInt() && i < dataBytes.length; i++) {
            h = 31 * h + dataBytes[i];
         }
      }
      return h;
   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PacketServerCustomData( ");
      sb.append(header.toString()).append("ENUM[ ").append(dataType).append(" ]").append(dataInfo.toString())
            .append(dataLength.toString());
      sb.append(" )");
      return sb.toString();
   }
}
