/*
 * A rectangle of four 16-bit edges, read and written in the order left, top, right, bottom.
 */
package com.bosch.myspin;

import java.io.IOException;

public class Rectangle2 {
  public UInt16 left = new UInt16( );
  public UInt16 top = new UInt16( );
  public UInt16 right = new UInt16( );
  public UInt16 bottom = new UInt16( );

  /**
   * The read order must match writeTo, or the edges get swapped on the wire.
   */
  public void readFrom( LittleEndianReader reader )
      throws IOException
  {
    left.value = reader.readLittleEndianShort( );
    top.value = reader.readLittleEndianShort( );
    right.value = reader.readLittleEndianShort( );
    bottom.value = reader.readLittleEndianShort( );
  }
  /**
   * Writes each edge as a 2-byte value, in the same order as readFrom.
   */
  public void writeTo( LittleEndianWriter output )
      throws IOException
  {
    output.writeShort( left.value );
    output.writeShort( top.value );
    output.writeShort( right.value );
    output.writeShort( bottom.value );
  }

  @Override
  public boolean equals( Object o )
  {
    if (!(o instanceof Rectangle2))
      return false;
    Rectangle2 ro = (Rectangle2) o;
    // Every one of the four edges must match.
    return left.equals( ro.left ) && top.equals( ro.top )
      && right.equals( ro.right ) && bottom.equals( ro.bottom );
  }
  
  @Override
  public int hashCode( )
  {
    // Hashes the same four fields as equals.
    return left.hashCode( ) ^ top.hashCode( ) ^ right.hashCode( )
      ^ bottom.hashCode( );
  }

  @Override
  public String toString( )
  {
    return "Rectangle ( " + left.toString( ) + top.toString( )
      + right.toString( ) + bottom.toString( ) + " )";
  }
}
