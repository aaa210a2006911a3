/*
 * Three lookup tables, one per measurement system, map a distance value to a rounded value and the
 * unit it is expressed in, for the map scale label. Metric steps go from meters to kilometers, US
 * steps from feet to miles, and UK steps from yards to miles. Each table is an ordered list of
 * closed ranges. The ranges cover everything from 0.0 up to Double.MAX_VALUE, and each one carries
 * its own DistanceConversionInfo.
 */
package com.obsatro.sdk.map.display.ui.scale

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.measures.DistanceConversionInfo
import com.obsatro.sdk.common.measures.DistanceFormattingRange

/**
 * Ranges run in ascending order, and each starts where the previous one ends, so there is no gap
 * from 0.0 to Double.MAX_VALUE. Because Kotlin's .. ranges are closed, a boundary value such as
 * 500.0 lies in both 9.9..500.0 and 500.0..949.0. For example, 600.0 falls only in 500.0..949.0
 * and gets roundedValue 100.0 in Meters, while 5000.0 falls in 949.0..9949.0 and switches to 0.1
 * Kilometers. Negative values, NaN and positive infinity fall in no range.
 */
val METRIC_RANGES: List<DistanceFormattingRange> = listOf(
    DistanceFormattingRange(
        valueRange = 0.0..9.9,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Meters,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 9.9..500.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Meters,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 500.0..949.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 100.0,
            roundedValueUnit = Distance.Unit.Meters,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 949.0..9949.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 0.1,
            roundedValueUnit = Distance.Unit.Kilometers,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 9949.0..20000.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Kilometers,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 20000.0..100000.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 5.0,
            roundedValueUnit = Distance.Unit.Kilometers,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 100000.0..200000.0,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Kilometers,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 200000.0..Double.MAX_VALUE,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 50.0,
            roundedValueUnit = Distance.Unit.Kilometers,
        ),
    ),
)

/**
 * This is the same ladder in feet and miles. The first three ranges use Feet with rounded values
 * 1, 10 and 100, and from 289.5 upward Miles take over with 0.1, 1, 5, 10 and 50. From 15916.41
 * up, the bounds and units match UK_RANGES exactly, so the two systems differ only below that
 * point. A value of 200.0 sits in 152.4..289.5 and yields 100.0 Feet.
 */
val US_RANGES: List<DistanceFormattingRange> = listOf(
    DistanceFormattingRange(
        valueRange = 0.0..9.144,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Feet,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 9.144..152.4,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Feet,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 152.4..289.5,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 100.0,
            roundedValueUnit = Distance.Unit.Feet,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 289.5..15916.41,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 0.1,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 15916.41..32186.88,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 32186.88..160934.4,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 5.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 160934.4..321868.8,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 321868.8..Double.MAX_VALUE,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 50.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
)

/**
 * This list differs from US_RANGES only at short distances. The first three ranges use Yards
 * instead of Feet, with upper bounds 457.2 and 777.24, and Miles begin at 777.24 rather than
 * 289.5. A value of 500.0 therefore gets 100.0 Yards here but 0.1 Miles in US_RANGES. The upper
 * ranges are shared with US_RANGES, so a change to one list's upper ranges should be made in both.
 */
val UK_RANGES: List<DistanceFormattingRange> = listOf(
    DistanceFormattingRange(
        valueRange = 0.0..9.144,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Yards,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 9.144..457.2,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Yards,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 457.2..777.24,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 100.0,
            roundedValueUnit = Distance.Unit.Yards,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 777.24..15916.41,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 0.1,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 15916.41..32186.88,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 1.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 32186.88..160934.4,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 5.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 160934.4..321868.8,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 10.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
    DistanceFormattingRange(
        valueRange = 321868.8..Double.MAX_VALUE,
        distanceConversionInfo = DistanceConversionInfo(
            roundedValue = 50.0,
            roundedValueUnit = Distance.Unit.Miles,
        ),
    ),
)
