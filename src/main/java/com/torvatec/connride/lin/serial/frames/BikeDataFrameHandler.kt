package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset

/**
 * frame starts right after the message id, so index 0 is the first payload byte. Handlers write
 * into the shared bikeData.
 */
abstract class BikeDataFrameHandler : FrameDecoder() {
  /**
   * Handles an incoming LIN frame.
   *
   * @param bikeData The local state of bike data. Write decoded data into this state!
   * @param messageIdByte The message id of the frame.
   * @param frame The frame data following the message id.
   */
  abstract fun handle(bikeData: BikeData, messageIdByte: UByte, frame: UByteArraySubset)
}
