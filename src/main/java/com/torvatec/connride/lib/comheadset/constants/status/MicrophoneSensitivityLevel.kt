/*
 * Turns a raw microphone sensitivity level into thirds of the range for its sensitivity type, or
 * maps a direct level code.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MicrophoneSensitivityLevel(val level: Int) {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    companion object {
        /**
         * Unknown level codes default to MEDIUM.
         */
        fun fromLevel(level: Int): MicrophoneSensitivityLevel {
            return entries.firstOrNull { it.level == level } ?: MEDIUM
        }

        /**
         * Thresholds use integer division of min plus max. For TYPE1 (0..9) the sum is 9, so up to
         * 3 is LOW, up to 6 is MEDIUM and above that is HIGH. Unknown types resolve to TYPE1.
         */
        fun fromTypeAndLevel(type: Int, level: Int): MicrophoneSensitivityLevel {
            val sensitivityType = MicrophoneSensitivityType.fromType(type)
            val sum = sensitivityType.minLevel + sensitivityType.maxLevel
            return when {
                level <= sum / 3 -> LOW
                level <= sum * 2 / 3 -> MEDIUM
                else -> HIGH
            }
        }
    }
}
