/*
 * Acknowledgement packet that carries a pixel format after a type 0x16 header. It can be written
 * but has no read method here.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketPixelFormatAcknowledge2 extends Packet {
  /**
   * Header whose type is set to 0x16 by the constructor.
   */
  public PacketHeader3 header = new PacketHeader3( );
  /**
   * Only the low 8 bits are sent on the wire.
   */
  public int pixelFormat = 0;

  /**
   * Compute the packet's size in bytes from all packet members.
   * @return the packet size
   */
  @Override
  public int size( )
  {
    // header and one byte for the pixel format
    return 10;
  }
  
  public PacketPixelFormatAcknowledge2() {
    super( );
    // Fixes the packet type for this acknowledgement.
    header.type = 0x16;
  }
  
  @Override
  public PacketHeader3 getHeader()
  {
    return header;
  }

  
  @Override
  public void writeTo( PacketOutput output )
      throws IOException
  {
    header.write( output );
    // The cast keeps only the low byte, so 256 would be sent as 0.
    output.writeByte( (byte) pixelFormat );
  }

  @Override
  public void setHeader(PacketHeader3 header) {
    this.header = header;
  }

  @Override
  public boolean equals( Object o )
  {
    if( !( o instanceof PacketPixelFormatAcknowledge2 ) )
      return false;
    PacketPixelFormatAcknowledge2 packet = (PacketPixelFormatAcknowledge2) o;
    // Compares the full int, not just the byte that is sent.
    return header.equals( packet.header ) && pixelFormat == packet.pixelFormat;
  }

  @Override
  public int hashCode( )
  {
    // Hashes the same two fields as equals.
    return header.hashCode( ) ^ Integer.valueOf( pixelFormat ).hashCode( );
  }

  @Override
  public String toString( )
  {
    StringBuilder sb = new StringBuilder( );
    sb.append( "PacketPixelFormatAcknowledge( " );
    sb.append( header.toString( ) );
    sb.append( "ENUM[ " + pixelFormat + " ] )" );
    return sb.toString( );
  }
}
