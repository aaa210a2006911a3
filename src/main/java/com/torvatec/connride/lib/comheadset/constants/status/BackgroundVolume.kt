/*
 * Lists background volume steps 0 to 10, where each entry's value equals its level.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Enum to define the various types of background volume (with 0 being off and 10 being
 * the maximum)
 */
public enum class BackgroundVolume(
    public val value: Int,
) {
    LEVEL_0(
        value = 0,
    ),
    LEVEL_1(
        value = 1,
    ),
    LEVEL_2(
        value = 2,
    ),
    LEVEL_3(
        value = 3,
    ),
    LEVEL_4(
        value = 4,
    ),
    LEVEL_5(
        value = 5,
    ),
    LEVEL_6(
        value = 6,
    ),
    LEVEL_7(
        value = 7,
    ),
    LEVEL_8(
        value = 8,
    ),
    LEVEL_9(
        value = 9,
    ),
    LEVEL_10(
        value = 10,
    );

    public companion object {
        /**
         * Needs an exact value match, so anything outside 0–10, such as 11 or -1, becomes LEVEL_0
         * rather than being clamped to LEVEL_10.
         */
        public fun fromValue(value: Int): BackgroundVolume {
            return entries.firstOrNull {
                value == it.value
            } ?: BackgroundVolume.LEVEL_0
        }
    }
}
