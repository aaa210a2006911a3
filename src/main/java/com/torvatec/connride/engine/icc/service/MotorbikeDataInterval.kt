package com.torvatec.connride.engine.icc.service

/**
 * Delays in milliseconds between two bike data updates: [DEBUG] is the 1 Hz limit that the developer
 * setting "limit VDS to 1 Hz" asks for, [DEFAULT] the normal rate of 10 Hz.
 */
enum class MotorbikeDataInterval(val value: Long) {
    DEBUG(1000L),
    DEFAULT(100L)
}
