/*
 * Checks how raw cradle BLE payloads become device-info values, and how the authentication
 * response is put on the wire. Each test builds a payload from plain Ints and compares the parsed
 * fields, or the produced bytes, with expected values. The device-info tests only read, so they
 * need no setup. The one that reads a power value pins the default locale first.
 */
package com.torvatec.connride.feature.cradle.model.ble

import com.torvatec.connride.feature.cradle.model.ble.communication.authentication.CradleAuthenticationHelper
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.ChargingState
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

@ExperimentalUnsignedTypes
class CradlePacketTest {

    /**
     * Taking Ints lets the tests write bytes above 127, such as 0xC4, without casts; toByte keeps
     * only the low 8 bits.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun parsesDeviceInfoPacket() {
        // Bytes 0x39, 0x30 read least significant first give 0x3039, which is 12345.
        val info = CradleDeviceInfo.fromByteArray(bytes(2, 12, 4, 34, 1, 0x39, 0x30, 0, 0, 0))
        assertEquals(ChargingState.CHARGING_VIA_USB, info.chargingState)
        assertEquals("1.2", info.hwVersion)
        assertEquals("4.34.1", info.swVersion)
        // part number: five bytes, least significant first
        assertEquals("12345", info.partNumber)
    }

    @Test
    fun parsesExtendedInfoPacketWithUnsignedBytesAndUnits() {
        // Fixes the default locale so that "2.5" with a point does not depend on the machine
        // running the test.
        Locale.setDefault(Locale.ROOT)
        // Bytes 0xC4, 0x09 read least significant first give 0x09C4 = 2500, which the expected
        // strings show as 2.5.
        val info = CradleDeviceExtendedInfo.fromByteArray(bytes(1, 42, 0, 0xC4, 0x09, 0xC8, 40, 0, 60, 0, 0, 0))
        assertEquals(ChargingState.CHARGING_VIA_QI, info.chargingState)
        assertEquals("42", info.qiId)
        assertEquals("2.5 W", info.power)
        assertEquals("200°c", info.qiCoilTemp)
        assertEquals("40°c", info.qiCpuTemp)
        assertEquals("no log configs", info.logConfig)
        assertEquals("60 min", info.operatingTime)
        // USB charging reports amperes, other states no unit
        assertEquals("2.5 A", CradleDeviceExtendedInfo.fromByteArray(bytes(2, 0, 0, 0xC4, 0x09, 0, 0, 0, 0, 0, 0, 0)).power)
        assertEquals("2.5", CradleDeviceExtendedInfo.fromByteArray(bytes(3, 0, 0, 0xC4, 0x09, 0, 0, 0, 0, 0, 0, 0)).power)
    }

    /**
     * A charging-state byte of 8 is outside the known states, and parsing is expected to throw
     * rather than fall back to a default.
     */
    @Test(expected = ArrayIndexOutOfBoundsException::class)
    fun unknownChargingStateIsRejected() {
        CradleDeviceInfo.fromByteArray(bytes(8, 12, 4, 34, 1, 0, 0, 0, 0, 0))
    }

    @Test
    fun authenticationResponseIsLittleEndianOnTheWire() {
        val key = 0x1234_5678_9ABC_DEF0uL
        val challenge = bytes(0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x88)
        // The last challenge byte 0x88 sets the sign bit of the little-endian long, so the toULong
        // conversion is exercised with a negative Long.
        val challengeValue = ByteBuffer.wrap(challenge).order(ByteOrder.LITTLE_ENDIAN).long.toULong()
        val expected = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(CradleAuthenticationHelper.computeResponse(key, challengeValue).toLong()).array()
        // generateResponse must read the raw challenge and write the computed 64-bit response both
        // as little-endian.
        assertArrayEquals(expected, CradleAuthenticationHelper.generateResponse(key, challenge))
    }
}
