/*
 * Holds one byte that can be read back as an unsigned value from 0 to 255.
 */
package com.bosch.myspin;

public class UInt8 {
  public byte value = 0;

  public int getUnsignedValue( )
  {
    // A stored -1 reads back as 255.
    return value & 0xff;
  }
  public void setValue( int v )
  {
    value = (byte) v;
  }

  @Override
  public boolean equals( Object o )
  {
    return value == ((UInt8) o).value;
  }
  
  @Override
  public int hashCode( )
  {
    return Byte.valueOf( value ).hashCode( );
  }

  @Override
  public String toString( )
  {
    return "UInt8 ( "+value+" )" ;
  }
}
