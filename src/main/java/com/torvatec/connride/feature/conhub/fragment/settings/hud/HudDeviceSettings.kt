/*
 * Holds HUD device settings with default values, with brightness and offsets kept as fractions.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

import kotlin.math.roundToInt

data class HudDeviceSettings(
    /**
     * Float in [0.0; 1.0]
     */
    val brightness: Float = 0.5f,
    val autoBrightness: Boolean = true,
    /**
     * Float in [0.0; 1.0]
     */
    val offsetX: Float = 0.5f,
    /**
     * Float in [0.0; 1.0]
     */
    val offsetY: Float = 0.5f,
    val screenSize: HudScreenSize = HudScreenSize.LARGE,
    val isOn: Boolean = true
) {
    /**
     * Brightness as a whole percentage, e.g. 0.456f rounds to 46.
     */
    val brightnessPercent
        get() = (brightness * 100).roundToInt()
}
