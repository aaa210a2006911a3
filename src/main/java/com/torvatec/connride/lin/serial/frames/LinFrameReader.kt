package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.lin.serial.UByteArraySubset

/**
 * Reads raw LIN frame data and interprets them based on their message id and payload data.
 */
class LinFrameReader {
  /**
   * Accumulates decoded values across frames until reset().
   */
  private val bikeData = BikeData(0L)
  private val frameHandlers = listOf(
    EngineFrame(),
    SpeedAndWarningFrameHandler(),
    ChassisFrame(),
    VinFrame(),
    AmbientFuelFrame(),
    ConsumptionFrame(),
    TripFrameDecoder(),
    RangeDisplayFrame(),
    ServiceFrameDecoder(),
    MileageFrame()
  )
  /**
   * Not in the id tables. It is only checked after no known handler matches the id.
   */
  private val defaultHandler = KeyEventFrame()

  enum class FrameMessageIdType {
    UART,
    CAN
  }

  private val handlersByType =
    FrameMessageIdType.values().associateWithTo(mutableMapOf()) { mutableMapOf<UByte, BikeDataFrameHandler>() }

  /**
   * Each handler is registered under both its UART and CAN id. A later handler with the same id
   * replaces the earlier one.
   */
  init {
    for (messageIdType in FrameMessageIdType.values()) {
      frameHandlers.forEach { frameHandler ->
        handlersByType[messageIdType]?.put(frameHandler.messageId(messageIdType), frameHandler)
      }
    }
  }

  /**
   * Clears the internal bike data.
   */
  fun reset() {
    bikeData.clear()
  }

  private fun dispatchFrame(
    messageId: UByte,
    dataSubset: UByteArraySubset,
    messageIdType: FrameMessageIdType
  ): Any? {
    val messageIdHandler = handlersByType[messageIdType]
    val knownHandler = messageIdHandler?.get(messageId)
    return if (knownHandler != null) {
      knownHandler.handle(bikeData, messageId, dataSubset)
      // The result is stamped with the current time, while bikeData keeps accumulating for later
      // frames.
      bikeData.copy(System.currentTimeMillis())
    } else if (messageId == defaultHandler.messageId(messageIdType)) {
      defaultHandler.decodeKeyEvents(dataSubset)
    } else null
  }

  private fun parseFrame(data: UByteArraySubset, source: LinSource): Any? =
    when {
      // UART ids are tried first. Only for BLE, an id with no UART handler and no key-event match
      // is retried against the CAN table.
      FrameDecoder.isUartFrame(data, source) -> dispatchFrame(
        data.getByte(source.messageIdIndex),
        data.slice(source.messageIdIndex + 1),
        FrameMessageIdType.UART
      )
        ?: (if (source == LinSource.BLE) dispatchFrame(
          data.getByte(source.messageIdIndex),
          data.slice(source.messageIdIndex + 1),
          FrameMessageIdType.CAN
        ) else null)

      // The status checks only run for data that is not a UART frame. Anything unmatched falls
      // through to DataFrame.
      CpuStatusFrame.isCpuStatus(data) -> CpuStatusFrame.parse(data)

      AdcStatusFrame.isAdcStatus(data) -> AdcStatusFrame(data)

      GpioStatusFrame.isGpioStatus(data) -> GpioStatusFrame(data)

      else -> DataFrame(data)
    }

  /**
   * Parses the given byte data from a LIN frame into typed objects.
   * Normally, this data contains only one frame, so parse() would be correct.
   *
   * If you are sure that the data contains zero or many frames,
   * use parseAll().
   *
   * You may use splitFrames(...) to get byte arrays, each containing
   * one frame, that can be processed by this function.
   *
   * @return The parsed frame. Can be null if the frame could not be interpreted.
   */
  fun parse(frameData: ByteArray, source: LinSource) =
    parseFrame(UByteArraySubset(frameData.copyOf().asUByteArray()), source)

  /**
   * Splits the given byte data into frames and parses each of them into typed objects.
   *
   * If you know the data contains exactly one frame, prefer using parse()
   * over parseAll() for a simpler API.
   *
   * @return All parsed frames, or an empty list.
   * Null interpretations are never returned.
   */
  fun parseAll(frameData: ByteArray, source: LinSource): List<Any> {
    // Frames that parse to null are dropped.
    return splitFrames(frameData).mapNotNull { parse(it, source) }
  }

  /**
   * Splits the given frame data into valid complete frames.
   * The result may be empty if the data does not contain any complete frames.
   *
   * The footer is only searched from the third byte after a header on.
   *
   * @param frameData The data to split into byte arrays containing frames
   * @return A list of frames contained in the data. Can be empty.
   */
  fun splitFrames(frameData: ByteArray): List<ByteArray> {
    val result = mutableListOf<ByteArray>()
    var searchFrom = 0

    // Each pass takes the first header at or after searchFrom, then the first footer after it.
    // Trailing incomplete data ends the loop.
    while (true) {
      // Find the starting index
      var start = -1
      for (i in searchFrom until frameData.size) {
        if (frameData[i] == 0x10.toByte()) {
          start = i
          break
        }
      }

      var end = -1

      // Find the ending index
      if (start >= 0) {
        // Starting at start + 3 keeps the header and the two bytes after it from being read as a
        // footer. Stopping one byte early keeps i + 1 in range.
        for (i in start + 3 until frameData.size - 1) {
          if (frameData[i] == 0x10.toByte() && frameData[i + 1] == 0x03.toByte()) {
            // end is the index of the 0x03. For example, [00 10 07 AA 10 03] gives the frame from
            // index 1 to 5.
            end = i + 1
            break
          }
        }
      }

      if (start != -1 && end != -1 && end > start) {
        // Input that is exactly one frame is returned as the same array. Otherwise the frame is
        // copied out.
        val frame = if (start == 0 && end == frameData.size - 1) {
          frameData
        } else {
          frameData.copyOfRange(start, end + 1)
        }
        result.add(frame)
      } else {
        break // No more complete frames
      }

      // Continue searching for the next header after this frame
      searchFrom = end + 1
    }

    return result
  }
}
