package com.torvatec.connride.feature.cradle.model.ble.manager.update

import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter
import com.torvatec.connride.feature.cradle.model.helpers.CratosToaster
import com.torvatec.connride.feature.cradle.state.CradleIconLiveData
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.math.min

class CradleFirmwareUpdater(private val model: CradleBleModel) {
    private var firmwareBytes: ByteArray? = null
    private var firmwareChunks: List<ByteArray>? = null

    private var chunkIndex = 0
    private val chunkSize = 64

    private val resources = WelviTixApplication.application.resources

    // Header written in front of every chunk; bytes 2 and 3 carry the chunk offset
    private val chunkHeader = byteArrayOf()

    // Expected first four header bytes, chosen by the firmware file size
    private val expectedPrefixTypeA = byteArrayOf()

    private val expectedPrefixTypeB = byteArrayOf()

    private val expectedPrefixOther = byteArrayOf()

    private val bleCallback = object : CradleBleListenerAdapter() {
        override fun onLinData(data: ByteArray) {
            handleResponse(data)
        }

        override fun onStatusChanged(status: BleConnectionStatus) {
            if (status !is BleConnectionStatus.Authenticated) {
                CratosToaster.toast(resources.getString(CradleResourceIds2.FAILED_CRADLE_DISCONNECTED))
                reset()
            }
        }
    }

    fun reset() {
        // Reset progress and remove the listener
        setChunkIndex(0)
        model.removeListener(bleCallback)
        model.breakdownSoftwareUpdate()
    }

    private fun buildPacket(header: ByteArray, fileSize: Int, checksum: ByteArray): ByteArray {
        val mode = when (fileSize) {
            69664 -> 0x00
            0xE060 -> 0x01
            0xB020 -> 0x02
            else -> 0x00
        }.toByte()
        header[0] = 0x03.toByte()
        header[1] = mode
        header[2] = 0xFF.toByte()
        header[3] = 0xFF.toByte()
        return header + checksum
    }

    private fun handleResponse(response: ByteArray) {
        if (response.size != 4) {
            CratosToaster.toast(resources.getString(CradleResourceIds2.FAILED_COMMUNICATION_ERROR))
            reset()
            return
        }

        val chunks = firmwareChunks ?: run {
            CratosToaster.toast(resources.getString(CradleResourceIds2.UPDATE_FAILED_FILE_FAULTY))
            reset()
            return
        }

        val packetType = response[0]
        val packetStatus = response[1]

        if (packetType == 0x02.toByte()) {
            // chunk package
            if (packetStatus == 0x01.toByte()) {
                // Success. Send more packets if required
                setChunkIndex(++chunkIndex)
                sendChunk(chunks, chunkIndex)
            } else {
                // Fail
                CratosToaster.toast(resources.getString(CradleResourceIds2.FAILED_COMMUNICATION_ERROR))
                reset()
            }
            return
        } else if (packetType == 0x04.toByte()) {
            // verify package
            if (packetStatus == 0x01.toByte()) {
                // Success
                reset()
                CratosToaster.toast(resources.getString(CradleResourceIds2.SETTINGS_UPDATE_SUCCESSFUL))
            } else {
                // Fail
                CratosToaster.toast(resources.getString(CradleResourceIds2.SETTINGS_UPDATE_FAILED))
                reset()
            }
            return
        } else if (packetType == 0x05.toByte()) {
            // error
            CratosToaster.toast(resources.getString(CradleResourceIds2.FAILED_COMMUNICATION_ERROR))
            reset()
            return
        }
    }

    private fun isMostlyBinary(bytes: ByteArray): Boolean {
        var binaryCharCount = 0
        var textCharCount = 0
        for (byte in bytes) {
            when {
                byte < 9 -> return true
                printableBytes.contains(byte) -> textCharCount++
                else -> binaryCharCount++
            }
        }
        return binaryCharCount != 0 && ((binaryCharCount * 100) / (textCharCount + binaryCharCount)) > 95
    }

    private fun isKnownFileSize(size: Int): Boolean {
        return size in listOf(69664, 0xE060, 0xB020)
    }

    private fun splitIntoChunks(bytes: ByteArray): List<ByteArray>? {
        val chunks = arrayListOf<ByteArray>()

        val fileSize = bytes.size
        if (!isKnownFileSize(fileSize)) {
            return null
        }

        var offset = 0

        val header = bytes.copyOfRange(0, 32)
        val contentBytes = bytes.copyOfRange(32, bytes.size)

        val digestBytes: ByteArray = try {
            val messageDigest = MessageDigest.getInstance("")
            messageDigest.update(contentBytes)
            messageDigest.digest()
        } catch (ex: NoSuchAlgorithmException) {
            return null
        }

        if (!verifyChecksum(fileSize, header, digestBytes)) {
            return null
        }

        for (index in contentBytes.indices step chunkSize) {
            val sizeMSB: Int = (offset shr 4) and 0xFFFF
            chunkHeader[2] = ((sizeMSB shr 8) and 0xFF).toByte()
            chunkHeader[3] = (sizeMSB and 0xFF).toByte()

            val bytesChunk = contentBytes.copyOfRange(index, min(contentBytes.size, index + chunkSize))

            // Add the chunk header to the front.
            val chunkList = chunkHeader + bytesChunk

            chunks.add(chunkList)
            offset += chunkSize
        }

        // Append the final packet
        chunks.add(buildPacket(chunkHeader.copyOf(), fileSize, digestBytes))

        return chunks
    }

    private fun verifyChecksum(fileSize: Int, header: ByteArray, digestBytes: ByteArray?): Boolean {
        val expectedPrefix = when (fileSize) {
            0xB020 -> expectedPrefixOther
            0xE060 -> expectedPrefixTypeB
            else -> expectedPrefixTypeA
        }

        val checksum = header.copyOfRange(0, 4)
        val headerSuffix = header.copyOfRange(12, 28)
        if (digestBytes == null) {
            return false
        }
        return (digestBytes.contentEquals(headerSuffix)
                && checksum.contentEquals(expectedPrefix))
    }

    private fun sendChunk(chunks: List<ByteArray>?, index: Int) {
        val chunk: ByteArray = chunks?.get(index) ?: return
        model.sendSoftwareUpdateChunk(chunk)
    }

    fun startUpdate() {
        setChunkIndex(0)

        model.addListener(bleCallback)
        model.setupSoftwareUpdate()

        // Extract fw from assets
        firmwareBytes = WelviTixApplication.application.assets.let {
            val file = it.list("softwareupdate")?.firstOrNull()
            it.open("softwareupdate/$file").readBytes()
        }

        if (!isValidFirmware(firmwareBytes)) {
            CratosToaster.toast(resources.getString(CradleResourceIds2.UPDATE_FAILED_FILE_INVALID))
            reset()
            return
        }

        firmwareChunks = firmwareBytes?.let { splitIntoChunks(it) }

        firmwareChunks?.let {
            CradleIconLiveData.getSecondaryIcon().postValue(it.count())
            sendChunk(it, 0)
        } ?: run {
            CratosToaster.toast(resources.getString(CradleResourceIds2.UPDATE_FAILED_FILE_INVALID))
            reset()
        }
    }

    private fun setChunkIndex(index: Int) {
        chunkIndex = index
        CradleIconLiveData.getPrimaryIcon().postValue(index)
    }

    fun isVersionSupported(version: String): Boolean {
        // Compare against the minimum supported version, most significant part first
        val eqv = "4.34.0".split(".")
        val versionSplit = version.split(".")

        for ((s, e) in versionSplit.zip(eqv)) {
            val s1 = s.toIntOrNull() ?: return false
            val e1 = e.toIntOrNull() ?: return false

            if (s1 > e1) return true
            if (s1 < e1) return false
        }

        return true
    }

    private fun isValidFirmware(bytes: ByteArray?): Boolean {
        // Sanity checks
        bytes ?: return false
        try {
            if (!isMostlyBinary(bytes)) return false
        } catch (e: IOException) {
            return false
        }

        return true
    }
}
