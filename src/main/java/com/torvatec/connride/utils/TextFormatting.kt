package com.torvatec.connride.utils

import android.content.Context
import com.torvatec.connride.navigation.model.GeoPosition
import java.util.Date

// The formatting helpers under the names their callers use; each hands on to CoordinateFormatter.

/** Date and time in the user's formats, joined by [separator]. */
fun formatDateAndTime(date: Date, context: Context, separator: String = " "): String =
    CoordinateFormatter.formatDate(date) + separator + CoordinateFormatter.formatTime(date, context)

/** A duration in seconds, short: "1:05 h" from one hour on, else "45 min". */
fun formatDuration(durationSeconds: Int): String = CoordinateFormatter.formatRouteDurationShort(durationSeconds)

/** The position's coordinates, or an empty string without one. */
fun GeoPosition?.formatted(): String = CoordinateFormatter.format(this)

/** Whether the text holds [searchText], ignoring case. */
fun String?.matches(searchText: String): Boolean = this?.contains(searchText, ignoreCase = true) == true

object TimeUtils {
    /** [formatDuration] for a duration in seconds. */
    @JvmStatic
    fun formatDuration(durationSeconds: Int): String = CoordinateFormatter.formatRouteDurationShort(durationSeconds)

    /** Writes a stored bike's last connection time ([timeMillis]) to the app's log. */
    @JvmStatic
    fun recordTime(timeMillis: Long) = com.torvatec.connride.AppLogger.debug("bike last connected at ${java.util.Date(timeMillis)}")
}
