/*
 * Four screen sizes, each paired with a percentage from 25 to 100.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

public enum class HudScreenSize(public val percentage: Int) {

    SMALL(25),
    MEDIUM(37),
    LARGE(50),
    FULL(100)
}
