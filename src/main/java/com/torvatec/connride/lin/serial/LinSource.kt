package com.torvatec.connride.lin.serial

/**
 * SERIAL frames have three bytes before the message id and BLE frames have none.
 */
enum class LinSource(
  val frameSize: Int,
  /** The index where the first byte of the messageId is located in the input. */
  val messageIdIndex: Int
) {
  BLE(9, 0),
  SERIAL(15, 3)
}
