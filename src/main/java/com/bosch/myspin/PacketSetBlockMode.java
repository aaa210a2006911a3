/*
 * Packet of type 39 made of a PacketHeader2 followed by one blockMode byte. Equality and hash
 * cover both parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketSetBlockMode
extends AudioPacketBase
{
  public PacketHeader2 header;
  public int blockMode;

  public PacketSetBlockMode() {
    header = new PacketHeader2();
    // blockMode defaults to 1 unless the caller changes it.
    blockMode = 1;
    header.type = 39;
  }
  
  @Override
  public PacketHeader2 getHeader()
  {
    return header;
  }
  @Override
  public void setHeader(final PacketHeader2 header)
  {
    this.header = header;
  }
  @Override
  public void write(AudioOutput out)
  throws IOException
  {
    header.writeTo(out);
    // Only the low 8 bits of blockMode are written, so 256 would be sent as 0.
    out.writeByte((byte)blockMode);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PacketSetBlockMode))
    {
      return false;
    }
    final PacketSetBlockMode other = (PacketSetBlockMode) obj;
    return header.equals(other.header) && this.blockMode == other.blockMode;
  }

  @Override
  public int hashCode() {
    return header.hashCode() ^ Integer.valueOf(blockMode).hashCode();
  }

  @Override
  public String toString() {
    return "PacketSetBlockMode( " + header.toString() + "ENUM[ " + blockMode + " ] )";
  }
  @Override
  public int getLength()
  {
    // The length is the header's length plus the one blockMode byte.
    return header.getLength() + 1;
  }
}
