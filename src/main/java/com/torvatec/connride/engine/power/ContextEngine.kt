/*
 * Keeps a singleton engine that mirrors the system power save mode in isPowerSaveMode and turns
 * location mode broadcasts into bus events. initialize() reads the current power state and then
 * registers both receivers on the app context, and release() unregisters them, so initialize has
 * to come first.
 */
package com.torvatec.connride.engine.power

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.PowerManager
import androidx.core.location.LocationManagerCompat
import com.torvatec.connride.engine.BaseEngine
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import java.util.logging.Logger

/**
 * Follows the device's context that the app adapts to: whether the system's power save mode is on,
 * reported by [PowerSaveModeReceiver] while the engine is registered; and whether location services are on, posted as
 * [EventType.EVENT_TYPE_LOCATION_MODE_CHANGED] each time the rider turns them on or off.
 */
class ContextEngine private constructor() : BaseEngine(), PowerSaveModeReceiver.PowerSaveModeListener {

    companion object {
        private val logger = Logger.getLogger("ContextEngine")

        private var instance: ContextEngine? = null

        @JvmStatic
        fun getInstance(): ContextEngine = instance ?: ContextEngine().also { instance = it }
    }

    private val receiver = PowerSaveModeReceiver(this)

    /**
     * It posts the current enabled state read from LocationManager, not the intent's extras. The
     * post keeps the event as the latest of its type, so sticky listeners that register later get
     * it too.
     */
    private val locationModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EventBus.postEventWithData(EventType.EVENT_TYPE_LOCATION_MODE_CHANGED,
                LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager))
        }
    }

    var isPowerSaveMode = false
        private set

    override fun initialize(context: Context) {
        super.initialize(context)
        // The state is read before the receivers are registered, so the flag is right even if no
        // broadcast ever arrives, and a missing PowerManager leaves it false.
        isPowerSaveMode = appContext.getSystemService(PowerManager::class.java)?.isPowerSaveMode == true
        appContext.registerReceiver(receiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        appContext.registerReceiver(locationModeReceiver, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
    }

    override fun release() {
        super.release()
        appContext?.unregisterReceiver(receiver)
        appContext?.unregisterReceiver(locationModeReceiver)
    }

    /**
     * This is the callback of the receiver created with this engine; it only logs and updates the
     * flag, and no event is posted.
     */
    override fun onPowerSaveModeChanged(isPowerSaveMode: Boolean) {
        logger.info("Power save mode ${if (isPowerSaveMode) "on" else "off"}")
        this.isPowerSaveMode = isPowerSaveMode
    }
}
