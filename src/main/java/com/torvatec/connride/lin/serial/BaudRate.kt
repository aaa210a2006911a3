/*
 * Maps each one-byte id, which CpuStatusFrame.parse matches against byte 2 of a CPU status frame,
 * to a baud value.
 */
package com.torvatec.connride.lin.serial

enum class BaudRate(val id: Int, val baudRate: Int) {
  ExtremeLowSpeed(0x01, 2400),
  LowestSpeed(0x02, 9600),
  LowSpeed(0x03, 19200),
  MediumSpeed(0x04, 57600),
  HighSpeed(0x05, 115200),
  HighestSpeed(0x06, 230400),
  ExtremeHighSpeed(0x07, 460800),
  MaxSpeed(0x08, 921600)
}
