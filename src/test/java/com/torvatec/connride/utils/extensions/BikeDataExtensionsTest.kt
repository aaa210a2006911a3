/*
 * Checks toMotorbikeData, which turns serial BikeData into the head unit's MotorbikeData, by
 * reading keys back through MotorbikeDataUtil. It covers unit conversion, clamping of out-of-range
 * values, the gear mapping and the service date's round trip. It also checks that fields left out
 * stay unset, that a cleared key falls back to the caller's default, and that an integer key can
 * be read as a Float.
 */
package com.torvatec.connride.utils.extensions

import WelviTix.DateTime
import WelviTix.Gear
import WelviTix.MotorbikeDataUtil
import WelviTix.MotorbikeDataUtil.MotorbikeDataKey
import com.torvatec.connride.lin.BikeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.Date

class BikeDataExtensionsTest {

    @Test
    fun serialBikeDataBecomesTheHeadUnitsMotorbikeData() {
        // Milliseconds are cleared, so the date compared after its round trip through DateTime
        // holds only whole seconds.
        val serviceDate = Calendar.getInstance().apply { set(2027, Calendar.MARCH, 4, 5, 6, 7); set(Calendar.MILLISECOND, 0) }.time
        val data = BikeData(
            timestamp = 1L, engineSpeed = 5200, vehicleSpeedMetersPerSecond = 10f, trip1Meters = 1500,
            gear = BikeData.Gear.neutral, throttleGripAnglePercent = 105f, serviceDate = serviceDate.time
        ).toMotorbikeData()

        assertEquals(5200, MotorbikeDataUtil.getInteger(data, MotorbikeDataKey.RIDING_ENGINESPEED, null))
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals(36f, MotorbikeDataUtil.getFloat(data, MotorbikeDataKey.RIDING_VEHICLESPEED, null)!!, 0.001f)
        // 1500 m / 1000 = 1.5 km.
        assertEquals(1.5f, MotorbikeDataUtil.getFloat(data, MotorbikeDataKey.RIDING_TRIP1, null)!!, 0.001f)
        // 105 percent is capped at 100.
        assertEquals(100f, MotorbikeDataUtil.getFloat(data, MotorbikeDataKey.RIDING_THROTTLEVALUE, null)!!, 0.001f)
        // The neutral gear maps to Gear_Idling.
        assertEquals(Gear.Gear_Idling, MotorbikeDataUtil.getKeyValue<Gear>(data, MotorbikeDataKey.RIDING_GEAR, null))
        assertEquals(serviceDate, MotorbikeDataUtil.getKeyValue<DateTime>(data, MotorbikeDataKey.SYSTEM_NEXTSERVICEDUEDATE, null).toDate())
        // Keys the serial data leaves out stay unset: the section's absent field reads as the default.
        assertNull(MotorbikeDataUtil.getFloat(data, MotorbikeDataKey.SENSORS_BANKINGANGLE, null))
        // None of the energy fields were given, so there is no energy section.
        assertFalse(data.hasEnergy())
    }

    @Test
    fun clearedKeyReadsAsDefaultAndIntegerKeyReadsAsFloatWithoutDefault() {
        val data = BikeData(timestamp = 1L, engineSpeed = 5200, trip2Meters = 2000).toMotorbikeData()

        // Engine speed is stored as an integer (5200), yet getKeyValue returns it as 5200f.
        assertEquals(5200f, MotorbikeDataUtil.getKeyValue<Float>(data, MotorbikeDataKey.RIDING_ENGINESPEED, null))
        MotorbikeDataUtil.clearKeyValue(data, MotorbikeDataKey.RIDING_TRIP2)
        // Once the key is cleared, the default passed in (-1f) is returned.
        assertEquals(-1f, MotorbikeDataUtil.getFloat(data, MotorbikeDataKey.RIDING_TRIP2, -1f))
        // Date 0/1/1 at 0:0:0 converts to the epoch, Date(0).
        assertEquals(Date(0), DateTime(WelviTix.Date(0, 1, 1), WelviTix.Time(0, 0, 0)).toDate())
    }
}
