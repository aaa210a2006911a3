/*
 * Parses an OTA firmware image laid out back to back: a 36-byte header, then numOfBlocks 32-byte
 * block records, then the same number of 312-byte extended records. parse() sets header and
 * appends one entry per block to each list. Integer fields are stored little-endian. Each slice is
 * reversed before ByteBuffer's default big-endian read so the value comes out correct.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

import java.nio.ByteBuffer
import java.util.logging.Logger

/**
 * Matches the bytes 0..35 read by parseHeader.
 */
private const val HEADER_SIZE = 36

private const val BLOCK_INFO_SIZE = 32

private const val BLOCK_INFO_V2_SIZE = 312

internal class OtaParser {

    private val LOGGER = Logger.getLogger("OtaParser")

    /**
     * Null until parse() runs.
     */
    var header: OtaHeader? = null

    private val blockInfoList = mutableListOf<BlockInfo>()

    val blockV2InfoList = mutableListOf<BlockV2Info>()

    /**
     * Reads four little-endian ints from bytes 0..15 and keeps bytes 16..31 raw. The receiver must
     * hold at least BLOCK_INFO_SIZE bytes.
     */
    private fun ByteArray.parseBlockInfo(): BlockInfo {
        return BlockInfo(
            ByteBuffer.wrap(sliceArray(0..3).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(4..7).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(8..11).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(12..15).reversedArray()).int,
            sliceArray(16..31))
    }

    /**
     * Reads four little-endian ints, then raw 4-byte fields, one reversed field at 36..39, two
     * 128-byte fields and a 16-byte tail ending at byte 311.
     */
    private fun ByteArray.parseBlockV2Info(): BlockV2Info {
        return BlockV2Info(
            ByteBuffer.wrap(sliceArray(0..3).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(4..7).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(8..11).reversedArray()).int,
            ByteBuffer.wrap(sliceArray(12..15).reversedArray()).int,
            sliceArray(16..19),
            sliceArray(20..23),
            sliceArray(24..27),
            sliceArray(28..31),
            sliceArray(32..35),
            sliceArray(36..39).reversedArray(),
            sliceArray(40..167),
            sliceArray(168..295),
            sliceArray(296..311))
    }

    /**
     * The block count at bytes 32..35 is read little-endian and drives both loops in parse().
     */
    private fun ByteArray.parseHeader(): OtaHeader {
        return OtaHeader(sliceArray(0..23), sliceArray(24..27).reversedArray(), sliceArray(28..31).reversedArray(), ByteBuffer.wrap(sliceArray(32..35).reversedArray()).int)
    }

    fun parse(data: ByteArray) {
        LOGGER.fine { "Starting OTA data parsing, total data length: ${data.size}" }
        header = data.parseHeader()
        header?.let { header ->
            for (i in 0 until header.numOfBlocks) {
                // Record i spans HEADER_SIZE + 32i through HEADER_SIZE + 32(i+1) - 1, so i=1
                // covers bytes 68..99. Data that is too short makes sliceArray throw.
                blockInfoList.add(data.sliceArray((HEADER_SIZE + i * BLOCK_INFO_SIZE)..(HEADER_SIZE + (i + 1) * BLOCK_INFO_SIZE - 1)).parseBlockInfo())
            }

            // Extended records start right after the last block record; with 2 blocks this is 36 +
            // 2*32 = 100.
            val previousIndex = HEADER_SIZE + header.numOfBlocks * BLOCK_INFO_SIZE
            LOGGER.fine { "Starting BlockV2Info parsing from index $previousIndex total number of blocks: ${header.numOfBlocks}" }
            for (i in 0 until header.numOfBlocks) {
                LOGGER.fine { "Parsing BlockV2Info for index $i" }
                // With previousIndex 100, record 1 spans bytes 412..723.
                val blockInfo = data.sliceArray((previousIndex + i * BLOCK_INFO_V2_SIZE)..(previousIndex + (i + 1) * BLOCK_INFO_V2_SIZE - 1)).parseBlockV2Info()
                LOGGER.fine { "BlockInfo $blockInfo" }
                blockV2InfoList.add(blockInfo)
            }
        }
    }
}
