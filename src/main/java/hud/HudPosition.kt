package hud

import android.graphics.Color

/**
 * The HUD riding screen's settings: the km/h (or mph) over the speed limit before the speed turns red, the
 * accent colour of the maneuver progress, and whether the speed warning and the maneuver progress show.
 */
data class HudPosition(
    val speedLimitOffset: Int = 0,
    val accentColor: Int = Color.parseColor("#00FF54"),
    val speedWarningEnabled: Boolean = true,
    val maneuverProgressEnabled: Boolean = true
)
