package com.torvatec.connride.feature.hud

/**
 * Where the HUD glasses place their picture, for each orientation the glasses keep a place for: the
 * entry at [activeIndex] is the one in use.
 */
data class HudScreenState(
    val activeIndex: Int,
    val orientations: List<HudOrientationPosition>
) {
    val activePosition: HudOrientationPosition
        get() = orientations[activeIndex]
}

/**
 * A place of the glasses' picture: each alignment from 0 (left, top) to 1 (right, bottom).
 */
data class HudOrientationPosition(
    val horizontalAlign: Float,
    val verticalAlign: Float
)
