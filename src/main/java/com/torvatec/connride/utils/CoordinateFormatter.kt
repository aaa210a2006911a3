package com.torvatec.connride.utils

import android.content.Context
import android.content.res.Resources
import android.text.format.Formatter
import com.torvatec.connride.navigation.model.GeoPosition
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Formats coordinates, dates, times, durations and file sizes for display.
 */
object CoordinateFormatter {

    /** Latitude and longitude with five decimals, or null when either is not a valid coordinate. */
    @JvmStatic
    fun format(latitude: Double, longitude: Double): String? =
        if (latitude.isNaN() || longitude.isNaN() || latitude !in -90.0..90.0 || longitude !in -180.0..180.0) null
        else String.format(Locale.US, "%.5f, %.5f", latitude, longitude)

    /** The coordinates of [position], or an empty string without a valid one. */
    @JvmStatic
    fun format(position: GeoPosition?): String =
        position?.let { format(it.latitude, it.longitude) }.orEmpty()

    @JvmStatic
    fun formatCoordinates(latitude: Double, longitude: Double): String? = format(latitude, longitude)

    @JvmStatic
    fun formatCoordinate(latitude: Double, longitude: Double): String = format(latitude, longitude).orEmpty()

    /** Date and time in the user's formats, e.g. "16/12/2026 12:30". */
    @JvmStatic
    fun formatDateTime(date: Date, context: Context): String = "${formatDate(date)} ${formatTime(date, context)}"

    @JvmStatic
    fun formatDate(date: Date, resources: Resources): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, resources.configuration.locales[0]).format(date)

    @JvmStatic
    fun formatDate(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)

    @JvmStatic
    fun formattedDate(date: Date): String = formatDate(date)

    /** The time of day in the user's 12 or 24 hour format. */
    @JvmStatic
    fun formatTime(date: Date, context: Context): String = android.text.format.DateFormat.getTimeFormat(context).format(date)

    @JvmStatic
    fun formatTime(date: Date): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(date)

    /**
     * A duration in milliseconds with the selected parts, e.g. "1 h 5 min"; the largest shown part takes
     * what the hidden larger parts hold. A negative duration or no part selected gives [fallbackValue].
     */
    @JvmStatic
    fun formatDuration(
        durationInMilliseconds: Long,
        showDays: Boolean,
        showHours: Boolean,
        showMinutes: Boolean,
        showSeconds: Boolean,
        fallbackValue: String
    ): String {
        if (durationInMilliseconds < 0) return fallbackValue
        var rest = durationInMilliseconds / 1000
        val parts = listOf(Triple(showDays, 86400L, "d"), Triple(showHours, 3600L, "h"),
            Triple(showMinutes, 60L, "min"), Triple(showSeconds, 1L, "s"))
            .filter { it.first }
            .map { (_, seconds, unit) -> val value = rest / seconds; rest %= seconds; "$value $unit" }
        return if (parts.isEmpty()) fallbackValue else parts.joinToString(" ")
    }

    /** A route's duration in seconds as value and unit: "1:05 h" from one hour on, else "45 min". */
    @JvmStatic
    fun formatRouteDurationShort(durationSeconds: Int): String {
        val minutes = (durationSeconds + 30) / 60
        return if (minutes >= 60) String.format(Locale.US, "%d:%02d h", minutes / 60, minutes % 60) else "$minutes min"
    }

    @JvmStatic
    fun formatFileSize(bytes: Long, context: Context): String = Formatter.formatFileSize(context, bytes)

    /** A count in the locale's integer format, e.g. "1,234"; [partOfEntireValue] picks no other form. */
    @JvmStatic
    fun formatCount(context: Context, count: Int, partOfEntireValue: Boolean): String =
        java.text.NumberFormat.getIntegerInstance(context.resources.configuration.locales[0]).format(count)

    /** The text of the string resource [resourceId]. */
    @JvmStatic
    fun formatResourceString(resourceId: Int): String = com.torvatec.connride.foundation.resources.ResourceStrings.getString(resourceId)
}
