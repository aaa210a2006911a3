package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources

/**
 * Localized formatter for simple numbers. Adds thousands separators.
 *
 * @property resources the android resources to access the fallback value stored in the resources.
 */
class NumberFormatter(private val resources: Resources) {

    /**
     * Format a number locale dependent with optional suffix.
     *
     * @param number to format
     * @param suffix optional suffix
     * @param decimalPlaces decimal places after decimal point
     * @param fallbackValue the value used if `number` is `null`
     * @return the formatted string followed by the suffix, if any
     */
    fun formatNumber(number: Number?,
                    suffix: String? = null,
                    decimalPlaces: Int? = null,
                    fallbackValue: String? = null) =
            (number?.let { String.format("%,.${decimalPlaces ?: 0}f", it.toDouble()) }
                    ?: fallbackValue
                    ?: resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)).let {
                // The suffix is appended with no space and is added to the fallback too. %f rounds
                // half up with the default locale's grouping, e.g. 1234.5 with defaults gives
                // "1,235" in an English locale.
                suffix?.let { unit -> it + unit } ?: it
            }

    /**
     * [formatNumber] as the data-binding adapters call it: the locale's decimal separator replaced
     * by [decimalSeparator] when one is given.
     */
    fun formatNumber(number: Number?, maxDecimalPlaces: Int?, decimalSeparator: String?, unitSuffix: String?): String {
        val text = formatNumber(number, unitSuffix, maxDecimalPlaces)
        return if (decimalSeparator == null) text
        else text.replace(java.text.DecimalFormatSymbols.getInstance().decimalSeparator.toString(), decimalSeparator)
    }

    /** The cockpit's speedometer value, whole. */
    fun formatSpeed(value: Float) = formatNumber(value)

    /** The cockpit's banking angle, whole degrees. */
    fun formatDegree(value: Float) = formatNumber(value, suffix = "°")

    /** The marks on the cockpit's acceleration bars, one decimal. */
    fun formatScale(value: Float) = formatNumber(value, decimalPlaces = 1)

    /** The cockpit's acceleration values, one decimal. */
    fun formatAcceleration(value: Float) = formatNumber(value, decimalPlaces = 1)

    companion object {
        /** [number] with [decimalPlaces] places after the point, grouped as the locale groups it, where no resources are at hand. */
        fun format(number: Double, decimalPlaces: Int): String = String.format("%,.${decimalPlaces}f", number)
    }
}
