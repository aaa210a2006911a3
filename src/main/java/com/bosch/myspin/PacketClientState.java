package com.bosch.myspin;

import java.io.IOException;

/**
 * Fixed-size packet with code 35: a state type byte and a state value byte after a PacketHeader3.
 */
public class PacketClientState extends Packet {
   /** Common packet header */
   public PacketHeader3 header;
   /**
    * Client state type
    */
   public int stateType;
   /**
    * Client state value
    */
   public ExtraInfo stateValue;

   /**
    * Returns the total size of the packet.
    *
    */
   @Override
   public int getSize(){
      // The size is fixed because the body is two bytes.
      return 11;
   }
   /**
    * Initializes packet call, fill packet code.
    */
   public PacketClientState() {
      header = new PacketHeader3();
      stateType = 1;
      stateValue = new ExtraInfo();

      // Marks a new packet as code 35. read() and setHeader() replace the header.
      header.code = 35;
   }

   /**
    * Returns packet header.
    *
    * @return Packet's header.
    */
   @Override
   public PacketHeader3 getHeader() {
      return header;
   }

   /**
    * Reads packet from input stream.
    *
    * @param reader stream to read from
    * @exception IOException if reading fails
    */
   public void read(PacketInput reader) throws IOException {
      header.read(reader);

      // stateType is masked to 0..255. stateValue keeps the raw byte.
      stateType = reader.readByte() & 0x00FF;
      stateValue.value = reader.readByte();
   }

   /**
    * Writes packet into output stream.
    *
    * @param writer stream to write to
    * @exception IOException if writing fails
    */
   @Override
   public void write(PacketOutput writer) throws IOException {
      header.write(writer);

      // Only the low 8 bits of stateType go out.
      writer.writeByte((byte) stateType);
      writer.writeByte(stateValue.value);
   }

   /**
    * Set packet header.
    *
    * @param h
    *           packet header
    */
   @Override
   public void setHeader(PacketHeader3 h) {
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
      if (!(o instanceof PacketClientState)) {
         return false;
      }
      final PacketClientState
            p = (PacketClientState) o;
      // Type compares as an int and the value through its own equals, matching hashCode.
      return header.equals(p.header) && stateType == p.stateType &&
             stateValue.equals(p.stateValue);
   }

   /**
    * Returns a hash code value for the object.
    *
    * @return a hash code value for this object.
    */
   @Override public int hashCode() {
      return header.hashCode() ^ Integer.valueOf(stateType).hashCode() ^ stateValue.hashCode();

   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PacketClientState( ");
      sb.append(header.toString()).append("ENUM[ ").append(stateType).append(" ]").append(stateValue.toString());
      sb.append(" )");
      return sb.toString();

   }
}
