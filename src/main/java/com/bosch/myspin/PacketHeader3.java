/*
 * Nine-byte packet header made of one type byte and two 32-bit values. It is read and written in
 * that same order through the little-endian reader and writer.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketHeader3
{
  public int type = 1;
  
  public UInt32 firstValue = new UInt32();
  public UInt32 secondValue = new UInt32();

  public void read(LittleEndianReader in)
  throws IOException
  {
    // Masking with 0xFF keeps the type unsigned, so a byte 0xC8 reads as 200 rather than -56.
    type = in.readByte() & 0xFF;
    
    firstValue.value = in.readInt();
    secondValue.value = in.readInt();
  }

  public void write(LittleEndianWriter out)
  throws IOException
  {
    out.writeByte((byte)type);
    out.writeInt(firstValue.value);
    out.writeInt(secondValue.value);
  }

  @Override
  public boolean equals(Object obj) 
  {
    if (!(obj instanceof PacketHeader3))
    {
      return false;
    }
    final PacketHeader3 other = (PacketHeader3) obj;
    return this.type == other.type && this.firstValue.equals(other.firstValue) && this.secondValue.equals(other.secondValue);
  }

  @Override
  public int hashCode() 
  {
    // Because the hash uses XOR, swapping the first and second values gives the same hash,
    // although equals still tells the two apart.
    return Integer.valueOf(type).hashCode() ^ firstValue.hashCode() ^ secondValue.hashCode();
  }

  @Override
  public String toString() 
  {
    return "PacketHeader ( ENUM[ " + type + " ]" + firstValue.toString() + secondValue.toString() + " )";
  }
}
