package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.utils.CoordinateFormatter
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatterBuilder
import kotlin.math.abs
import kotlin.math.min

/**
 * Formatter for duration in different formats.
 */
class DurationFormatter(private val resources: Resources) {
    /**
     * Zero counts as positive, so a zero value gets "+".
     */
    private fun sign(number: Number): String = if (number.toDouble() >= 0) "+" else "-"

    /**
     * Formats a duration in milliseconds with the parts selected by the given `show*` flags.
     * If the given `duration` is `null`, or it cannot be formatted, the `fallbackValue` is
     * returned.
     *
     * @param showDays if `true` the day part of the value is included in its string representation.
     * @param showHours if `true` the hour part of the value is included in its string representation.
     * @param showMinutes if `true` the minute part of the value is included in its string representation.
     * @param showSeconds if `true` the second part of the value is included in its string representation.
     * @param fallbackValue the string which is returned if the given `duration` is `null`.
     *
     * @return the formatted string.
     */
    fun format(duration: Long?,
               showDays: Boolean = true,
               showHours: Boolean = true,
               showMinutes: Boolean = true,
               showSeconds: Boolean = true,
               fallbackValue: String = resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)): String =
            duration?.let {
                CoordinateFormatter.formatDuration(it, showDays, showHours, showMinutes,
                        showSeconds, fallbackValue)
            } ?: fallbackValue

    /**
     * Formats a duration in milliseconds as its largest non-zero parts (days, hours, minutes,
     * seconds), at most [maxTokenCount] of them, e.g. `1 h 5 min`; [abbreviated] drops the space
     * between number and unit.
     */
    fun format(duration: Long, maxTokenCount: Int, abbreviated: Boolean): String {
        val seconds = duration / 1000
        val parts = listOf(seconds / 86400 to StringResources.SID_CE_CR_APP_UNIT_DAY, seconds / 3600 % 24 to StringResources.SID_CE_CR_APP_UNIT_HOUR,
                seconds / 60 % 60 to StringResources.SID_CE_CR_APP_UNIT_MINUTE, seconds % 60 to StringResources.SID_CE_CR_APP_UNIT_SECOND)
        return parts.dropWhile { it.first == 0L }.take(maxTokenCount).ifEmpty { parts.takeLast(1) }
                .joinToString(" ") { "${it.first}${if (abbreviated) "" else " "}${resources.getString(it.second)}" }
    }

    /**
     * Formats the given duration in milliseconds in the format `hh:mm h`, e.g. `01:33 h` for a
     * remaining driving time of 93 min. The duration is rounded to the nearest minute and its
     * absolute value is shown.
     *
     * Values of 30 s or less result in `00:00 h`.
     *
     * @param minutes the duration in milliseconds.
     * @param withSign if `true` the returned value will contain a `-` (or `+`) sign before the number.
     * @param separator Separator between hours and minutes, i.e. ":" or ","
     *
     * @return the formatted hours:minutes string.
     */
    fun formatHoursMinutes(minutes: Long, separator: String = ":", withSign: Boolean = false): String {
        // The parameter holds milliseconds. The sign is dropped here and only comes back through
        // sign(minutes) on the raw input, e.g. 5_580_000 ms → 93 min → "01:33 h".
        val rounded = abs(roundToMinute(minutes))
        // When withSign is set, inputs that round to zero always get "+ ", even negative ones,
        // e.g. -20_000 ms → "+ 00:00 h".
        return if (rounded == 0L) {
            "${if (withSign) "+ " else ""}00:00 h"
        } else {
            // Hours do not wrap at 24 and may run past two digits, e.g. 6_000 min → "100:00 h".
            // The separator becomes part of the format pattern, so it must not contain '%'.
            String.format("${if (withSign) "${sign(minutes)} " else ""}%02d${separator}%02d h",
                    rounded / 60, rounded % 60)
        }
    }

    /**
     * Formats the given duration in days, hours, minutes and (optionally) seconds parts, each part
     * holding the number and its unit. Zero values are included.
     *
     * @param duration the duration in milliseconds to format.
     * @param numberOfParts Number of leading unit parts the output should include, starting with
     * days. Set to `null` if all parts should be included.
     * @param partSeparator the separator to use between parts. Might be empty (e.g. `""`) or a
     * space (e.g. `" "`). Defaults to a space.
     * @param unitSeparator the separator to use between number and unit of a part.
     * Might be empty (e.g. `""`) or a space (e.g. `" "`, default).
     * @param fallbackValue the value to return, followed by the seconds unit, if `duration == null`.
     * @param omitSeconds if `true` no seconds will be shown in the returned string.
     */
    fun formatShort(duration: Long?,
                   numberOfParts: Int? = null,
                   partSeparator: String = " ",
                   unitSeparator: String = " ",
                   fallbackValue: String = resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE),
                   omitSeconds: Boolean = false): String =
            duration?.let {
                // Placeholders mark unit and part boundaries so the printed string can be split
                // into parts and take the caller's separators afterwards. printZeroAlways keeps
                // every field, so part positions stay fixed. Days are 24 h and milliseconds are
                // not printed, e.g. 90_061_999 ms → 1 day, 1 h, 1 min, 1 s.
                PeriodFormatterBuilder()
                        .printZeroAlways()
                        .appendDays().appendSuffix("<!UNIT!>").appendSuffix(resources.getString(StringResources.SID_CE_CR_APP_UNIT_DAY)).appendLiteral("<!PART!>")
                        .appendHours().appendSuffix("<!UNIT!>").appendSuffix(resources.getString(StringResources.SID_CE_CR_APP_UNIT_HOUR)).appendLiteral("<!PART!>")
                        .appendMinutes().appendSuffix("<!UNIT!>").appendSuffix(resources.getString(StringResources.SID_CE_CR_APP_UNIT_MINUTE))
                        .also {
                            if (!omitSeconds) {
                                it.appendLiteral("<!PART!>").appendSeconds().appendSuffix("<!UNIT!>").appendSuffix(resources.getString(StringResources.SID_CE_CR_APP_UNIT_SECOND))
                            }
                        }
                        .toFormatter()
                        .print(Period(it).normalizedStandard(PeriodType.dayTime()))
                        .let {
                            // numberOfParts must be null or at least 0. Null gives limit 0, which
                            // split treats as unlimited. With n parts the remainder lands in one
                            // extra element that subList drops, and 0 yields an empty string.
                            it.split("<!PART!>", limit = (numberOfParts ?: -1) + 1)
                        }
                        .let { parts ->
                            parts.subList(0, min(parts.size, numberOfParts ?: parts.size))
                        }
                        .joinToString(separator = partSeparator, transform = { part -> part.replace("<!UNIT!>", unitSeparator) })
            } ?: "$fallbackValue ${resources.getString(StringResources.SID_CE_CR_APP_UNIT_SECOND)}"

    /**
     * Rounds milliseconds to the nearest minute. Values of 30 seconds or less become zero.
     *
     * @return the rounded value in minutes, keeping the sign of `millis`.
     */
    fun roundToMinute(millis: Long): Long =
            abs(millis).let {
                // (it + 29_999) / 60_000 rounds to the nearest minute, but exact halves go down:
                // 30_000 → 0, 30_001 → 1, 90_000 → 1, 90_001 → 2. abs(Long.MIN_VALUE) stays
                // negative, so that input yields 0.
                if (it > 30_000) {
                    // Round to the nearest minute and restore the sign
                    (it + 30_000 - 1) / 60_000 * if (millis < 0) -1 else 1
                } else {
                    // 30 seconds or less
                    0L
                }
            }
}
