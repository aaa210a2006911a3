/*
 * Converts between raw gain values and three coarse levels, each covering an inclusive range of
 * raw values.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MicrophoneGainLevel(val value: Int, val minValue: Int, val maxValue: Int) {
    LOW(2, 1, 2),
    MEDIUM(3, 3, 3),
    HIGH(4, 4, 5);

    companion object {
        /**
         * Looks up by declaration order (0 LOW, 1 MEDIUM, 2 HIGH); out-of-range ordinals give
         * HIGH.
         */
        fun fromOrdinal(ordinal: Int): MicrophoneGainLevel {
            return entries.firstOrNull { it.ordinal == ordinal } ?: HIGH
        }

        /**
         * 0 gives MEDIUM, 1–2 LOW, 3 MEDIUM and 4–5 HIGH; anything else, such as 7 or -1, falls
         * back to HIGH.
         */
        fun fromGainValue(gainValue: Int): MicrophoneGainLevel {
            return when (gainValue) {
                0 -> MEDIUM
                else -> entries
                    .firstOrNull { gainValue in it.minValue..it.maxValue }
                    ?: HIGH
            }
        }
    }
}
