/*
 * Raw vehicle data packet laid out as a 9-byte header, a 2-byte length and that many data bytes.
 * The data buffer may be longer than the length after reuse, so only the first dataLength bytes
 * matter when reading, writing, comparing or hashing.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * This packet is used for binary ("raw") data transmission.
 */
public class PacketBinaryVehicleData extends BaseAudioPacket {

  public AudioHeader header = new AudioHeader( );

  /** The size of the binary data array*/
  public AudioData dataLength = new AudioData( );

  /** The raw binary data array*/
  public byte[] data = null;

  /**
   * Reads the fields in the same order that writeTo writes them.
   */
  public void readFrom( PacketReader reader )
      throws IOException
  {
    header.readFrom( reader );
    dataLength.value = reader.readShort( );
    // The buffer is reused when it is big enough and replaced only when it is too small.
    if (data == null || data.length < dataLength.getValue()) {
      data = new byte[dataLength.getValue()];
    }
    // Fills only the first dataLength bytes; any bytes left over from earlier reads stay in the
    // buffer after them.
    reader.read(data, 0, dataLength.getValue());
  }

  @Override
  public int size( )
  {
    int size = 0;
    // For example, 5 data bytes give 9 + 2 + 5 = 16.
    size += 9; // header
    size += 2; // dataLength
    size += dataLength.getValue() * 1; // data
    return size;
  }

  @Override
  public void writeTo( LittleEndianOutputStream out )
      throws IOException
  {
    header.writeTo( out );
    out.writeShort( dataLength.value );
    // A null data array writes only the header and the length.
    if (data != null) {
      out.write(data, 0, dataLength.getValue());
    }
  }

  public PacketBinaryVehicleData()
  {
    super();
    // Marks this packet's type as 0xA7 in the header.
    header.type = 0xA7;
  }

  @Override
  public AudioHeader getHeader()
  {
    return header;
  }

  @Override
  public void setHeader(AudioHeader header) {
    this.header = header;
  }

  @Override
  public boolean equals( Object object )
  {
    if (!(object instanceof PacketBinaryVehicleData))
      return false;
    PacketBinaryVehicleData o = (PacketBinaryVehicleData) object;
    // The byte loop below only runs when the header and length already match, and it stops at the
    // first difference.
    boolean equal = header.equals( o.header ) && dataLength.equals( o.dataLength );
    for (int i=0; i<dataLength.getValue() && equal; i++) {
      equal &= data[i] == o.data[i];
    }

    return equal;
  }

  @Override
  public int hashCode( )
  {
    int dataHash = 1;
    // Only the first dataLength bytes count, matching equals.
    for (int i = 0; data != null && i < Math.min(dataLength.getValue(), data.length); i++) {
      dataHash = 31 * dataHash + data[i];
    }
    // Combines the header, length and content hashes with XOR.
    return header.hashCode( ) ^ dataLength.hashCode( ) ^ dataHash;
  }

  @Override
  public String toString( )
  {
    // The data bytes are left out, and only the header and length are shown.
    StringBuilder sb = new StringBuilder( );
    sb.append( "PacketBinaryVehicleData( " );
    sb.append( header.toString( ) );
    sb.append( dataLength.toString( ) );
    sb.append( " )" );
    return sb.toString( );
  }
}
