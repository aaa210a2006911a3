/*
 * Callback with one method that receives a Packet.
 */
package com.bosch.myspin;

public interface PacketListener
{
  void onPacketReceived(Packet pkt);
}
