/*
 * Length-prefixed byte block: a 16-bit count is read, then exactly that many bytes, into a buffer
 * that is reused across reads.
 */
package com.bosch.myspin;

import java.io.EOFException;
import java.io.IOException;

public class RawDataContainer
{
  public UInt162 header = new UInt162();
  public byte[] data = null;
  
  public void read(final LittleEndianInputStream in)
  throws IOException
  {
    header.value = in.readLittleEndianShort();
    // The buffer is reallocated only when it is too small. After a short read it can stay longer
    // than the count, with stale bytes past it.
    if (data == null || data.length < header.getValue())
    {
      data = new byte[header.getValue()];
    }
    final int length = header.getValue();
    int offset = 0;
    // read may return fewer bytes than requested, so the loop continues until the count is
    // reached. A negative result means the stream ended early, and EOFException is thrown.
    while (offset < length)
    {
      final int count = in.read(data, offset, length - offset);
      if (count < 0)
      {
        throw new EOFException();
      }
      offset += count;
    }
  }

  @Override
  public boolean equals(final Object obj) 
  {
    if (!(obj instanceof RawDataContainer))
    {
      return false;
    }
    final RawDataContainer other = (RawDataContainer) obj;
    boolean result = header.equals(other.header);
    // Only the first header.getValue() bytes are compared, which ignores stale bytes left in a
    // larger reused buffer.
    for(int i = 0; i < header.getValue() && result; i++)
    {
      result = result && (this.data[i] == other.data[i]);
    }
    return result;
  }

  @Override
  public int hashCode() 
  {
    int result = header.hashCode();
    // Folds each counted byte into the hash as 31 times the running value plus the byte, matching
    // the range that equals compares.
    for (int i = 0; i < header.getValue(); i++)
    {
      result = 31 * result + data[i];
    }
    return result;
  }

  @Override
  public String toString() 
  {
    return "RawDataContainer ( " + header.toString() + " )";
  }
}
