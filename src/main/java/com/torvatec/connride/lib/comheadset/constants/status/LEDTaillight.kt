/*
 * Maps taillight modes to the integer codes 0 to 4.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * The taillight can be set to display a number of scenarios.
 */
public enum class LEDTaillight(
    public val value: Int,
) {
    LED_OFF(
        value = 0x0,
    ),
    LED_ON_SOLID(
        value = 0x1,
    ),
    NIGHT_FLASH(
        value = 0x2,
    ),
    DAY_FLASH(
        value = 0x3,
    ),
    ACCELEROMETER_ASSISTED(
        value = 0x4,
    );

    public companion object {
        /**
         * Needs an exact code match, so an unknown code such as 5 turns the light to LED_OFF.
         */
        public fun fromValue(value: Int): LEDTaillight {
            return entries.firstOrNull {
                value == it.value
            } ?: LEDTaillight.LED_OFF
        }
    }
}
