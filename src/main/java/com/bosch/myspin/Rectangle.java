/*
 * Rectangle of four 16-bit edges: left, top, right, bottom. Each edge is read with
 * readLittleEndianShort and written with writeLittleEndianShort, in that same order.
 */
package com.bosch.myspin;

import java.io.IOException;

public class Rectangle
{
  public UInt162 left = new UInt162();
  public UInt162 top = new UInt162();
  public UInt162 right = new UInt162();
  public UInt162 bottom = new UInt162();
  
  /**
   * The field order here must match the order in write so that a written rectangle reads back
   * unchanged.
   */
  public void read(LittleEndianInputStream in)
  throws IOException
  {
    left.value = in.readLittleEndianShort();
    top.value = in.readLittleEndianShort();
    right.value = in.readLittleEndianShort();
    bottom.value = in.readLittleEndianShort();
  }
  public void write (LittleEndianWriter out)
  throws IOException
  {
    out.writeLittleEndianShort(left.value);
    out.writeLittleEndianShort(top.value);
    out.writeLittleEndianShort(right.value);
    out.writeLittleEndianShort(bottom.value);
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (!(obj instanceof Rectangle))
    {
      return false;
    }
    final Rectangle other = (Rectangle) obj;
    // Two rectangles are equal only when all four edges match.
    return this.left.equals(other.left) && this.top.equals(other.top) 
        && this.right.equals(other.right) && this.bottom.equals(other.bottom);
  }

  @Override
  public int hashCode() {
    // Because the hash uses XOR, a rectangle with left and right swapped hashes the same, although
    // equals still tells the two apart.
    return left.hashCode() ^ top.hashCode() ^ right.hashCode() ^ bottom.hashCode();
  }
  
  @Override
  public String toString() 
  {
    return "Rectangle ( " + left.toString() + top.toString() + right.toString() + bottom.toString() + " )";
  }
}
