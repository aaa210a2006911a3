package com.torvatec.connride.foundation.format

import com.torvatec.connride.foundation.measure.Quantity
import com.torvatec.connride.units.MeasurementUnit as Unit2
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * A base class that formats the value of a quantity to human readable text.
 * @param defaultUnit The default unit to use when formatting without specifying the output unit.
 * @param decimalPlaces The number of decimal places to use when formatting numeric values.
 *                      Set this to zero in order to disable formatting of decimal places.
 * @param fallbackValue This non-null string will be printed in case the value is null.
 * @see format
 * @see formatValue
 * @see unitLabel
 */
abstract class UnitFormatter<M : Quantity<V, U>, V : Number, U : Unit2>(
    private val defaultUnit: U,
    private val decimalPlaces: Int,
    private val fallbackValue: String
) {

    /**
     * This function is responsible for formatting the given quantity to a human readable string.
     * It converts the quantity to the requested unit and delegates the formatting to [formatValue].
     *
     * Except from [quantity] the rest of the parameters are default to null and use the default / primary
     * configurations of this formatter. Each and every configuration parameter may be overridden.
     * @param quantity The quantity to format. Its value should be in specific [U] type - the type used by the formatter.
     * @param unit The output unit to use when formatting the value. If not null, will override the [defaultUnit] of
     *             this formatter.
     * @param decimalPlaces The number of decimal places to use when formatting the given value.
     * Set this to zero in order to format without decimal places. If not null, will override any other decimal places configuration.
     * @param fallbackValue This string will be printed in case the value is null. If not null, will override [fallbackValue].
     * @param withValue If true, the results will contain the numeric value. If null, the value is included.
     * @param withUnit If true, the results will contain the unit string. If null, the unit is included.
     * @return The requested configuration of the quantity as a string.
     */
    @JvmOverloads
    fun format(
        quantity: M?,
        unit: U? = null,
        decimalPlaces: Int? = null,
        fallbackValue: String? = null,
        withValue: Boolean? = null,
        withUnit: Boolean? = null
    ): String = formatValue(
        number = quantity?.valueIn(unit ?: defaultUnit),
        unit = unit ?: defaultUnit,
        decimalPlaces = decimalPlaces ?: this.decimalPlaces,
        fallbackValue = fallbackValue ?: this.fallbackValue,
        withValue = withValue ?: true,
        withUnit = withUnit ?: true
    )

    /**
     * Formats the given value as its string representation, up to a given number of decimal places.
     * In order to format the given quantity, it is recommended to use [format] method.
     * @param number The number to format. May be null, in which case the fallback string will be returned.
     * @param unit The unit of the given number.
     * @param decimalPlaces Number of decimal places to use for formatting the number.
     *                      This value will override the decimal places configured for this formatter.
     *                      Set this to zero in order to disable formatting of decimal places.
     * @param fallbackValue This string will be printed in case the value is null.
     * @param withValue If true, the result will contain the numeric value.
     * @param withUnit If true, the result will contain the unit string.
     */
    @JvmOverloads
    open fun formatValue(
        number: Number?,
        unit: U,
        decimalPlaces: Int = this.decimalPlaces,
        fallbackValue: String = this.fallbackValue,
        withValue: Boolean = true,
        withUnit: Boolean = true
    ): String {
        // Positive counts pad with zeros: 2 gives "0.00", so 3.14159 becomes "3.14" and 0.5
        // becomes "0.50". Zero or negative gives "#", a whole number.
        val pattern = if (decimalPlaces > 0) {
            "0.${"0".repeat(decimalPlaces)}"
        } else {
            "#"
        }
        // The default locale's symbols apply, so the decimal separator can be a comma. Rounding is
        // half-even: with "#", 2.5 gives "2" and 3.5 gives "4".
        val decimalFormat = DecimalFormat(pattern)
        // Keeps 12345 as "12345", with no thousands separator.
        decimalFormat.isGroupingUsed = false

        val valueString = number?.let { decimalFormat.format(it.toDouble()) } ?: fallbackValue
        // One space joins value and label. With both flags false the result is an empty string.
        return when {
            withUnit && withValue -> "$valueString ${unitLabel(unit)}"
            withValue -> valueString
            withUnit -> unitLabel(unit)
            else -> ""
        }
    }

    /**
     * [format] as the data-binding adapters call it: at most [maxDecimalPlaces] decimals (the
     * formatter's own when null), the locale's decimal separator replaced by
     * [integerAndDecimalPartSeparator] when one is given, and the unit label left out when
     * [includeUnitLabel] is false.
     */
    @JvmName("formatWithSeparator")
    fun format(
        quantity: M?,
        unit: U?,
        maxDecimalPlaces: Int?,
        integerAndDecimalPartSeparator: String? = null,
        includeUnitLabel: Boolean? = null
    ): String {
        val outputUnit = unit ?: defaultUnit
        val places = maxDecimalPlaces ?: decimalPlaces
        val decimalFormat = DecimalFormat(if (places > 0) "0.${"#".repeat(places)}" else "0")
        decimalFormat.isGroupingUsed = false
        var valueString = quantity?.valueIn(outputUnit)?.let { decimalFormat.format(it.toDouble()) } ?: fallbackValue
        if (integerAndDecimalPartSeparator != null) {
            valueString = valueString.replace(DecimalFormatSymbols.getInstance().decimalSeparator.toString(), integerAndDecimalPartSeparator)
        }
        return if (includeUnitLabel == false) valueString else "$valueString ${unitLabel(outputUnit)}"
    }

    /**
     * [format] with the unit label shown after the value when [showUnit], joined by a space when
     * [spaced].
     */
    fun format(quantity: M?, unit: U?, decimalPlaces: Int?, showUnit: Boolean, spaced: Boolean): String =
        formatValue(quantity?.valueIn(unit ?: defaultUnit), unit ?: defaultUnit, decimalPlaces ?: this.decimalPlaces, showUnit = showUnit, spaced = spaced)

    /**
     * [formatValue] with the unit label shown after the value when [showUnit], joined by a space
     * when [spaced].
     */
    fun formatValue(number: Number?, unit: U, decimalPlaces: Int, showUnit: Boolean, spaced: Boolean): String {
        val valueString = formatValue(number, unit, decimalPlaces, withUnit = false)
        return when {
            !showUnit -> valueString
            spaced -> "$valueString ${unitLabel(unit)}"
            else -> valueString + unitLabel(unit)
        }
    }

    /**
     * Get the display name of the given [unit] for this specific type of formatter.
     */
    abstract fun unitLabel(unit: U): String

}
