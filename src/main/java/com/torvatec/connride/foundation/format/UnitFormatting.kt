package com.torvatec.connride.foundation.format

import com.torvatec.connride.foundation.measure.Quantity
import com.torvatec.connride.units.MeasurementUnit

/**
 * [UnitFormatter.format] under the parameter names the trip screens call it with: the output unit,
 * the number of decimal places (zeros pad up to it) and the text for a missing value.
 */
fun <M : Quantity<V, U>, V : Number, U : MeasurementUnit> UnitFormatter<M, V, U>.format(
    quantity: M?,
    toUnit: U?,
    minDecimals: Int? = null,
    fallbackString: String? = null
): String = format(quantity, unit = toUnit, decimalPlaces = minDecimals, fallbackValue = fallbackString)
