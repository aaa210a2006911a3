package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.communication.ComCommandCalls
import com.torvatec.connride.lib.comheadset.communication.FMRadioPreset
import com.torvatec.connride.lib.comheadset.constants.status.IntercomType
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ComCommandCallsTest {

    /** The headset's command layer with its transport recording what would go over the air. */
    private class RecordingCalls : ComCommandCalls() {
        val sent = mutableListOf<Pair<ComHeadsetCommandTypes, ByteArray?>?>()
        val properties = MutableStateFlow<ComHeadsetProperties?>(null)
        override fun sendRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) { sent += request }
        override fun sendDataRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) { sent += request }
        override fun getConfigurationFlow() = properties
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private val calls = RecordingCalls()

    @Test
    fun commandsAreFramedWithTheirIdAndPayload() {
        calls.getBasicConfigurations()
        calls.setChannelOpenMeshIntercom(MeshChannel.fromValue(2))
        calls.getUsernameWithBDAddress("00:1A:7D:DA:71:13")
        assertArrayEquals(bytes(0xFF, 1, 0, 1, 0x01, 0x04, 0x00), calls.sent[0]!!.second)
        assertArrayEquals(bytes(0xFF, 1, 0, 1, 0x09, 0x20, 2), calls.sent[1]!!.second)
        assertArrayEquals(bytes(0xFF, 1, 0, 6, 0x09, 0x19, 0x00, 0x1A, 0x7D, 0xDA, 0x71, 0x13), calls.sent[2]!!.second)

        // names are padded to their field; a command whose id is not known is not framed
        calls.setDeviceName("Comp1")
        assertEquals(4 + 2 + 22, calls.sent[3]!!.second!!.size)
        assertEquals("Comp1", String(calls.sent[3]!!.second!!, 6, 5))
        calls.playMusic()
        assertNull(calls.sent[4])
    }

    @Test
    fun settingChangesResendTheWholeConfiguration() {
        // nothing is sent while the headset has not reported its configuration
        calls.setMicrophoneGainLevel(MicrophoneGainLevel.HIGH)
        assertTrue(calls.sent.isEmpty())

        val block = List(22) { (it + 100).toByte() }
        calls.properties.value = ComHeadsetProperties(ComHeadsetProperties.BasicConfiguration(block = block))
        calls.setMicrophoneGainLevel(MicrophoneGainLevel.HIGH)
        val (type, frame) = calls.sent.single()!!
        assertEquals(ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION, type)
        assertEquals(22, frame!![3].toInt())
        assertEquals(MicrophoneGainLevel.HIGH.value, frame[6 + 3].toInt())
        // the bytes that the app does not model go back as the headset sent them
        assertArrayEquals(block.drop(5).toByteArray(), frame.copyOfRange(6 + 5, 6 + 22))
    }

    @Test
    fun listsAreEncodedSlotBySlot() {
        calls.setBluetoothIntercomPairedDevices(listOf(
            OtaStatus2.PairedDevice("Bob", "AA:BB:CC:DD:EE:FF", IntercomType.UNIVERSAL_INTERCOM),
            OtaStatus2.PairedDevice(null, "bad address", IntercomType.SENA_INTERCOM)
        ))
        assertArrayEquals(bytes(1, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF, 0, 0, 0, 0, 0, 0, 0), calls.sent[0]!!.second!!.copyOfRange(6, 20))

        // the set flag, then ten presets of two bytes, unused ones zero
        calls.setFmRadioConfiguration(listOf(FMRadioPreset(10170)))
        val payload = calls.sent[1]!!.second!!.copyOfRange(6, 6 + 21)
        assertArrayEquals(bytes(0x01, 0x27, 0xBA, 0, 0), payload.copyOfRange(0, 5))
        assertEquals(21, calls.sent[1]!!.second!![3].toInt())
    }
}
