package state

import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder

/** Tells the screen that follows the jacket's state that the rider pressed one of its switches. */
object JacketStateUpdater {

    fun notifySwitchPressed() = JacketBleConnectionHolder.notifyChanged()
}
