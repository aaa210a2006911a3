package com.bosch.myspin;

import java.io.IOException;

/**
 * Voice packet with code 62 carrying one session-mode byte. This class writes but does not read.
 */
public class PacketServerVoiceSessionRequest extends BaseVoicePacket {
   /** Common packet header */
   public PacketHeader header;
   /**
    * Session Mode
    */
   public int sessionMode;

   /**
    * Returns the total size of the packet.
    */
   @Override
   public int getSize(){
      // The size is fixed because the body is a single byte after the header.
      return 10;
   }
   /**
    * Initializes packet call, fill packet code.
    */
   public PacketServerVoiceSessionRequest() {
      header = new PacketHeader();
      sessionMode = 0;

      // Marks a new packet as code 62. setHeader() replaces the whole header.
      header.code = 62;
   }

   /**
    * @return Packet's header.
    */
   @Override
   public PacketHeader getHeader() {
      return header;
   }

   /**
    * Set packet header.
    *
    * @param h
    *           packet header
    */
   @Override
   public void setHeader(PacketHeader h) {
      header = h;
   }


   /**
    * Writes packet into output stream.
    *
    * @param writer stream to write to
    * @exception IOException if writing fails
    */
   @Override
   public void write(LittleEndianWriter writer) throws
         IOException {
      header.writeTo(writer);

      // Only the low 8 bits of sessionMode go out, so it must stay within 0..255.
      writer.writeByte((byte) sessionMode);
   }

   /**
    * Compares this object with the specified object for equality.
    *
    * @param o
    *           The Object with which you'd like to compare.
    * @return True or false whether that the object are equal or not.
    */
   @Override public boolean equals(Object o) {
      if (!(o instanceof PacketServerVoiceSessionRequest)) {
         return false;
      }
      final PacketServerVoiceSessionRequest p =
            (PacketServerVoiceSessionRequest) o;
      // Equality and hashCode both use the header and sessionMode only.
      return header.equals(p.header) && sessionMode == p.sessionMode;
   }

   /**
    * Returns a hash code value for the object.
    *
    * @return a hash code value for this object.
    */
   @Override public int hashCode() {
      return header.hashCode() ^ Integer.valueOf(sessionMode).hashCode();
   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PacketServerVoiceSessionRequest( ");
      sb.append(header.toString()).append("ENUM[ ").append(sessionMode).append(" ]");
      sb.append(" )");
      return sb.toString();
   }
}
