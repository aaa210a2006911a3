/*
 * Four named render-rate choices, from EFFICIENT to FAST, with no data.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

public enum class HudScreenRenderRate {

    EFFICIENT,
    NORMAL,
    ANIMATION,
    FAST
}
