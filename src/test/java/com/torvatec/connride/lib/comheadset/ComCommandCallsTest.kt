/*
 * Tests the headset command layer in both directions. RecordingCalls replaces the transport, so
 * every outgoing request lands in a list and its frame can be read back. Each frame is a 0xFF, 1,
 * 0 header, a length byte equal to the payload size, a two-byte command id, then the payload.
 * Setting changes depend on a configuration the headset has reported. InfoMessageParser folds
 * incoming frames into ComHeadsetProperties and calls its callback for each frame it handles. The
 * BLE manager's disconnect and connect-failure handling decides the connection status.
 */
package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.communication.ComCommandCalls
import com.torvatec.connride.lib.comheadset.communication.ComHeadsetBleManager
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.communication.FMRadioPreset
import com.torvatec.connride.lib.comheadset.communication.InfoMessageParser
import android.bluetooth.BluetoothManager
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.torvatec.connride.lib.comheadset.constants.status.IntercomType
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComCommandCallsTest {

    /** The headset's command layer with its transport recording what would go over the air. */
    private class RecordingCalls : ComCommandCalls() {
        /**
         * Entries are nullable because a command without a known id is recorded as null. This
         * keeps each index matching the order of the calls.
         */
        val sent = mutableListOf<Pair<ComHeadsetCommandTypes, ByteArray?>?>()
        /**
         * Stands in for the headset's reported configuration. It stays null until a test assigns
         * it, and in that state setting changes send nothing.
         */
        val properties = MutableStateFlow<ComHeadsetProperties?>(null)
        override fun sendRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) { sent += request }
        override fun sendDataRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) { sent += request }
        override fun getConfigurationFlow() = properties
    }

    /**
     * toByte keeps the low eight bits, so values such as 0xFF and 0xDA can be written as plain
     * Ints.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /**
     * JUnit creates a new instance of the test class for each test, so every test starts with an
     * empty sent list and null properties.
     */
    private val calls = RecordingCalls()

    @Test
    fun commandsAreFramedWithTheirIdAndPayload() {
        calls.getBasicConfigurations()
        calls.setChannelOpenMeshIntercom(MeshChannel.fromValue(2))
        calls.getUsernameWithBDAddress("00:1A:7D:DA:71:13")
        // Byte 3 is the payload length. The basic-configuration request carries a single 0x00, and
        // the mesh command carries the channel value 2.
        assertArrayEquals(bytes(0xFF, 1, 0, 1, 0x01, 0x04, 0x00), calls.sent[0]!!.second)
        assertArrayEquals(bytes(0xFF, 1, 0, 1, 0x09, 0x20, 2), calls.sent[1]!!.second)
        // The address string becomes its six bytes, so the length byte is 6.
        assertArrayEquals(bytes(0xFF, 1, 0, 6, 0x09, 0x19, 0x00, 0x1A, 0x7D, 0xDA, 0x71, 0x13), calls.sent[2]!!.second)

        // names are padded to their field; a command whose id is not known is not framed
        calls.setDeviceName("Comp1")
        // The frame is 4 header bytes, 2 id bytes and a 22-byte name field. "Comp1" fills the
        // first 5 payload bytes, starting at offset 6.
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

        // The 22 distinct bytes run from 100 to 121, so each one copied back can be told apart
        // from zero fill.
        val block = List(22) { (it + 100).toByte() }
        calls.properties.value = ComHeadsetProperties(ComHeadsetProperties.BasicConfiguration(block = block))
        calls.setMicrophoneGainLevel(MicrophoneGainLevel.HIGH)
        val (type, frame) = calls.sent.single()!!
        assertEquals(ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION, type)
        // The resent frame carries the whole 22-byte configuration, not just the changed setting.
        assertEquals(22, frame!![3].toInt())
        // Payload byte 3 holds the gain level. Payload bytes 5 to 21 must come back exactly as
        // reported, which the next assertion checks.
        assertEquals(MicrophoneGainLevel.HIGH.value, frame[6 + 3].toInt())
        // the bytes that the app does not model go back as the headset sent them
        assertArrayEquals(block.drop(5).toByteArray(), frame.copyOfRange(6 + 5, 6 + 22))
    }

    @Test
    fun listsAreEncodedSlotBySlot() {
        calls.setBluetoothIntercomPairedDevices(listOf(
            BluetoothIntercomProperties.PairedDevice("Bob", "AA:BB:CC:DD:EE:FF", IntercomType.UNIVERSAL_INTERCOM),
            BluetoothIntercomProperties.PairedDevice(null, "bad address", IntercomType.SENA_INTERCOM)
        ))
        // The first 14 payload bytes are a leading 1, then the six address bytes of Bob's device,
        // then zeros.
        assertArrayEquals(bytes(1, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF, 0, 0, 0, 0, 0, 0, 0), calls.sent[0]!!.second!!.copyOfRange(6, 20))

        // the set flag, then ten presets of two bytes, unused ones zero
        calls.setFmRadioConfiguration(listOf(FMRadioPreset(10170)))
        val payload = calls.sent[1]!!.second!!.copyOfRange(6, 6 + 21)
        // 10170 is 0x27BA, written high byte first after the set flag, and the next preset is
        // zero. 1 + 10 × 2 = 21 gives the length byte checked next.
        assertArrayEquals(bytes(0x01, 0x27, 0xBA, 0, 0), payload.copyOfRange(0, 5))
        assertEquals(21, calls.sent[1]!!.second!![3].toInt())
    }

    @Test
    fun theHeadsetLinkSendsFramedCommandsOnly() {
        val context = RuntimeEnvironment.getApplication()
        val device = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:1A:7D:DA:71:13")
        val model = ComHeadsetBleModel(context, device)
        assertTrue(!model.isConnected())
        model.playMusic()
        // playMusic has no known command id, so nothing is recorded as last sent.
        assertNull(model.lastSentCommand)
        model.setChannelOpenMeshIntercom(MeshChannel.CHANNEL2)
        // The frame is recorded even though the model is not connected. It is paired with the list
        // of command types it carries.
        val (frame, types) = model.lastSentCommand!!.second
        assertArrayEquals(bytes(0xFF, 1, 0, 1, 0x09, 0x20, 1), frame)
        assertEquals(listOf(ComHeadsetCommandTypes.CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL), types)
        model.disconnect()
    }

    @Test
    fun answersAndNotificationsUpdateTheProperties() {
        var answered = 0
        val next = { answered++; Unit }
        // A 22-byte configuration with a few fields set and a nonzero last byte. Parsing it and
        // calling toBytes must return it byte for byte.
        val block = ByteArray(22).also { it[0] = 5; it[1] = 1; it[2] = 2; it[3] = 4; it[4] = 1; it[21] = 9 }
        // The length byte 23 covers the leading 0 plus the 22 configuration bytes.
        val (withConfig, type) = InfoMessageParser.parse(bytes(0xFF, 1, 0, 23, 0x01, 0x04, 0) + block, ComHeadsetProperties(), next)
        assertEquals(ComHeadsetCommandTypes.GET_BASIC_CONFIGURATION, type)
        assertEquals(MicrophoneSensitivityLevel.HIGH, withConfig.basicConfiguration!!.microphoneSensitivityLevel)
        assertEquals(MicrophoneGainLevel.HIGH, withConfig.basicConfiguration!!.microphoneGainLevel)
        assertArrayEquals(block, withConfig.basicConfiguration!!.toBytes())

        // slots keep the names already learnt for their address; a name notification fills one in
        val named = withConfig.copy(pairedDevices = listOf(BluetoothIntercomProperties.PairedDevice("Bob", "AA:BB:CC:DD:EE:FF", IntercomType.SENA_INTERCOM)))
        // The first slot's address matches the named device, so "Bob" carries over while the
        // intercom type is taken from the frame. The second address is not known yet and gets no
        // name.
        val slots = bytes(0xFF, 1, 0, 15, 0x01, 0x05, 0, 1, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF, 0, 1, 2, 3, 4, 5, 6)
        val withSlots = InfoMessageParser.parse(slots, named, next).first
        assertEquals(listOf("Bob", null), withSlots.pairedDevices.map { it.name })
        assertEquals(IntercomType.UNIVERSAL_INTERCOM, withSlots.pairedDevices[0].intercomType)
        assertEquals(listOf("Bob"), withSlots.toOtaStatus().pairedDevices.mapNotNull { it.name })
        val name = bytes(0xFF, 1, 0, 9, 0x0C, 0x0C, 1, 2, 3, 4, 5, 6) + "Ann".toByteArray()
        assertEquals("Ann", InfoMessageParser.parse(name, withSlots, next).first.pairedDevices[1].name)
        // Each of the three parsed frames called next once.
        assertEquals(3, answered)

        // not a frame: nothing changes and the queue is not moved on
        assertEquals(named to null, InfoMessageParser.parse(bytes(0x00, 1, 0, 0, 1, 4), named, next))
        // A frame whose first byte is not 0xFF returns the properties unchanged with no type, and
        // does not call next.
        assertEquals(3, answered)
    }

    @Test
    fun failedConnectionsAreRetriedThreeTimesThenTheHeadsetCountsAsPaired() {
        val context = RuntimeEnvironment.getApplication()
        val device = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:1A:7D:DA:71:13")
        var stopped = 0
        val manager = ComHeadsetBleManager(context) { stopped++ }
        manager.onDeviceReady(device)
        manager.setOtaProgress(true)
        // The disconnect arrives while an upload is in progress. The status becomes DISCONNECTED
        // and the upload flag is cleared, but the stop callback is not called.
        manager.onDeviceDisconnected(device, 8)
        assertEquals(ComConnectionStatus.DISCONNECTED, manager.connectionStatusFlow.value)
        // a lost link ends an upload, and nobody asked to stop
        assertEquals(false, manager.comHeadsetPropertiesFlow.value.otaProperties.isOtaUploadInProgress)
        assertEquals(0, stopped)
        // disconnecting a headset that is not linked closes at once
        manager.disconnectHeadset()
        assertEquals(1, stopped)

        // a reason that is not retried changes nothing; the fourth retried failure gives up
        manager.onDeviceFailedToConnect(device, 1)
        // Reason 1 leaves the status unchanged, and three failures with reason 10 are retried
        // while the status stays DISCONNECTED.
        repeat(3) { manager.onDeviceFailedToConnect(device, 10) }
        assertEquals(ComConnectionStatus.DISCONNECTED, manager.connectionStatusFlow.value)
        // The fourth retried failure, here with reason 4, ends the retries and sets the status to
        // PAIRED.
        manager.onDeviceFailedToConnect(device, 4)
        assertEquals(ComConnectionStatus.PAIRED, manager.connectionStatusFlow.value)
    }
}
