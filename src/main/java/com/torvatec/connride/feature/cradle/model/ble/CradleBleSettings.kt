/*
 * Holds shared, mutable BLE settings. getTimeout picks the primary or secondary timeout and falls
 * back to 300 when it is unset.
 */
package com.torvatec.connride.feature.cradle.model.ble

object CradleBleSettings {
    var primaryTimeout: Int? = null
    var secondaryTimeout: Int? = null
    var enabled: Boolean = false

    fun getTimeout(primary: Boolean): Int {
        val timeout = if (primary) primaryTimeout else secondaryTimeout
        return timeout ?: 300
    }
}
