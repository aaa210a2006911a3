/*
 * Groups a raw ducking volume from 0 to 10 into three levels, each with a representative value and
 * an inclusive range.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Enum to describe the various types of Audio Ducking levels that can be dispalyed by the device.
 * Ducking is when the headset lowers the music volume during a communication event like an
 * intercom call or mobile phone call.
 */
public enum class AudioDuckingLevel(
    public val value: Int,
    public val minValue: Int,
    public val maxValue: Int,
) {
    LOW(
        value = 8,
        minValue = 7,
        maxValue = 10,
    ),
    MEDIUM(
        value = 5,
        minValue = 4,
        maxValue = 6,
    ),
    HIGH(
        value = 2,
        minValue = 0,
        maxValue = 3,
    );

    public companion object {
        /**
         * Picks the level whose inclusive range holds the volume: 0–3 gives HIGH, 4–6 gives MEDIUM
         * and 7–10 gives LOW. For example, 5 gives MEDIUM, and 11 or -1 falls back to HIGH.
         */
        public fun fromVolume(volume: Int): AudioDuckingLevel {
            return entries.firstOrNull {
                volume >= it.minValue && volume <= it.maxValue
            } ?: AudioDuckingLevel.HIGH
        }

        /**
         * Uses declaration order, where LOW is 0, MEDIUM is 1 and HIGH is 2, not value. Any other
         * index returns HIGH.
         */
        public fun fromOrdinal(index: Int): AudioDuckingLevel {
            return entries.firstOrNull {
                index == it.ordinal
            } ?: AudioDuckingLevel.HIGH
        }
    }
}
