/*
 * Runs a firmware update of the jacket over BLE, with the jacket asking for each piece of data. A
 * start call resets the current BLE model, reads the whole image into firmwareImage and sends a
 * header packet with the image length and checksum. The jacket then sends messages that
 * onJacketUpdateReceived routes: 0x16 goes to sendFirmwareChunk, which replies with the slice at
 * the requested offset, and 0x18 goes to handleStatusCode, which reports the result and closes any
 * stored stream. firmwareImage and firmwareStream are shared object state, so a new start replaces
 * the image of any transfer still running.
 */
package com.torvatec.connride.feature.jacket.model.ble.softwareupdate

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.JacketBleModel
import java.io.InputStream
import java.util.logging.Logger

object JacketSoftwareUpdateHandler {

    /**
     * The status code presented as byte is the exact value which is coming
     * from the jacket.
     *
     * BLE_DFU_DOWNLOAD_COMPLETED is reported as success, all other codes as errors.
     */
    enum class FirmwareUpdateStatusCode(val statusCodeByte: Byte) {
        BLE_DFU_DOWNLOAD_COMPLETED(0x00),
        BLE_DFU_ERROR_FW_SIZE2SMALL(0x01),
        BLE_DFU_ERROR_FW_SIZE2BIG(0x02),
        BLE_DFU_ERROR_FLASH_ERASE_FAIL(0x03),
        BLE_DFU_ERROR_FAIL2ACQUIRE_HSEM(0x04),
        BLE_DFU_ERROR_FLASH_WRITE_OVERFLOW(0x05),
        BLE_DFU_ERROR_FLASH_WRITE_FAIL(0x06),
        BLE_DFU_ERROR_RTX_TIMEOUT(0x07);

        companion object {
            /**
             * Built once from all entries, so lookupByByte returns null for any byte not listed,
             * e.g. 0x08.
             */
            private val map = values().associateBy(FirmwareUpdateStatusCode::statusCodeByte)
            fun lookupByByte(byte: Byte) = map[byte]
        }
    }

    private val log = Logger.getLogger("JacketSoftwareUpdateHandler")

    /**
     * Set by the start methods and read by every later chunk request; while it is null, header and
     * chunk sends do nothing.
     */
    private var firmwareImage: ByteArray? = null
    /**
     * Only set by startUpdateFromStream; handleStatusCode closes it when the jacket reports a
     * known status.
     */
    private var firmwareStream: InputStream? = null

    /**
     * Template copied for every outgoing packet, so all packets are 245 bytes and unused bytes
     * stay zero.
     */
    private val emptyPacket = ByteArray(245) { 0x00 }

    /**
     * Adds the data as big-endian 32-bit words, four bytes per step, so the length must be a
     * multiple of 4. toUInt keeps the low 32 bits and the result is the negated sum, so words plus
     * checksum add up to 0 modulo 2^32. Example: words summing to 5 give 0xFFFFFFFB, returned as
     * FF FF FF FB.
     */
    private fun computeChecksum(data: ByteArray): ByteArray {
        var checksum = 0uL

        for (i in data.indices step 4) {
            val chunk = (data[i].toUByte().toULong() shl 24) +
                    (data[i + 1].toUByte().toULong() shl 16) +
                    (data[i + 2].toUByte().toULong() shl 8) +
                    data[i + 3].toUByte().toULong()
            checksum += chunk
            if (checksum > 0x100000000uL) {
                checksum -= 0x100000000uL
            }
        }

        val checksumUInt = checksum.toUInt()
        // Two's complement of the 32-bit sum
        val complementChecksumUInt = (checksumUInt.inv() + 1u)

        return byteArrayOf(
            (complementChecksumUInt shr 24 and 0xFFu).toByte(),
            (complementChecksumUInt shr 16 and 0xFFu).toByte(),
            (complementChecksumUInt shr 8 and 0xFFu).toByte(),
            (complementChecksumUInt and 0xFFu).toByte()
        )
    }

    /**
     * Lays out two fixed bytes, then the image length in bytes 2 to 5 and the checksum in bytes 6
     * to 9; the rest stays zero. Example: a 1000-byte image gives length bytes 00 00 03 E8.
     * Returns null when no image is loaded.
     */
    private fun buildUpdateHeaderPacket(): ByteArray? {
        val image = firmwareImage ?: return null

        val header = emptyPacket.copyOf()
        header[0] = 0x15
        header[1] = 0x08

        val updateLength = toBigEndianBytes(image.size)
        updateLength.copyInto(destination = header, destinationOffset = 2)

        // Checksum follows the image length
        computeChecksum(image).copyInto(destination = header, destinationOffset = 2 + updateLength.size)

        return header
    }

    /**
     * Unsigned shifts and masking give the bytes most significant first, e.g. 0x01020304 becomes
     * 01 02 03 04.
     */
    private fun toBigEndianBytes(value: Int): ByteArray {
        return byteArrayOf(
            (value ushr 24 and 0xFF).toByte(),
            (value ushr 16 and 0xFF).toByte(),
            (value ushr 8 and 0xFF).toByte(),
            (value and 0xFF).toByte()
        )
    }

    private fun getBleModel(): JacketBleModel? {
        return JacketBleConnectionHolder.currentModel()
    }

    /**
     * Unknown bytes are only logged, so the stream stays open and nothing is reported. Success is
     * reported as null and any other code as itself.
     */
    private fun handleStatusCode(statusCodeByte: Byte) {
        val statusCode = FirmwareUpdateStatusCode.lookupByByte(statusCodeByte)
        if (statusCode == null) {
            log.warning("Unknown status code: $statusCodeByte")
            return
        }

        log.finest("OTA update finished with status code ${statusCode.name}")
        FirmwareUpdateProgressReporter.reportStatus(
            statusCode.takeUnless { statusCode == FirmwareUpdateStatusCode.BLE_DFU_DOWNLOAD_COMPLETED })

        firmwareStream?.close()
    }

    /**
     * Decodes the 3-byte big-endian offset, e.g. 00 01 E0 is 480, and replies with at most 240
     * image bytes from there. Byte 1 holds 3 plus the data length, bytes 2 to 4 echo the raw
     * offset and the data starts at byte 5, so a full slice ends exactly at byte 245. Example: for
     * a 1000-byte image at offset 960, the progress is 96 percent, 40 bytes are sent and the
     * length byte is 43.
     */
    private fun sendFirmwareChunk(offsetByte: ByteArray) {
        val model = getBleModel() ?: return
        val image = firmwareImage ?: return

        val offset =
            (offsetByte[0].toInt() and 0xFF shl 16) or
                    (offsetByte[1].toInt() and 0xFF shl 8) or
                    (offsetByte[2].toInt() and 0xFF)

        // An offset past the end is dropped without a reply. An offset equal to the size is
        // allowed and sends an empty slice.
        if (offset > image.size) {
            log.warning("Requested offset $offset exceeds image size ${image.size}")
            return
        }

        val progress = offset * 100 / image.size
        FirmwareUpdateProgressReporter.reportProgress(progress)

        val packetLength = minOf(image.size - offset, 0xF0)

        val packet = emptyPacket.copyOf()
        packet[0] = 0x17
        packet[1] = (3 + packetLength).toByte()
        packet[2] = offsetByte[0]
        packet[3] = offsetByte[1]
        packet[4] = offsetByte[2]

        image.copyOfRange(offset, offset + packetLength)
            .copyInto(destination = packet, destinationOffset = 5)

        model.sendPacket(packet)
    }

    /**
     * Compares the dot-separated numeric parts in pairs against 0.14.0 and returns at the first
     * part that differs, so an equal version counts as newer. zip stops at the shorter list:
     * "0.14" and "1.0" return true and "0.13.9" returns false. A non-numeric compared part such as
     * "0-rc" returns false.
     */
    fun isVersionNewerThan0140(version: String): Boolean {

        val versionCheck = "0.14.0"

        val versionParts = version.split(".")
        val versionCheckParts = versionCheck.split(".")

        versionParts.zip(versionCheckParts) { testedPart, checkedPart ->
            val testPartInt = testedPart.toIntOrNull() ?: return false
            val checkPartInt = checkedPart.toIntOrNull() ?: return false

            if (testPartInt > checkPartInt) {
                return true
            }

            if (testPartInt != checkPartInt) {
                return false
            }

            // It's a tie, compare the next part
        }

        return true
    }

    /**
     * Picks the handler by the first byte. Empty messages, other leading bytes and messages too
     * short to hold the offset (bytes 2 to 4) or the status (byte 2) are ignored.
     */
    fun onJacketUpdateReceived(jacketUpdate: ByteArray) {
        when (jacketUpdate.getOrNull(0)) {
            0x16.toByte() -> if (jacketUpdate.size >= 5) sendFirmwareChunk(jacketUpdate.copyOfRange(2, 5))
            0x18.toByte() -> if (jacketUpdate.size >= 3) handleStatusCode(jacketUpdate[2])
        }
    }

    /**
     * Uses the first entry in the jacketotaupdate asset folder as the image. Chunks follow only
     * when the jacket asks for them. The asset stream is not stored, so handleStatusCode does not
     * close it.
     */
    fun startUpdateFromAssets() {
        val model = getBleModel() ?: return
        model.reset()

        val assetManager = WelviTixApplication.instance.assets
        val assetFiles = assetManager.list("jacketotaupdate")
        val inputStream = assetManager.open("jacketotaupdate/${assetFiles?.firstOrNull()}")
        firmwareImage = inputStream.use { it.readBytes() }

        buildUpdateHeaderPacket()?.let { updateHeader ->
            model.sendPacket(updateHeader)
        }
    }

    /**
     * The stream is stored before the model check, so it is kept even when no model is connected
     * and nothing is sent. readBytes reads to the end without closing it.
     */
    fun startUpdateFromStream(inputStream: InputStream) {
        firmwareStream = inputStream

        val model = getBleModel() ?: return
        model.reset()

        firmwareImage = inputStream.readBytes()

        buildUpdateHeaderPacket()?.let { updateHeader ->
            model.sendPacket(updateHeader)
        }
    }
}
