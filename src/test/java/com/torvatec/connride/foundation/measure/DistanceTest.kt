/*
 * Checks that 2 miles convert through meters to 3218.688 m or 3.218688 km, and that toString
 * rounds to whole meters, giving "3219 m".
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.DistanceUnit
import org.junit.Assert.assertEquals
import org.junit.Test

class DistanceTest {
    @Test
    fun convertsBetweenUnitsThroughMeters() {
        val distance = Distance(2.0, DistanceUnit.MILE)
        assertEquals(3218.688, distance.valueIn(DistanceUnit.M), 1e-9)
        assertEquals(3.218688, distance.valueIn(DistanceUnit.KM), 1e-9)
        assertEquals("3219 m", distance.toString())
    }
}
