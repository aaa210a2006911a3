/*
 * Gives each mount kind its one-byte id; CpuStatusFrame.parse matches byte 6 against these ids and
 * falls back to NotAvailable.
 */
package com.torvatec.connride.lin.serial

enum class MountType(val id: Int) {
  NotAvailable(0x00),
  Mount(0x01),
  MountWithLin(0x02),
  MountWithKeys(0x03),
  AutoMount(0x04),
  MotoDevelopment(0x05),
  AvtnAutoXm(0x06),
  AvtnClaAudio(0x07),
  AvtnBareWire(0x08),
  MotoXm(0x09),
  Invalid(0x0a)
}
