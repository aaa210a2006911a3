/*
 * Packet of type 62 made of an AudioHeader followed by one sessionMode byte. Equality and hash
 * cover both parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketServerVoiceSessionRequest2
extends BaseAudioPacket
{
  public AudioHeader header;
  public int sessionMode;
  
	public PacketServerVoiceSessionRequest2()
	{
    header = new AudioHeader();
	  // sessionMode starts at 0 until the caller sets it.
	  sessionMode = 0;
		header.type = 62;
	}
  @Override
  public AudioHeader getHeader()
  {
    return header;
  }
  @Override
  public void setHeader(AudioHeader header)
  {
    this.header = header;
  }
  @Override
  public void write(LittleEndianOutputStream out)
  throws IOException
  {
    header.writeTo(out);
    // The cast keeps only the low 8 bits, so a sessionMode of 257 is written as 1.
    out.writeByte((byte)sessionMode);
  }
  
  @Override
  public boolean equals(Object obj) 
  {
    if (!(obj instanceof PacketServerVoiceSessionRequest2))
    {
      return false;
    }
    final PacketServerVoiceSessionRequest2 other = (PacketServerVoiceSessionRequest2) obj;
    return header.equals(other.header) && this.sessionMode == other.sessionMode;
  }
  @Override
  public int hashCode()
  {
    return header.hashCode() ^ Integer.valueOf(sessionMode).hashCode();
  }
  @Override
  public String toString()
  {
    return "PacketServerVoiceSessionRequest( " + header.toString() + "ENUM[ " + sessionMode + " ] )";
  }
  @Override
  public int getLength()
  {
    // The length is the header's own length plus the single mode byte.
    return header.getLength() + 1;
  }
}
