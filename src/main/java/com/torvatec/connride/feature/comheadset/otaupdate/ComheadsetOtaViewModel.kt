/*
 * Runs an over-the-air firmware update of a connected communication headset as a state machine
 * driven by the headset's own reports. At construction it finds the update file in a Play asset
 * pack and parses it with OtaParser. It then picks the first firmware block present in the VP,
 * mesh, BT sequence and sends a connect request carrying a CRC-based identifier for that block.
 * Each later configuration on the BLE model's flow goes to updateComHeadsetProperties, which reads
 * the reported OTA step and answers with the next request: start, checksum-checked data chunks,
 * verify, apply, then the next block. Progress and a rewritten firmware version are published
 * through LiveData, and the step index is stored through IComHeadsetCalls so an interrupted update
 * can resume.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.OtaFirmwareType
import com.torvatec.connride.lib.comheadset.constants.status.OtaHostType
import com.torvatec.connride.lib.comheadset.constants.status.OtaResumePoint
import com.torvatec.connride.lib.comheadset.constants.status.OtaState
import com.torvatec.connride.lib.comheadset.constants.status.OtaStatus
import com.torvatec.connride.lib.comheadset.constants.status.OtaStep
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.utils.ByteArrayStringUtils
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.logging.Logger
import java.util.zip.CRC32
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

private const val ASSET_PACK_NAME = "asset_pack_fast_follow"

private const val UPDATE_ASSET_FOLDER = "comheadsetotaupdate"

private const val TAG = "ComheadsetOtaViewModel"

class ComheadsetOtaViewModel : ViewModel(), KoinComponent {
    private val LOGGER: Logger = Logger.getLogger("ComheadsetOtaViewModel")
    /**
     * Order in which firmware blocks are sent; stepNumber indexes this list, so an entry's
     * position is the step value stored through setOtaFirmwareStep.
     */
    private val firmwareUpgradeSequence = listOf(
        OtaFirmwareType.VP_FIRMWARE,
        OtaFirmwareType.MESH_FIRMWARE,
        OtaFirmwareType.BT_FIRMWARE,
    )
    /**
     * Bytes of the whole update file, filled by parseOtaFile; while it is null no block slice,
     * identifier or chunk can be built.
     */
    private var updateData: ByteArray? = null
    /**
     * Kept in step with stepNumber by setStepNumber; while stepNumber is -1 it points at the first
     * entry.
     */
    private var currentFirmwareType: OtaFirmwareType = firmwareUpgradeSequence[0]

    /**
     * Get the current ComHeadset properties as a flow
     */
    val comHeadsetPropertiesStateFlow = comHeadsetCalls.comHeadsetDeviceProperties

    /**
     * This is updated with the properties of the ComHeadset
     */
    private val _comHeadsetBleModelProperties: MutableLiveData<ComHeadsetProperties> =
        LiveDataFactory.newMutableLiveDataWithValue(comHeadsetPropertiesStateFlow?.value ?: ComHeadsetProperties())

    /**
     * This is updated with the OTA progress
     */
    private val _progress: MutableLiveData<OtaProgress> =
        LiveDataFactory.newMutableLiveDataWithValue(OtaProgress(0, 0, 0))

    /**
     * This is the LiveData representing the ComHeadset properties
     */
    val comHeadsetBleModelProperties: LiveData<ComHeadsetProperties>
        get() = _comHeadsetBleModelProperties

    /**
     * This is the LiveData representing the OTA progress
     */
    val progress: LiveData<OtaProgress>
        get() = _progress

    /**
     * Block of updateData for currentFirmwareType, recomputed in setStepNumber; null when the
     * parsed file has no block of that type.
     */
    private var currentBlockInfo: BlockV2Info? = null
    private var currentComHeadsetLanguage: ComHeadsetLanguageType? = null
    internal val otaParser = OtaParser()
    /**
     * Rewritten after every chunk sendOtaChunk sends: true while bytes past that chunk remain. The
     * OTA_DATA branch reads it to choose between sending more chunks and requesting verification.
     */
    private var isMoreDataAvailable = false
    /**
     * -1 means no firmware block is pending; any other value is an index into
     * firmwareUpgradeSequence.
     */
    private var stepNumber: Int = -1
    /**
     * Last OTA properties acted upon; an equal report arriving again on the flow is ignored, so
     * the same request is not sent twice.
     */
    private var previousOta: ComHeadsetProperties.OtaProperties? = null
    /**
     * Resolved from Koin on every access rather than held in a field.
     */
    private val comHeadsetCalls: IComHeadsetCalls
        get() = getKoin().get()
    private val comHeadsetBleModel
        get() = comHeadsetCalls.comHeadsetModelHolder?.comBleModel
    private var assetPackManager: AssetPackManager? = null
    private var job: Job? = null

    /**
     * The collector is started before startOtaUpdate, but it only acts on a configuration once
     * otaParser.header has been set by the parse inside startOtaUpdate.
     */
    init {
        stepNumber = -1
        // With no context the manager stays null, so parseOtaFile finds no path and updateData
        // stays null.
        assetPackManager = WelviTixApplication.getInstance().applicationContext
            ?.let { AssetPackManagerFactory.getInstance(it.applicationContext) }
        job = collectComHeadsetProperties()
        startOtaUpdate()
    }

    private fun collectComHeadsetProperties(): Job {
        return viewModelScope.launch {
            // If the BLE model or its flow is null, the coroutine ends at once and no headset
            // responses are handled.
            comHeadsetBleModel?.getConfigurationFlow()?.collect { comHeadsetProperties ->
                // only handles the properties once the header of the OTA file has been parsed
                if (otaParser.header != null) {
                    updateComHeadsetProperties(comHeadsetProperties)
                }
            }
        }
    }

    /**
     * it creates the file identifier out of the crc for the block to be ugpraded
     * @param blockV2Info The block information
     * @return the file identifier
     */
    private fun generateFileIdentifier(blockV2Info: BlockV2Info): ByteArray {
        // The CRC covers exactly the block's byte range of the file, start inclusive to start +
        // length exclusive.
        val crc = CRC32()
        updateData?.sliceArray(blockV2Info.start until blockV2Info.start + blockV2Info.length)?.let { crc.update(it) }

        // The CRC32 value is a 32-bit number, so it fits in a Long
        val longValue = crc.value

        // Convert the Long value to a byte array using a ByteBuffer
        val byteBuffer = ByteBuffer.allocate(8)
        // The 32-bit CRC fills the low half of the 8-byte big-endian buffer. For example,
        // 0x1A2B3C4D is stored as 00 00 00 00 1A 2B 3C 4D, and bytes 4..7 give the identifier 1A
        // 2B 3C 4D.
        byteBuffer.putLong(longValue)

        // Convert the ByteBuffer to a byte array
        val bytesToSend = byteBuffer.array()
        LOGGER.fine { "generateFileIdentifier ${ByteArrayStringUtils.bytesToString(bytesToSend.sliceArray(4..7))}" }
        return bytesToSend.sliceArray(4..7)
    }

    /**
     * it retrieves the block information for the current firmware update
     * @param currentFirmwareType The type of firmware being upgraded
     * @return the block info regarding the firmware uopgrde to be performed
     */
    private fun getBlockInfo(currentFirmwareType: OtaFirmwareType): BlockV2Info? {
        // Blocks are matched by comparing their type with the enum ordinal, so reordering
        // OtaFirmwareType constants changes which block is picked; if types repeat, the first
        // match wins.
        return otaParser.blockV2InfoList.firstOrNull { it.type == currentFirmwareType.ordinal }
    }

    /**
     * it gets the step to resume for failed OTA
     * @param otaResumePoint The step to resume for failed OTA
     * @return the step for the ota resume point
     */
    private fun getResumeStep(otaResumePoint: OtaResumePoint): OtaStep {
        // Maps the point where the headset says a session stopped to the step handled next: START
        // repeats the start request, PRE_VALIDATE resumes data sending, and PRE_REBOOt goes
        // straight to the apply request.
        return when (otaResumePoint) {
            OtaResumePoint.START -> OtaStep.OTA_CONNECT

            OtaResumePoint.PRE_VALIDATE -> OtaStep.OTA_DATA

            OtaResumePoint.PRE_REBOOt -> OtaStep.OTA_VERIFY
        }
    }

    /**
     * Flow for updating the ota update process based on the step number
     * @param previousStepNumber the previous step number
     * @return return the current step serial number
     */
    private fun getUpdatedStepNumber(previousStepNumber: Int): Int {
        // Skips, by recursion, firmware types with no block in the file. With a block size of 3
        // and only a BT block, input -1 becomes 0 (VP, missing), then 1 (mesh, missing), then 2
        // (BT), which is returned; input 3 returns -1.
        var stepNumber = previousStepNumber
        // An index at or past the count from getOtaBlockSize means every block is done, which is
        // reported as -1.
        if (stepNumber >= comHeadsetCalls.otaBlockSize) {
            //OTA update not available return
            return -1
        }
        // -1, the stored value for nothing in progress, starts the search at the first firmware
        // type.
        if (stepNumber == -1) {
            stepNumber = 0
        }
        val otaFirmwareType = firmwareUpgradeSequence[stepNumber]
        if (getBlockInfo(otaFirmwareType) == null) {
            return getUpdatedStepNumber(stepNumber + 1)
        }
        return stepNumber
    }

    /**
     * Convert Int to a big-endian byte array
     * @param value The Int value to be converted
     * @return the byte array
     */
    private fun intAsByteArray(value: Int): ByteArray {
        // Most significant byte first; for example, 300 (0x0000012C) becomes 00 00 01 2C.
        return byteArrayOf(
            (value.ushr(24) and 0xFF).toByte(),
            (value.ushr(16) and 0xFF).toByte(),
            (value.ushr(8) and 0xFF).toByte(),
            (value and 0xFF).toByte()
        )
    }

    /**
     * return if the com headset language is updated
     * @return true if the com headset language is updated
     */
    private fun isLanguageUpdated(): Boolean {
        // True when the language type the update targets equals the language the headset reported
        // in startOtaUpdate; it is paired with a version check to decide that nothing needs
        // sending.
        return comHeadsetCalls.otaLanguageType == currentComHeadsetLanguage
    }

    /**
     * Parses the ota file for the com headset
     */
    private fun parseOtaFile() {
        // The location is null when the pack is not available on the device, which leaves every
        // later path null and updateData unchanged.
        val assetPackPath = assetPackManager?.getPackLocation("asset_pack_fast_follow")
        val assetsPath = assetPackPath?.assetsPath()
        try {
            Log.d(TAG, "Fast Follow Asset Pack Path: $assetsPath")
            val comheadsetFolderPath = assetsPath?.let {
                Paths.get("$assetsPath/comheadsetotaupdate")
            }

            Log.d(TAG, "Fast Follow Asset Pack Comheadset Folder Path: $comheadsetFolderPath")
            // Takes the first directory entry whose path ends with the language's file name;
            // Path.endsWith compares whole name elements. A missing folder or no match throws, and
            // the catch below only logs it.
            val updateFileName = comheadsetFolderPath?.listDirectoryEntries()
                ?.filter {
                    it.endsWith((comHeadsetCalls.otaLanguageType ?: ComHeadsetLanguageType.ENGLISH).fileName)
                }
                ?.get(0)?.name

            Log.d(TAG, "Fast Follow Asset Pack Comheadset Update File name: $updateFileName")

            val file = if (updateFileName != null) File(
                "$assetsPath/comheadsetotaupdate/$updateFileName"
            ) else null
            // The whole file is read into memory in one call; blocks are later sliced from this
            // array.
            if (file?.isFile == true) updateData = file.inputStream().use { it.readBytes() }
            LOGGER.fine { "Comheadset updateFileName $updateFileName updateData size: ${updateData?.size}" }
        } catch (e: Exception) {
            Log.d(TAG, "Could not read file: ${e.message}")
        }
    }

    /**
     * Send the OTA chunk to the ComHeadset
     * @param blockV2Info The block info for the current firmware type
     * @param offset offset for the current block
     * @param blockSize The block size that can be transfer
     * @param windowSize The window size that can be trasnfer
     */
    private fun sendOtaChunk(blockV2Info: BlockV2Info?, offset: Int, blockSize: Int, windowSize: Int) {
        // Sends nothing when the current firmware type has no block.
        if (blockV2Info == null) return
        val blockToSend =
            updateData?.sliceArray(blockV2Info.start until blockV2Info.start + blockV2Info.length)
        if (blockToSend != null) {
            // Sends up to windowSize chunks of blockSize bytes from the offset the headset asked
            // for. With a 1000-byte block, offset 0, blockSize 200 and windowSize 8, chunks start
            // at 0, 200, 400, 600 and 800. At 800, 800 + 200 is not below 1000, so the flag is
            // cleared and the loop stops after five chunks.
            repeat(windowSize) {
                var newOffset = offset + it * blockSize
                // append new offset to byte array
                val newOffsetBytes = intAsByteArray(newOffset)
                // if newOffset + blockSize < blocktoSend.size then  isMoreDataAvailable also set 1 else set 0
                isMoreDataAvailable = newOffset + blockSize < blockToSend.size
                // data length is blockSize if isMoreDataAvailable is 1 else set the difference of blockToSend.size and newOffset
                val dataLen = if (isMoreDataAvailable) blockSize else blockToSend.size - newOffset
                // The final chunk is shortened to the bytes left in the block, so the slice never
                // runs past its end.
                val fileChunk = blockToSend.sliceArray(newOffset until (newOffset + dataLen))
                // concatenate newOffset + isMoreDataAvailable + dataLen + fileChunk
                val bytesToSend = newOffsetBytes + byteArrayOf(
                    if (isMoreDataAvailable) 1.toByte() else 0,
                    dataLen.toByte()
                ) + fileChunk
                LOGGER.fine {
                    buildOtaChunkMessage(it, windowSize, newOffset, blockToSend, dataLen, this, bytesToSend)
                }
                comHeadsetBleModel?.otaSendDataRequest(bytesToSend)
                // Computed from the chunk's start offset, so in the 1000-byte example the last
                // chunk posts 80, not 100.
                val percentage = (newOffset * 100 / blockToSend.size)
                // postValue is used because the call can come from the configuration collector's
                // coroutine.
                _progress.postValue(
                    OtaProgress(
                        percentage,
                        stepNumber + 1,
                        comHeadsetCalls.otaBlockSize
                    )
                )
                LOGGER.fine { "Ota update $percentage% completed; isMoreDataAvailable:$isMoreDataAvailable" }
                // This return leaves sendOtaChunk itself, not only the current repeat iteration,
                // so no chunk follows the last one.
                if (!isMoreDataAvailable) return
            }
        }
    }

    companion object {
        private const val TAG = "ComheadsetOtaViewModel"

        /**
         * Builds the debug message for an ota chunk of data being sent.
         */
        private fun buildOtaChunkMessage(index: Int,
                                         windowSize:Int,
                                         newOffset:Int,
                                         blockToSend:ByteArray,
                                         dataLen:Int,
                                         viewModel: ComheadsetOtaViewModel,
                                         chunkData:ByteArray):String {
            // Shows the chunk index counted from one out of the window size, plus the offset
            // within the block.
            return "Ota sendOtaChunk ${index+1}/${windowSize} " +
                    "newOffset:$newOffset/${blockToSend.size} " +
                    "blockSize:$dataLen " +
                    "isMoreDataAvailable:${viewModel.isMoreDataAvailable} " +
                    "header+blockData=${chunkData.size+6}"
        }
    }

    /**
     * Sets the step number for the ota update
     * @param value The step number
     */
    private fun setStepNumber(value:Int) {
        // Returning early on an unchanged value means the stored step and the block info are only
        // rewritten when the step actually moves.
        if (stepNumber == value) return
        stepNumber = value
        comHeadsetCalls.otaFirmwareStep = stepNumber
        // -1 maps to the first entry, so currentFirmwareType always holds a valid sequence member.
        currentFirmwareType = firmwareUpgradeSequence[if (stepNumber == -1) 0 else stepNumber]
        currentBlockInfo = getBlockInfo(currentFirmwareType)
    }

    /**
     * Verifies the checksum for the firmware update
     * @param checksum The checksum
     * @param data The data to be verified
     * @return true if the checksum is valid
     */
    private fun verifyChecksum(checksum: ByteArray, data: ByteArray): Boolean {
        // MD5 of the block bytes is compared with the digest the parser read for that block, over
        // the full byte content.
        val digest = MessageDigest.getInstance("MD5")
        digest.update(data)
        return checksum.contentEquals(digest.digest())
    }

    /**
     * Start ota update
     */
    fun startOtaUpdate() {
        LOGGER.fine {
            "Start/Continue Ota Update ${comHeadsetCalls.otaFirmwareStep} ${comHeadsetCalls.otaBlockSize}"
        }
        // If the headset already reports a version for which isOtaUpdateAvailable is false and the
        // language matches, the stored step is reset to -1 and completion is reported without
        // error, before any file is read.
        comHeadsetBleModel?.getConfigurationFlow()?.value?.let {
            currentComHeadsetLanguage = it.device.language
            it.firmwareVersion?.let {
                val firmwareVersionString = it.toString()
                LOGGER.fine { "Comheadset firmware version onstartOtaUpdate precheck: $firmwareVersionString " }
                if (!comHeadsetCalls.isOtaUpdateAvailable(firmwareVersionString)
                    && isLanguageUpdated()
                ) {
                    LOGGER.fine { "OTA Update Successful" }
                    comHeadsetCalls.otaFirmwareStep = -1
                    comHeadsetCalls.onOtaUploadCompleted(false)
                    return
                }
            }
        }
        // The address being updated is recorded whenever an auto-connect address exists.
        comHeadsetCalls.comAutoConnectAddress?.let {
            comHeadsetCalls.lastOtaTriggeredAddress = it
        }
        // Must come before otaParser.parse and the step search, since block lookup reads
        // otaParser.blockV2InfoList.
        parseOtaFile()
        if (updateData == null) {
            LOGGER.fine { "OTA update file not available" }
            comHeadsetCalls.onOtaUploadCompleted(true)
            return
        }
        updateData?.let { otaData ->
            otaParser.parse(otaData)
            otaParser.header.let {
                LOGGER.fine {
                    "Header: version: ${it?.version?.toString(Charsets.UTF_8)} " +
                            " v2_cookie:${ByteArrayStringUtils.bytesToString(it?.v2Cookie)} " +
                            "product_id: ${ByteArrayStringUtils.bytesToString(it?.productID)} " +
                            "num_of_block: ${it?.numOfBlocks}"
                }
            }
        }
        // Resumes from the stored step, which may point past blocks that are already applied; a
        // stored -1 starts at the first block present in the file.
        setStepNumber(getUpdatedStepNumber(comHeadsetCalls.otaFirmwareStep))
        if (stepNumber == -1) {
            LOGGER.fine { "OTA upgrade completed $stepNumber" }
            comHeadsetCalls.onOtaUploadCompleted(false)
            return
        }
        // The connect request carries the block's CRC identifier; the headset's replies then
        // arrive on the configuration flow.
        currentBlockInfo?.let {
            LOGGER.fine {
                "OTA init otaSendConnectRequest"
            }
            comHeadsetBleModel?.otaSendConnectRequest(generateFileIdentifier(it))
        }
    }

    /**
     * Update the ComHeadset properties
     * @param comHeadsetBleModelProperties The ComHeadset properties
     */
    fun updateComHeadsetProperties(comHeadsetBleModelProperties: ComHeadsetProperties?) {
        // A null report is ignored, as is a report whose OTA part equals the one last acted on.
        if (comHeadsetBleModelProperties == null) return
        if (previousOta == comHeadsetBleModelProperties.ota) return
        val version = comHeadsetBleModelProperties.ota.version
        LOGGER.fine { "Firmware $version ${comHeadsetCalls.latestAvailableFwVersion}" }
        // The headset's OTA version string is compared as text with the latest available version.
        if (version == comHeadsetCalls.latestAvailableFwVersion
            && isLanguageUpdated()
        ) {
            LOGGER.fine { "Firmware already matching the latest version" }
            comHeadsetCalls.onOtaUploadCompleted(false)
            return
        }
        // previousOta is set only after the up-to-date check, so a report that ends at that check
        // is not remembered.
        val ota = comHeadsetBleModelProperties.ota
        LOGGER.fine { "OTA changed: $ota" }
        previousOta = ota

        // Acts only when the last request succeeded, the session is active, and the headset does
        // not report the update as finished.
        if (ota.status == OtaStatus.COMPLETED_SUCCUSSFULLY && ota.otaState != OtaState.OTA_COMPLETED
            && ota.isActive
        ) {
            LOGGER.fine { "OTA stepNumber:$stepNumber Next firmware id:${currentFirmwareType.id}" }
            // A report of OTA_CONNECT can mean either a fresh connect or a resumable session, so
            // the resume point picks the step that follows.
            val otaStep = if (ota.otaStep == OtaStep.OTA_CONNECT) {
                getResumeStep(ota.otaResumePoint)
            } else ota.otaStep

            when (otaStep) {
                OtaStep.OTA_CONNECT -> {
                    LOGGER.fine { "OTA OTA_CONNECT otaSendStartRequest" }
                    comHeadsetBleModel?.otaSendStartRequest(OtaHostType.ANDROID, currentFirmwareType)
                }

                OtaStep.OTA_START -> {
                    // Every OTA_START verifies the block's checksum before any data is sent.
                    if (currentBlockInfo != null) {
                        val dataToSend = updateData?.sliceArray(
                            currentBlockInfo!!.start until currentBlockInfo!!.start + currentBlockInfo!!.length
                        )
                        var verified = false
                        if (dataToSend != null) {
                            // A mismatch reports a failed upload and sends no data.
                            verified = verifyChecksum(currentBlockInfo!!.digest, dataToSend)
                            if (!verified) {
                                LOGGER.fine { "checksum verification failed" }
                                comHeadsetCalls.onOtaUploadCompleted(true)
                            } else {
                                LOGGER.fine { "checksum verification passed" }
                            }
                        }
                        if (verified) {
                            LOGGER.fine { "OTA OTA_START sendOtaChunk ${ota.offset}" }
                            sendOtaChunk(
                                currentBlockInfo,
                                ota.offset,
                                ota.blockSize,
                                ota.windowSize
                            )
                        }
                    }
                }

                OtaStep.OTA_DATA -> {
                    // Relies on the flag left by the previous sendOtaChunk call; the offset, block
                    // size and window size come from the headset's report.
                    if (isMoreDataAvailable) {
                        LOGGER.fine { "OTA OTA_DATA sendOtaChunk ${ota.offset}" }
                        sendOtaChunk(
                            getBlockInfo(currentFirmwareType),
                            ota.offset,
                            ota.blockSize,
                            ota.windowSize
                        )
                    } else {
                        LOGGER.fine { "OTA OTA_DATA otaSendVerifyRequest" }
                        comHeadsetBleModel?.otaSendVerifyRequest()
                    }
                }

                OtaStep.OTA_VERIFY -> {
                    LOGGER.fine { "OTA OTA_VERIFY otaSendApplyRequest" }
                    comHeadsetBleModel?.otaSendApplyRequest()
                }

                OtaStep.OTA_APPLY -> {
                    LOGGER.fine { "OTA OTA_APPLY" }
                    // Advances past the block just applied, using the stored step plus one and
                    // skipping missing types. When blocks remain, only the step and block info
                    // change here; no request is sent from this branch.
                    setStepNumber(getUpdatedStepNumber(comHeadsetCalls.otaFirmwareStep + 1))
                    if (stepNumber == -1) {
                        LOGGER.fine { "OTA upgrade completed $stepNumber" }
                        comHeadsetCalls.onOtaUploadCompleted(false)
                        return
                    }
                }
            }
        } else if (
            ota.status == OtaStatus.GENERIC_FAILURE || ota.status == OtaStatus.LOW_BATTERY_FAIL
        ) {
            // Both failure statuses end the update with the error flag set.
            LOGGER.fine { "OTA Update failed ${ota.status.name}" }
            comHeadsetCalls.onOtaUploadCompleted(true)
        } else {
            // Any other status is only logged, and the process waits for the next report.
            LOGGER.fine { "OTA IN_PROCESSING" }
        }

        // Splits the latest version on dots, with missing parts read as 0, so "2.5" gives 2, 5, 0.
        // A part that is not a number makes toInt throw.
        val (v1, v2, v3) = comHeadsetCalls.latestAvailableFwVersion.orEmpty().split(".").let {
            Triple(
                (it.getOrNull(0) ?: "0").toInt(),
                (it.getOrNull(1) ?: "0").toInt(),
                (it.getOrNull(2) ?: "0").toInt()
            )
        }

        // The third dotted number becomes build, and patch is set to 2.
        val updatedComlatestFwVersion = ComHeadsetProperties.FirmwareVersion(
            major = v1,
            minor = v2,
            patch = 2,
            build = v3
        )
        // Publishes the received properties with only the firmware version replaced. This runs for
        // every report that passes the duplicate and up-to-date checks.
        _comHeadsetBleModelProperties.postValue(
            comHeadsetBleModelProperties.copy(
                firmwareVersion = updatedComlatestFwVersion.toString()
            )
        )
    }
}
