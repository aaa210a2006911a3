package com.bosch.myspin;

import java.io.IOException;

/**
 * Same layout and code 68 as PacketServerCustomData, built on AudioHeader and the reader and
 * stream types used here.
 */
public class PacketServerCustomDataAlt extends BaseAudioPacket {
   /** Common packet header 2 */
   public AudioHeader header;
   /**
    * Data type
    */
   public int dataType;
   /**
    * Data info
    */
   public AudioData dataInfo;
   /**
    * Data length
    */
   public AudioData dataLength;
   /**
    * Data bytes
    */
   public byte[] dataBytes;

   /**
    * Returns the total size of the packet.
    */
   @Override
   public int getSize(){
      // 14 fixed bytes plus dataLength. For example, 20 data bytes give 34.
      return dataLength.toInt() + 14;
   }
   /**
    * Initializes packet call, fill packet code.
    */
   public PacketServerCustomDataAlt() {
      header = new AudioHeader();
      dataType = 1;
      dataInfo = new AudioData();
      dataLength = new AudioData();
      dataBytes = null;

      header.code = 68;
   }

   /**
    * Returns packet header.
    *
    * @return Packet's header.
    */
   @Override
   public AudioHeader getHeader() {
      return header;
   }

   /**
    * Reads packet from input stream.
    *
    * @param reader stream to read from
    * @exception IOException if reading fails
    */
   public void read(PacketReader reader) throws IOException {
      header.read(reader);

      // Masked so dataType reads as 0..255.
      dataType = reader.readByte() & 0x00FF;
      dataInfo.value = reader.readInt16();
      dataLength.value = reader.readInt16();
      // A buffer that is large enough is kept, so it may be longer than dataLength. Only the first
      // dataLength bytes hold this packet.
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
   public void write(LittleEndianOutputStream writer) throws IOException {
      header.write(writer);

      writer.writeByte((byte) dataType);
      writer.writeInt16(dataInfo.value);
      writer.writeInt16(dataLength.value);
      // With no buffer only the fixed fields go out, while dataLength is still written as set.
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
   public void setHeader(AudioHeader h) {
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
      if (!(o instanceof PacketServerCustomDataAlt)) {
         return false;
      }
      final PacketServerCustomDataAlt
            p = (PacketServerCustomDataAlt) o;
      boolean val = header.equals(p.header) && dataType == p.dataType &&
                    dataInfo.equals(p.dataInfo) && dataLength.equals(p.dataLength);
      // The comparison stops at dataLength, so bytes past it in a reused buffer are ignored.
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
      for (int i = 0; dataBytes != null && i < dataLength.toInt(); i++) {
         h = 31 * h + dataBytes[i];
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
