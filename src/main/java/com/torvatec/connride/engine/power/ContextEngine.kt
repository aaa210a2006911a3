package com.torvatec.connride.engine.power

import android.content.Context
import android.content.IntentFilter
import android.os.PowerManager
import com.torvatec.connride.engine.BaseEngine
import java.util.logging.Logger

/**
 * Follows the device's context that the app adapts to: whether the system's power save mode is on,
 * reported by [PowerSaveModeReceiver] while the engine is registered.
 */
class ContextEngine private constructor() : BaseEngine(), PowerSaveModeReceiver.PowerSaveModeListener {

    companion object {
        private val logger = Logger.getLogger("ContextEngine")

        private var instance: ContextEngine? = null

        @JvmStatic
        fun getInstance(): ContextEngine = instance ?: ContextEngine().also { instance = it }
    }

    private val receiver = PowerSaveModeReceiver(this)

    var isPowerSaveMode = false
        private set

    override fun initialize(context: Context) {
        super.initialize(context)
        isPowerSaveMode = appContext.getSystemService(PowerManager::class.java)?.isPowerSaveMode == true
        appContext.registerReceiver(receiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
    }

    override fun release() {
        super.release()
        appContext?.unregisterReceiver(receiver)
    }

    override fun onPowerSaveModeChanged(isPowerSaveMode: Boolean) {
        logger.info("Power save mode ${if (isPowerSaveMode) "on" else "off"}")
        this.isPowerSaveMode = isPowerSaveMode
    }
}
