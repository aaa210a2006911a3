/*
 * Extensions that convert nullable measurements into the float and label properties a CockpitView
 * draws. Missing values become 0f, except speed, which becomes -1f. Missing units default to G for
 * acceleration and km/h for speed, and that same unit is used for both the conversion and the unit
 * label, so the two always match.
 */
package com.torvatec.connride.ui.binding

import com.torvatec.connride.foundation.format.AccelerationFormatter
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.ui.widget.cockpit.CockpitView
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.SpeedUnit
import kotlin.math.max
import kotlin.math.min

fun com.torvatec.connride.ui.widget.cockpit.CockpitView.setAccelerationValues(
    leftValueStart: Acceleration?,
    leftValueEnd: Acceleration?,
    rightValueEnd: Acceleration?,
    unit: AccelerationUnit?
) {
    barValuesUnit = AccelerationFormatter(resources).unitLabel(unit ?: AccelerationUnit.G)
    val leftValueStartFloat = leftValueStart?.valueIn(unit ?: AccelerationUnit.G)?.toFloat() ?: 0f
    // The start value is split by sign: -0.3 gives left -0.3 and right 0, while 0.5 gives left 0
    // and right 0.5.
    barLeftValue = min(0f, leftValueStartFloat)
    barLeftEndValue = leftValueEnd?.valueIn(unit ?: AccelerationUnit.G)?.toFloat() ?: 0f
    barRightValue = max(0f, leftValueStartFloat)
    barRightEndValue = rightValueEnd?.valueIn(unit ?: AccelerationUnit.G)?.toFloat() ?: 0f
}


fun CockpitView.setMeterValues(
    value: Float?,
    minValue: Float?,
    maxValue: Float?
) {
    meterValue = value ?: 0f
    meterMinValue = minValue ?: 0f
    meterMaxValue = maxValue ?: 0f
}

fun CockpitView.setSpeedometerValue(
    speed: Speed?,
    speedUnit: SpeedUnit?
) {
    speedometerValue = speed?.valueIn(speedUnit ?: SpeedUnit.KMH)?.toFloat() ?: -1f
    speedometerUnit = SpeedFormatter(resources).unitLabel(speedUnit ?: SpeedUnit.KMH)
}
