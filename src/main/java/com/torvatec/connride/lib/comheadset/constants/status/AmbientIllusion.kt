/*
 * Defines the ambient illumination effects, each with an integer code from 0 to 11 that matches
 * its ordinal.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Enum to describe the various types of ambient illuminations that can be dispalyed by the device.
 */
public enum class AmbientIllusion(public val value: Int) {
    RACING(0),
    RACING_BLUE(1),
    KOREA(2),
    HOLOGRAM(3),
    SPEED(4),
    WARP(5),
    WISP(6),
    FLASH(7),
    FLASH_MINT(8),
    STARLIGHT(9),
    SIREN(10),
    SIREN_YELLOW(11);

    /**
     * fromValue matches the code exactly and falls back to RACING, so fromValue(12) returns
     * RACING.
     */
    public companion object {
        /**
         * Function to fetch an AmbientIllusion based on its value.
         */
        public fun fromValue(value: Int): AmbientIllusion =
            entries.firstOrNull { it.value == value } ?: RACING
    }
}
