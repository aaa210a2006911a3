package com.torvatec.connride.mona.ui.map.conhub

/**
 * The HUD glasses' brightness steps that the bike display's brightness popup shows, in percent, and
 * the glasses' own automatic brightness.
 */
enum class BrightnessLevel {
    LEVEL_0,
    LEVEL_20,
    LEVEL_40,
    LEVEL_60,
    LEVEL_80,
    LEVEL_100,
    LEVEL_AUTO
}
