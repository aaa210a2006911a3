package com.torvatec.connride.feature.conhub.fragment.settings.jacket

/**
 * The jacket's parts that run at a level: its heating, its vent and its pump.
 */
enum class JacketLevelType {
    HEAT, VENT, PUMP
}
