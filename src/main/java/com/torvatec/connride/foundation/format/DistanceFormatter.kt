package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.UnitType
import kotlin.math.abs

/**
 * Formatter for distance in different units.
 */
class DistanceFormatter(private val resources: Resources) :
        UnitFormatter<TripDistance, Double, DistanceUnit>(
                DistanceUnit.KM, 0, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    /**
     * Miles are used down to 0.2 mi, then feet. Values are truncated toward zero, never rounded
     * up: 2.9 mi → "2", 1.27 mi → "1.2".
     */
    private fun formatImperial(distance: TripDistance,
                               maxDistance: TripDistance?,
                               showUnit: Boolean,
                               spaced: Boolean) =
            distance.miles().let {
                var absValue = abs(it)
                when {
                    // The cap is checked against the absolute value and printed with a leading "+"
                    // and no decimals.
                    maxDistance != null && absValue >= maxDistance.miles() ->
                        "+" + format(maxDistance, DistanceUnit.MILE, 0, showUnit = showUnit, spaced = spaced)
                    absValue >= 2.0 -> formatValue(it.toInt(), DistanceUnit.MILE, 0, showUnit = showUnit, spaced = spaced)
                    absValue >= 0.2 -> formatValue(((it * 10).toInt()) / 10.0, DistanceUnit.MILE, 1, showUnit = showUnit, spaced = spaced)
                    // Divide-then-multiply floors to a multiple of 200 ft (else 50 ft) only if
                    // roundedFeet() is integral. This band runs from 200 ft up to 0.2 mi (1056
                    // ft).
                    abs(distance.roundedFeet()) >= 200 -> formatValue(distance.roundedFeet() / 200 * 200, DistanceUnit.FT, 0, showUnit = showUnit, spaced = spaced)
                    else -> formatValue(distance.roundedFeet() / 50 * 50, DistanceUnit.FT, 0, showUnit = showUnit, spaced = spaced)
                }
            }

    private fun formatImperialUk(distance: TripDistance,
                               maxDistance: TripDistance?,
                               showUnit: Boolean,
                               spaced: Boolean) =
            distance.miles().let {
                val absValue = abs(it)
                val yd = distance.yards().toInt()
                when {
                    maxDistance != null && absValue >= maxDistance.miles() ->
                        "+" + format(maxDistance, DistanceUnit.MILE, 0, showUnit = showUnit, spaced = spaced)
                    // Whole miles are truncated, e.g. 1.9 mi → "1".
                    absValue >= 1.0 -> formatValue(it.toInt(), DistanceUnit.MILE, 0, showUnit = showUnit, spaced = spaced)
                    absValue >= 0.25 -> {
                        // (it * 4).toInt() is 1 to 3 for positive values in this band, e.g. 0.6 mi
                        // → 2 → "1/2".
                        var fractionValue = "" + ((it * 4).toInt()).let { number ->
                            when (number) {
                                1 -> "1/4"
                                2 -> "1/2"
                                3 -> "3/4"
                                else -> "1"
                            }
                        }
                        if (showUnit && spaced) {
                            fractionValue += " ${unitLabel(DistanceUnit.MILE)}"
                        } else if (showUnit) {
                            fractionValue += unitLabel(DistanceUnit.MILE)
                        }
                        fractionValue
                    }
                    // yd is truncated by toInt(). From 100 yd it floors to 50 yd steps, below that
                    // to 10 yd steps, e.g. 437 yd → 400, 47 yd → 40. 0.25 mi is 440 yd.
                    abs(yd) >= 100 -> formatValue(yd / 50 * 50, DistanceUnit.YD, 0, showUnit = showUnit, spaced = spaced)
                    else -> formatValue(yd / 10 * 10, DistanceUnit.YD, 0, showUnit = showUnit, spaced = spaced)
                }
            }

    private fun formatMetric(distance: TripDistance,
                             maxDistance: TripDistance?,
                             showUnit: Boolean,
                             spaced: Boolean) =
            distance.kilometers().let {
                var absValue = abs(it)

                when {
                    maxDistance != null && absValue >= maxDistance.kilometers() ->
                        "+" + format(maxDistance, DistanceUnit.KM, 0, showUnit = showUnit, spaced = spaced)
                    // Kilometres are truncated from 1 km up: 12.9 km → "12", 3.47 km → "3.4".
                    absValue >= 10.0 -> formatValue(it.toInt(), DistanceUnit.KM, 0, showUnit = showUnit, spaced = spaced)
                    absValue >= 1.0 -> formatValue(((it * 10).toInt()) / 10.0, DistanceUnit.KM, 1, showUnit = showUnit, spaced = spaced)
                    // Metres floor to 50 m steps from 100 m and to 10 m steps below that, e.g. 437
                    // m → 400, 47 m → 40, provided roundedMeters() is integral.
                    abs(distance.roundedMeters()) >= 100 -> formatValue(distance.roundedMeters() / 50 * 50, DistanceUnit.M, 0, showUnit = showUnit, spaced = spaced)
                    else -> formatValue(distance.roundedMeters() / 10 * 10, DistanceUnit.M, 0, showUnit = showUnit, spaced = spaced)
                }
            }

    override fun unitLabel(unit: DistanceUnit): String =
            when (unit) {
                DistanceUnit.KM -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_KILOMETER)
                // MILE and MILE_UK share one label.
                DistanceUnit.MILE, DistanceUnit.MILE_UK -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_MILE)
                DistanceUnit.M -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_METER)
                DistanceUnit.FT -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_FEET)
                DistanceUnit.YD -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_YARD)
            }

    /**
     * Formats the given `distance` in the given unit.
     *
     * @param distance the distance to format.
     * @param unit the unit to which the distance is formatted.
     * @param maxDistance optional threshold to pass in a maximum allowed `distance`. If the
     * `distance` value exceeds the given maximum `maxDistance` the distance gets defined as the
     * maximum with an additional `+` sign in front of the number.
     * @param showUnit for formats ending with units. `false` omits the unit.
     * @param spaced for formats containing units, `false` omits the space between value and unit.
     * @param showFraction `false` drops the decimals of a value such as "3.4 km" ("3 km").
     *
     * @return the formatted string with unit label.
     */
    fun formatDistance(distance: TripDistance,
                       unit: DistanceUnit,
                       maxDistance: TripDistance? = null,
                       showUnit: Boolean = true,
                       spaced: Boolean = true,
                       showFraction: Boolean = true) =
            formatForUnitType(distance, unit.unitType(), maxDistance, showUnit, spaced)
                .let { if (showFraction) it else it.replace(Regex("[.,]\\d+"), "") }

    /**
     * Formats the given `distance` in the given unit, using a given number as
     * max value in that given unit.
     * I.e. if the unit is KM, the supplied number will be used as kilometer value.
     *
     * @param distance the distance to format.
     * @param unit the unit to which the distance is formatted.
     * @param maxValue the value in given units, to which the distance is compared to see if it is
     * larger
     * @param showUnit for formats ending with units. `false` omits the unit.
     * @param spaced for formats containing units, `false` omits the space between value and unit.
     *
     * @return the formatted string with unit label.
     */
    fun formatValueInUnit(distance: TripDistance,
                         unit: DistanceUnit,
                         maxValue: Number,
                         showUnit: Boolean = true,
                         spaced: Boolean = true) =
            formatDistance(distance, unit, TripDistance(maxValue.toDouble(), unit), showUnit, spaced)

    /** @see formatDistance */
    fun formatForUnitType(distance: TripDistance,
                          unit: UnitType,
                          maxDistance: TripDistance? = null,
                          showUnit: Boolean = true,
                          spaced: Boolean = true): String =
            when (unit) {
                // Only the unit type of the requested unit matters. The unit actually shown is
                // picked from the magnitude, so asking for a metric unit can print either metres
                // or kilometres.
                UnitType.METRIC -> formatMetric(distance, maxDistance, showUnit, spaced)
                UnitType.IMPERIAL -> formatImperial(distance, maxDistance, showUnit, spaced)
                UnitType.IMPERIAL_UK -> formatImperialUk(distance, maxDistance, showUnit, spaced)
            }
}
