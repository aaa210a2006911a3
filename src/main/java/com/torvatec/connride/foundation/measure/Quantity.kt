/*
 * Contract for a measured value that reads out as a number in a requested unit.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.MeasurementUnit

interface Quantity<V : Number, U : MeasurementUnit> {
    fun valueIn(unit: U): V
}
