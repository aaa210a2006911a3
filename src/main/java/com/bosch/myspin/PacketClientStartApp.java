package com.bosch.myspin;

import java.io.IOException;

/**
 * Packet with code 73: a PacketHeader3, then an app identifier, then two generic fields. Its size
 * follows the size of those fields.
 */
public class PacketClientStartApp extends Packet {
   /** Common packet header */
   public PacketHeader3 header;
   public AppIdentifier appState;
   public PacketField appInfo;
   public PacketField appOptions;

   /**
    * @return Packet's total size.
    */
   @Override
   public int getSize() {
      // the header takes 9 bytes
      return appState.getSize() + 9 + appInfo.getSize() + appOptions.getSize();
   }

   /**
    * Initializes packet call, fill packet code.
    */
   public PacketClientStartApp() {
      header = new PacketHeader3();
      appState = new AppIdentifier();
      appInfo = new PacketField();
      appOptions = new PacketField();

      // Set here so a newly built packet goes out with code 73. A packet filled by read() or
      // setHeader() carries the header it was given.
      header.code = 73;
   }

   /**
    * @return Packet header.
    */
   @Override
   public PacketHeader3 getHeader() {
      return header;
   }

   /**
    * Reads packet from input stream.
    *
    * @param input
    *           stream to read from
    * @exception IOException if reading fails
    */
   public void read(PacketInput input) throws IOException {
      // Fields are read in the order write() emits them. The two methods must change together or
      // the stream goes out of step.
      header.read(input);

      appState.read(input);
      appInfo.read(input);
      appOptions.read(input);
   }

   /**
    * Writes packet into output stream.
    *
    * @param output
    *           stream to write to
    * @exception IOException if writing fails
    */
   @Override
   public void write(PacketOutput output) throws IOException {
      header.write(output);

      appState.write(output);
      appInfo.write(output);
      appOptions.write(output);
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
   @Override public boolean equals(Object o) {
      if (!(o instanceof PacketClientStartApp)) {
         return false;
      }
      final PacketClientStartApp p = (PacketClientStartApp) o;
      // All four parts take part in equality. hashCode XORs the same four, so equal packets hash
      // alike.
      return header.equals(p.header) && appState.equals(p.appState) && appInfo.equals(p.appInfo) &&
             appOptions.equals(p.appOptions);
   }

   @Override public int hashCode() {
      return header.hashCode() ^ appState.hashCode() ^ appInfo.hashCode() ^ appOptions.hashCode();

   }

   @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PacketClientStartApp( ");
      sb.append(header.toString()).append(appState.toString()).append(appInfo.toString()).append(appOptions.toString());
      sb.append(" )");
      return sb.toString();
   }
}
