package com.torvatec.connride.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import com.torvatec.connride.WelviTixApplication

/** The device's thermal and battery state, as the analytics engine reports it. */
object DeviceStatus {

    private fun batteryIntent(): Intent? =
        WelviTixApplication.requireInstance().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** PowerManager's thermal status (THERMAL_STATUS_NONE ... THERMAL_STATUS_SHUTDOWN). */
    @JvmStatic
    fun getThermalState(): Int =
        (WelviTixApplication.requireInstance().getSystemService(Context.POWER_SERVICE) as PowerManager).currentThermalStatus

    /** A BatteryManager.BATTERY_HEALTH_* value; BATTERY_HEALTH_UNKNOWN when there is none. */
    @JvmStatic
    fun getBatteryHealth(): Int =
        batteryIntent()?.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            ?: BatteryManager.BATTERY_HEALTH_UNKNOWN

    /** The charge in percent, or -1 when unknown. */
    @JvmStatic
    fun getBatteryPercentage(): Int {
        val intent = batteryIntent() ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    @JvmStatic
    fun isCharging(): Boolean =
        when (batteryIntent()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> true
            else -> false
        }
}
