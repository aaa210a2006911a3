package com.torvatec.connride.lin

import com.torvatec.connride.lin.clock.UptimeClock

/** The time source of the LIN decoding, in milliseconds since boot. */
interface Clock {

    fun now(): Long

    object Default : Clock {
        override fun now(): Long = UptimeClock.now()
    }
}
