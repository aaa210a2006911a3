package com.torvatec.connride.lin

import android.view.KeyEvent
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.lin.serial.frames.DataFrame
import com.torvatec.connride.lin.serial.frames.KeyEventFrame.KeyEvents
import com.torvatec.connride.lin.serial.frames.LinFrameReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LinFrameReaderTest {

    /** A serial frame: header 10 00 09, the message id, eight payload bytes, a checksum byte, footer 10 03. */
    private fun serialFrame(messageId: Int, vararg payload: Int): ByteArray =
        (listOf(0x10, 0x00, 0x09, messageId) + payload.toList() + List(8 - payload.size) { 0 } + listOf(0x00, 0x10, 0x03))
            .map { it.toByte() }.toByteArray()

    @Test
    fun decodesEngineFrameFromSerialStream() {
        val engine = serialFrame(0x06, 0x20, 0x43, 36, 100, 0x41, 0, 0, 0x5F)
        val stream = byteArrayOf(0x55, 0x01) + engine + byteArrayOf(0x10, 0x00)

        val frames = LinFrameReader().parseAll(stream, LinSource.SERIAL)

        val bikeData = frames.single() as BikeData
        assertEquals(4000, bikeData.engineSpeed)
        assertEquals(BikeData.Gear.second, bikeData.gear)
        assertEquals(50.0f, bikeData.engineTemperatureDegreesCelcius!!, 0.001f)
        assertEquals(0.0f, bikeData.throttleGripAnglePercent!!, 0.001f)
        assertEquals(BikeData.AscStatus.readyToUse, bikeData.ascStatus)
        assertEquals(BikeData.OilLevel.ok, bikeData.oilLevel)
    }

    @Test
    fun noValueMarkersAndMissingAvailabilityGiveNull() {
        // rpm raw 0xFFF means no value; the gear and oil availability bits are not set.
        val frame = serialFrame(0x06, 0xFF, 0x4F, 36, 0xFF, 0x41, 0, 0, 0b0000_0101)

        val bikeData = LinFrameReader().parse(frame, LinSource.SERIAL) as BikeData

        assertNull(bikeData.engineSpeed)
        assertNull(bikeData.gear)
        assertNull(bikeData.engineTemperatureDegreesCelcius)
        assertNull(bikeData.oilLevel)
        assertEquals(0.0f, bikeData.throttleGripAnglePercent!!, 0.001f)
    }

    @Test
    fun serviceFrameReadsTheDayFromTheDateBlockWithoutTheRangeBlock() {
        // Year 2024, month 5, day 17; byte 7 sets the date block, the date and the range but not the range block.
        val bikeData = LinFrameReader().parse(serialFrame(0x0B, 0xE8, 0x57, 17, 12, 0, 0, 0, 0b1011), LinSource.SERIAL) as BikeData

        val date = java.util.Calendar.getInstance().apply { timeInMillis = bikeData.serviceDate!! }
        assertEquals(17, date.get(java.util.Calendar.DAY_OF_MONTH))
        assertEquals(1_200_000, bikeData.serviceRangeMeters)
    }

    @Test
    fun keyFramesPressAndReleaseDpadAndUnknownIdsAreSkipped() {
        val reader = LinFrameReader()

        val pressed = reader.parse(serialFrame(0x04, 0, 0, 0, 0b01, 0, 0xFF), LinSource.SERIAL) as KeyEvents
        val released = reader.parse(serialFrame(0x04, 0, 0, 0, 0b00, 0, 0xFF), LinSource.SERIAL) as KeyEvents

        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, pressed.events.single().keyCode)
        assertEquals(KeyEvent.ACTION_DOWN, pressed.events.single().action)
        assertEquals(KeyEvent.ACTION_UP, released.events.single().action)
        // An id without a decoder on a well-formed frame yields nothing; a frame without the
        // serial header is kept as raw data.
        assertTrue(reader.parseAll(serialFrame(0x7E, 1, 2), LinSource.SERIAL).isEmpty())
        assertTrue(reader.parse(byteArrayOf(0x10, 0x07, 0x02, 0x10, 0x03), LinSource.SERIAL) is DataFrame)
    }
}
