/*
 * Tests the jacket's byte protocol without a device. A RecordingModel placed in
 * JacketBleConnectionHolder captures each packet that the firmware update handler sends, and the
 * settings, status and info classes are checked against fixed byte arrays. The update case feeds
 * the handler the jacket's offset requests and result messages in order. It reads the outcome from
 * FirmwareUpdateProgressReporter after idling the main looper, and the holder is cleared after
 * each case.
 */
package com.torvatec.connride.feature.jacket

import android.app.Application
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketDeviceSettings
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.JacketBleModel
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketInfo
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData
import com.torvatec.connride.feature.jacket.model.ble.softwareupdate.FirmwareUpdateProgressReporter
import com.torvatec.connride.feature.jacket.model.ble.softwareupdate.JacketSoftwareUpdateHandler
import com.torvatec.connride.feature.jacket.model.ble.softwareupdate.JacketSoftwareUpdateHandler.FirmwareUpdateStatusCode
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayInputStream

@OptIn(ExperimentalUnsignedTypes::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JacketTest {

    /** The jacket link with its packets recorded instead of written to a jacket. */
    private class RecordingModel : JacketBleModel(RuntimeEnvironment.getApplication()) {
        val packets = mutableListOf<ByteArray>()
        override fun sendPacket(packet: ByteArray) { packets += packet }
        override fun reset() {}
    }

    /**
     * JUnit makes a new test instance for each case, so each case gets a fresh model registered
     * with the holder.
     */
    private val model = RecordingModel().also { JacketBleConnectionHolder.setModel(it) }

    @After
    fun tearDown() = JacketBleConnectionHolder.setModel(null)

    /**
     * Truncates each Int to a byte, so 0xFF becomes -1 and 254 becomes -2; this lets expected
     * arrays be written as unsigned values.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun softwareUpdateSendsHeaderThenRequestedChunksAndReportsTheEnd() {
        val image = ByteArray(300) { (it % 7).toByte() }
        JacketSoftwareUpdateHandler.startUpdateFromStream(ByteArrayInputStream(image))

        // `single()` fails if starting the update sent anything besides the one header packet.
        val header = model.packets.single()
        assertEquals(245, header.size)
        // The last two bytes checked, 0x01 0x2C, read big-endian as 300, the same as the image's
        // length.
        assertArrayEquals(bytes(0x15, 0x08, 0x00, 0x00, 0x01, 0x2C), header.copyOfRange(0, 6))
        // the image's 32-bit big-endian words and the checksum add up to 0
        val words = (image + header.copyOfRange(6, 10)).toList().chunked(4)
            .sumOf { w -> w.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) } }
        // The 300 image bytes plus the 4 checksum bytes make 76 words; their sum, masked to 32
        // bits, must be zero.
        assertEquals(0L, words and 0xFFFFFFFFL)

        // the jacket asks for offset 240: the last 60 bytes follow
        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x16, 0x03, 0x00, 0x00, 0xF0))
        val chunk = model.packets[1]
        // Five leading bytes are followed by image bytes 240 to 299. After those 60 data bytes the
        // packet is padded with 180 zeros to 245 bytes, the header's size.
        assertArrayEquals(bytes(0x17, 63, 0x00, 0x00, 0xF0), chunk.copyOfRange(0, 5))
        assertArrayEquals(image.copyOfRange(240, 300), chunk.copyOfRange(5, 65))
        assertTrue(chunk.copyOfRange(65, 245).all { it == 0.toByte() })

        // past the end, too short or unknown: no reply
        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x16, 0x03, 0x00, 0x01, 0x2D))
        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x16, 0x03))
        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x42, 0, 0, 0, 0))
        // Offset 0x00012D is 301, beyond the image's last byte at 299; the packet count stays at
        // two, the header and one chunk.
        assertEquals(2, model.packets.size)

        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x18, 0x01, 0x02))
        // The reporter's values are read only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper()
        assertEquals(FirmwareUpdateStatusCode.BLE_DFU_ERROR_FW_SIZE2BIG, FirmwareUpdateProgressReporter.finished.value?.error)
        // After this message, with 0x00 where the previous one had 0x02, the finished value
        // carries no error.
        JacketSoftwareUpdateHandler.onJacketUpdateReceived(bytes(0x18, 0x01, 0x00))
        ShadowLooper.idleMainLooper()
        assertNull(FirmwareUpdateProgressReporter.finished.value?.error)
        assertEquals(80, FirmwareUpdateProgressReporter.progress.value)
    }

    @Test
    fun settingsBecomeColourAndHeatingCommands() {
        // Expected bytes follow the field order of `toBytes`; 0xFF marks a field left unchanged,
        // here the third and the last four.
        val settings = JacketDeviceSettings(
            isHeatingAvailable = true, isHeatingActive = true, heatingLevel = 2,
            isVentAvailable = true, isVentActive = false, ventLevel = 3,
            isIlluminationActive = true,
            illuminationLevelRed = 254u, illuminationLevelGreen = 128u, illuminationLevelBlue = 0u
        )
        // heat MEDIUM, vent OFF, no pump (left unchanged), lights on in orange, the rest unchanged
        assertArrayEquals(
            bytes(2, 0, 0xFF, 1, 254, 128, 0, 0xFF, 0xFF, 0xFF, 0xFF),
            JacketStatusData.fromSettings(settings).toBytes()
        )
        // a level out of range is sent as OFF; illumination unavailable is left unchanged
        val other = JacketStatusData.fromSettings(
            JacketDeviceSettings(isHeatingAvailable = true, isHeatingActive = true, heatingLevel = 9, isIlluminationAvailable = false)
        )
        assertEquals(0u.toUByte(), other.heatLevel)
        assertEquals(0xFFu.toUByte(), other.illuminationActive)
    }

    @Test
    fun infoFromTheJacketIsParsedOrRejected() {
        // Tracing the 25 bytes: 0, 14, 1 become version 0.14.1, the next eight become the hex id,
        // byte 11 (77) becomes the battery level, and bytes 12 to 22 become the eleven status
        // fields.
        val info = JacketInfo.parse(bytes(0, 14, 1, 1, 2, 3, 4, 5, 6, 7, 8, 77, 1, 0, 0xFF, 1, 10, 20, 30, 4, 7, 2, 0xFF, 1, 1))!!
        assertEquals("0.14.1", info.firmwareVersion)
        assertEquals("0102030405060708", info.deviceId)
        assertEquals(77, info.batteryLevel)
        assertEquals(JacketStatusData(1u, 0u, 0xFFu, 1u, 10u, 20u, 30u, 4u, 7u, 2u, 0xFFu), info.status)
        assertTrue(info.isCharging)
        assertTrue(JacketSoftwareUpdateHandler.isVersionNewerThan0140(info.firmwareVersion))
        // Twenty-four zero bytes, one fewer than the array above, parse to null.
        assertNull(JacketInfo.parse(ByteArray(24)))
    }
}
