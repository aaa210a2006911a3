package com.bosch.myspin;

import java.io.IOException;

/**
 * Fixed-size audio packet with code 58: info, type, status and data after an AudioHeader.
 */
public class PacketServerAudio extends BaseAudioPacket {
   /** Common packet header */
   public AudioHeader header;
   /** Audio information field */
   public UInt323 audioInfo;
   /** Type of audio type */
   public int audioType;
   /** Type of audio status */
   public int audioStatus;
   /** Audio data field */
   public AudioData audioData;

   /**
    * Returns the total size of the packet.
    */
   @Override
   public int getSize(){
      // The size does not depend on content. The body after the header is 8 bytes (4 + 1 + 1 + 2).
      return 17;
   }
   /**
    * Initializes packet call, fill packet code.
    */
   public PacketServerAudio() {
      header = new AudioHeader();
      audioInfo = new UInt323();
      audioType = 1;
      audioStatus = 1;
      audioData = new AudioData();

      // Marks a new packet as code 58. read() and setHeader() replace the whole header.
      this.header.code = 58;
   }

   /**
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

      audioInfo.value = reader.readInt32();
      // Masking with 0x00FF reads the byte as unsigned, so 0xFF gives 255 rather than -1.
      audioType = reader.readByte() & 0x00FF;
      audioStatus = reader.readByte() & 0x00FF;
      audioData.value = reader.readInt16();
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

      writer.writeInt32(audioInfo.value);
      // Only the low 8 bits go out, so audioType and audioStatus must stay within 0..255. For
      // example, 256 would be written as 0.
      writer.writeByte((byte) audioType);
      writer.writeByte((byte) audioStatus);
      writer.writeInt16(audioData.value);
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
   @Override public boolean equals(Object o) {
      if (!(o instanceof PacketServerAudio)) {
         return false;
      }
      final PacketServerAudio oa =
            (PacketServerAudio) o;

      // Type and status compare as ints. The remaining fields use their own equals, matching
      // hashCode.
      return header.equals(oa.header) && audioInfo.equals(oa.audioInfo) && audioType == oa.audioType &&
             audioStatus == oa.audioStatus && audioData.equals(oa.audioData);
   }

   /**
    * Returns a hash code value for the object.
    *
    * @return a hash code value for this object.
    */
   @Override public int hashCode() {
      return header.hashCode() ^ audioInfo.hashCode() ^ Integer.valueOf(audioType).hashCode() ^
             Integer.valueOf(audioStatus).hashCode() ^ audioData.hashCode();
   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PacketServerAudio( ");
      sb.append(header.toString()).append(audioInfo.toString()).append("ENUM[ ").append(audioType).append(" ]")
            .append("ENUM[ ").append(audioStatus).append(" ]").append(audioData.toString());
      sb.append(" )");
      return sb.toString();
   }
}
