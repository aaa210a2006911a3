/*
 * Gives milliseconds since boot, excluding deep sleep, via SystemClock.uptimeMillis.
 */
package com.torvatec.connride.lin.clock

import android.os.SystemClock

class UptimeClock {
    companion object {
        fun now() = SystemClock.uptimeMillis()
    }
}
